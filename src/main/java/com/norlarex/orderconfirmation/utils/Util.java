/*
 * Stateless static helpers used across the app; no method depends on another being called first.
 * They cover money formatting from company and preference locales, wiring click, enabled and
 * selected state onto view trees, density conversions, a blocking bitmap download, reformatting
 * server times, order totals, sizing a ListView to its rows and minute differences. The network
 * and measuring helpers have call-site needs noted on each method.
 */
package com.norlarex.orderconfirmation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.ColorRes;
import androidx.core.content.res.ResourcesCompat;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.Company;
import com.selnenix.core.model.CompanyLocale;
import com.selnenix.core.model.LanguageLocale;
import com.selnenix.core.model.OrderItem;
import com.selnenix.core.model.OrderItemOption;
import com.selnenix.core.model.Service;
import com.selnenix.core.service.OpeningTimeService;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Util {

    /**
     * Falls back to "£" plus the plain amount. Otherwise it starts from the company locale, then a
     * stored "languageCountry" value of the form language_country ("en_GB" gives en and GB) takes
     * priority, else the first default LanguageLocale. Formatting happens only when both parts are
     * non-empty.
     */
    public static String convertStringCurrencyFomatter(Context context, Company company, BigDecimal amount) {
        String currencyString = "£" + amount;
        if(company != null && company.getLanguageLocales() != null)
        {
            CompanyLocale companyLocale = company.getCompanyLocale();
            String country =companyLocale.getCountry();
            String language = companyLocale.getLanguage();

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String languageCountry = pref.getString("languageCountry", "");

            if (!languageCountry.equals("")) {
                language = languageCountry.split("_")[0];
                country = languageCountry.split("_")[1];

            } else if (company.getLanguageLocales() != null && company.getLanguageLocales().size() > 0) {
                for(LanguageLocale languageLocale : company.getLanguageLocales())
                {
                    if(languageLocale.getIsDefault())
                    {
                        language = languageLocale.getLanguage();
                        country = languageLocale.getCountry();
                        break;
                    }
                }
            }

            if(country !=null && language != null && !country.equals("") && !language.equals(""))
            {
                NumberFormat fmt = NumberFormat.getCurrencyInstance(new Locale(language, country));
                currencyString = fmt.format(amount);
            }
        }

        return currencyString;
    }

    /**
     * Ids missing from the container are skipped without error.
     */
    public static void onClickById(View containerView, View.OnClickListener listener, int... ids) {
        if(containerView != null)
        {
            for(int id: ids) {
                View view = containerView.findViewById(id);
                if(view != null) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    public static void onClick(View.OnClickListener listener, View... views) {

        for(View view: views) {
            if(view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * For a ViewGroup only its descendants change, each at every depth; the group itself keeps its
     * own enabled state. A plain view is set directly.
     */
    public static void setEnabled(View view, boolean enabled) {

        if(view == null)
            return;

        if (view instanceof ViewGroup) {

            ViewGroup viewGroup = (ViewGroup)view;
            for(int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                child.setEnabled(enabled);
                if (child instanceof ViewGroup) {
                    setEnabled(child, enabled);
                }
            }

        } else {
            view.setEnabled(enabled);
        }
    }

    /**
     * Same traversal as setEnabled: descendants of a group are changed, the group itself is not.
     */
    public static void setSelected(View view, boolean selected) {

        if(view == null)
            return;

        if (view instanceof ViewGroup) {

            ViewGroup viewGroup = (ViewGroup)view;
            for(int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                child.setSelected(selected);
                if (child instanceof ViewGroup) {
                    setSelected(child, selected);
                }
            }

        } else {
            view.setSelected(selected);
        }
    }

    /**
     * Resolves the colour against the context's theme and wraps it as a single-colour state list.
     */
    public static ColorStateList getColorStateList(Context context, @ColorRes int resId) {
        int color = ResourcesCompat.getColor(context.getResources(), resId, context.getTheme());
        return ColorStateList.valueOf(color);
    }

    public static String getDeviceInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("manufacturer:").append(Build.MANUFACTURER);
        builder.append(" - brand:").append(Build.BRAND);
        builder.append(" - model:").append(Build.MODEL);
        builder.append(" - product:").append(Build.PRODUCT);
        builder.append(" - board:").append(Build.BOARD);

        return builder.toString();
    }

    /**
     * Blocks on network I/O, so it must run off the main thread. The connection is wrapped by
     * Firebase Performance for monitoring; the stream is closed before the connection is
     * disconnected. Returns null on an IOException, and decodeStream returns null for data it
     * cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Divides by the density relative to 160 dpi and truncates: 100 px at 320 dpi gives 50.
     */
    public static int convertPixelsToDp(int px, Context context){
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        return (int) (px / (dpi / 160f));
    }

    /**
     * Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
     */
    public static int dpAsPixels(Context c, float dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Uses the default locale, so the decimal separator follows the device; 3.456 gives "3.46" in
     * English.
     */
    public static String convertStringCurrencyFomatter(double amount){
        return String.format("%.2f", amount);
    }

    /**
     * Starts at en_GB and each company locale with both parts set replaces it, so the last valid
     * one wins. company.getCompanyLocales() must not be null.
     */
    public static Locale getCompanyLocale(Company company){
        String country = "GB";
        String language = "en";

        Locale currentLocale = new Locale(language, country);
        for (CompanyLocale companyLocale: company.getCompanyLocales() ) {
            country = companyLocale.getCountry();
            language = companyLocale.getLanguage();

            if (country != null && language != null && !country.equals("") && !language.equals(""))
                currentLocale = new Locale(language, country);
        }

        return currentLocale;
    }

    /**
     * True as soon as one active service is reported open for its minutes-before-close and order
     * type; a branch with no services is closed.
     */
    public static boolean checkBranchOpen(final Branch branch) {

        for (Service service : branch.getServices()) {
            if (service.isActive() && new OpeningTimeService().isBranchOpen(branch, service.getMinsBeforeClose(), service.getOrderType()))
                return true;
        }

        return false;
    }

    /**
     * Both formats use GMT, so the clock value is reformatted without a zone shift: "14:05:30"
     * from HH:mm:ss to HH:mm gives "14:05". A parse failure returns "".
     */
    public static String convertDateTime(String dateTime, String SERVER_TIME_FORMAT, String DISPLAY_TIME_FORMAT) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date = sdf.parse(dateTime);

            SimpleDateFormat finalSdf = new SimpleDateFormat(DISPLAY_TIME_FORMAT, Locale.getDefault());
            finalSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            return date == null ? "" : finalSdf.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Each item adds product price times quantity; each option then adds its own price times
     * quantity, or the product price times quantity when the option is null. Product 5.00,
     * quantity 2 and one option at 1.00 give 10 + 2 = 12.
     */
    public static double getTotalPrice(Collection<OrderItem> orderItems) {
        double total = 0;
        for(int i = 0; i < orderItems.size(); i++) {
            OrderItem item = (OrderItem) orderItems.toArray()[i];
            total = total + item.getProduct().getPrice().doubleValue() * item.getQuantity();

            for(int j = 0; j < item.getOrderItemOptions().size(); j++) {
                OrderItemOption orderItemOption = (OrderItemOption) item.getOrderItemOptions().toArray()[j];
                if (orderItemOption.getOption() != null) {
                    if (orderItemOption.getOption().getOptionGroups() != null && orderItemOption.getOption().getOptionGroups().size() > 0)
                        total += orderItemOption.getOption().getPrice().doubleValue() * item.getQuantity();
                    else total += orderItemOption.getOption().getPrice().doubleValue() * item.getQuantity();
                } else total += item.getProduct().getPrice().doubleValue() * item.getQuantity();
            }
        }

        return total;
    }

    /**
     * measure(0, 0) measures each row with no size limit, and dividers sit only between rows:
     * three 50 px rows with 2 px dividers give 154. The list must already have layout params, and
     * it then shows every row without scrolling itself.
     */
    public static void setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * Math.max(numberOfItems - 1, 0);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    /**
     * Truncates toward zero, so 90 seconds gives 1; the result is negative when previousTime is
     * later.
     */
    public static int calculateTimeDifferenceInMinutes(Calendar previousTime, Calendar currentTime) {
        long milliSeconds = currentTime.getTimeInMillis() - previousTime.getTimeInMillis();

        return (int) (milliSeconds / (60 * 1000));
    }
}
