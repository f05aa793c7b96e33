/*
 * Shows a dialog with a Monday-first weekday title row and week rows for one month, lets the user
 * step the month back and forward, pick a week row, and on confirm passes that week's first and
 * last dates to a listener. fillCalendar writes each row's from and to dates as view tags and
 * greys out days after today, and onClick copies a tapped row's tags into the selected fields that
 * confirm reports. On the first fill, today's week is preselected, with its end set to today. Next
 * is disabled once the shown month is the current one.
 */
package com.norlarex.orderconfirmation.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.databinding.WeekPickerDialogBinding;
import com.norlarex.orderconfirmation.databinding.WeekPickerDialogRowBinding;
import com.norlarex.orderconfirmation.utils.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Class for picking weeks.
 */
public class WeekPicker extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "WeekPicker";
    /**
     * Resource ids used as setTag keys: TAG_DATE holds the shown month's date, and the other two
     * hold a row's first and last pickable day.
     */
    private static final int TAG_DATE = R.integer.tag_date;
    private static final int TAG_FROM_DATE = R.integer.tag_from_date;
    private static final int TAG_TO_DATE = R.integer.tag_to_date;

    private WeekPickerDialogBinding binding;
    private OnWeekPickListener onPickListener;
    /**
     * Highlighted week row, or null until a week is chosen or preselected; rows are reused for
     * every month.
     */
    private CardView selectedRowView;
    /**
     * Shown date at the time of selection, or today when preselected; fillCalendar compares it
     * with the shown month to decide whether the highlight stays.
     */
    private Date selectedRowDate;
    /**
     * The selected week, kept apart from the row's tags, which the next month's fill overwrites.
     */
    private Date selectedFromDate;
    private Date selectedToDate;
    /**
     * Captured once in onViewCreated; marks the today cell, caps the next button and ends the
     * pickable days.
     */
    private Date today;
    /**
     * Always Calendar.MONDAY (2), since it is read right after setFirstDayOfWeek; fillCalendar's
     * column arithmetic depends on it.
     */
    private int firstDayOfWeek;
    private Locale locale;

    /**
     * Fragment recreation uses this constructor, so the listener then comes only from the parent
     * fragment on confirm.
     */
    public WeekPicker() {}
    public WeekPicker(OnWeekPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Drops the dialog's title bar before the content view is inflated and returned.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = WeekPickerDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context ctx = requireContext();

        locale = Locale.getDefault();
        for (int i=0; i < 6; i++) {
            // Each inflated row gets this fragment as click listener and is appended; child 0
            // serves as the title row and later children as week rows.
            CardView weekRow = WeekPickerDialogRowBinding.inflate(LayoutInflater.from(ctx), null, false).getRoot();
            weekRow.setOnClickListener(this);
            binding.rowsContainer.addView(weekRow);
        }

        Calendar calendar = Calendar.getInstance(locale);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        today = calendar.getTime();
        // Moves back to the day before Monday: 1 - DAY_OF_WEEK days, for example -3 from a
        // Wednesday (4) to Sunday, or 0 on a Sunday. The title loop then adds one day before each
        // label, so the labels run from Monday to Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, -calendar.get(Calendar.DAY_OF_WEEK) +
                calendar.getFirstDayOfWeek() - 1);

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEEE", locale);

        CardView titleRow = (CardView) binding.rowsContainer.getChildAt(0);

        ConstraintLayout titleLayout = titleRow.findViewById(R.id.row_layout);
        // setting title row's height
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        // The title row takes its height from a dimension resource instead of the row layout's.
        params.height = ctx.getResources().getDimensionPixelSize(R.dimen.week_picker_day_title_height);

        for (int j=0; j < 7; j++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            TextView day = (TextView) titleLayout.getChildAt(j);
            day.setText(dateFormat.format(calendar.getTime()));
        }

        Locale locale = this.locale;
        // Only for the default locale en_GB, month titles here and week labels in onClick are
        // formatted with Locale.US; every other locale is used as is.
        if (locale.toString().equalsIgnoreCase("en_gb")) {
            locale = Locale.US;
        }

        DateFormat monthFormat = new SimpleDateFormat("MMMM yyyy", locale);

        // Holds the shown month, starting at now; the lambda below captures it and steps it a
        // month at a time.
        Calendar startCalendar = Calendar.getInstance(this.locale);
        startCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        firstDayOfWeek = startCalendar.getFirstDayOfWeek();
        Timber.d("firstDayOfWeek: %s", firstDayOfWeek);

        View.OnClickListener clickListener = (View v) -> {
            binding.nextBtn.setEnabled(true);
            binding.nextBtn.setAlpha(1.0f);
            // Any view other than nextBtn steps back one month, with no lower limit.
            int month = v == binding.nextBtn ? 1 : -1;
            startCalendar.add(Calendar.MONTH, month);
            // Reaching the current month disables next, so no later month can be shown.
            if (isSameMonth(startCalendar.getTime(), today)) {
                binding.nextBtn.setEnabled(false);
                binding.nextBtn.setAlpha(0.4f);
            }
            binding.today.setText(monthFormat.format(startCalendar.getTime()));
            fillCalendar(startCalendar.getTime());
        };

        binding.prevBtn.setOnClickListener(clickListener);
        binding.nextBtn.setOnClickListener(clickListener);
        binding.cancelBtn.setOnClickListener(this);
        binding.confirmBtn.setOnClickListener(this);

        if (isSameMonth(startCalendar.getTime(), today)) {
            binding.nextBtn.setEnabled(false);
            binding.nextBtn.setAlpha(0.4f);
        }

        binding.today.setText(monthFormat.format(startCalendar.getTime()));
        fillCalendar(startCalendar.getTime());
    }

    /**
     * Fill calendar
     */
    private void fillCalendar(Date shownDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(shownDate);

        // Rows are reused for each month, so the old selected row keeps its highlight only when
        // the selection was made while this same month was shown.
        if (selectedRowView != null) {
            if (isSameMonth(calendar.getTime(), selectedRowDate)) {
                selectedRowView.setBackgroundResource(R.drawable.week_picker_row_bg);
                Util.setSelected(selectedRowView, true);
            } else {
                selectedRowView.setBackgroundResource(0);
                Util.setSelected(selectedRowView, false);
            }
        }

        // Stored on every row as TAG_DATE, so a tap records which month the chosen week belongs
        // to.
        Date rowDate = calendar.getTime();
        int thisMonth = calendar.get(Calendar.MONTH);

        // set the row period
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Moves from the 1st back to its week's first day. Example: a 1st on a Wednesday (4)
        // moves -2 days, and a 1st on a Sunday (1) -6 days, to Monday.
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK)
                - firstDayOfWeek + 7) % 7);
        // Month of the first cell, which is the previous month when the 1st is not a Monday; those
        // leading days are faded.
        int dayMonth = calendar.get(Calendar.MONTH);

        // Index of the next row child to fill; index 0 is the title row.
        int i = 1;
        CardView weekRow = (CardView) binding.rowsContainer.getChildAt(i);
        weekRow.setTag(TAG_DATE, rowDate);
        boolean future = false;
        for (;;) {
            int dow = calendar.get(Calendar.DAY_OF_WEEK);
            // Days since Monday, with Sunday (1) giving -1 and wrapping to column 6.
            int column = dow - firstDayOfWeek;
            if (column < 0)
                column = 7 + column;

            if (column == 0) {
                // Each Monday starts a new row, whose from date may fall in the previous month;
                // rows after today's week get no click listener and are disabled.
                weekRow = (CardView) binding.rowsContainer.getChildAt(i++);
                weekRow.setTag(TAG_DATE, rowDate);
                weekRow.setTag(TAG_FROM_DATE, calendar.getTime());
                weekRow.setVisibility(View.VISIBLE);
                weekRow.setOnClickListener(future ? null : this);
                weekRow.setEnabled(!future);
            } else if (column == 6 && !future)
                weekRow.setTag(TAG_TO_DATE, calendar.getTime());

            ConstraintLayout weekLayout = weekRow.findViewById(R.id.row_layout);

            // The seven day TextViews must be the first seven children of row_layout, in
            // Monday-to-Sunday order.
            TextView day = (TextView) weekLayout.getChildAt(column);
            day.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            day.setBackgroundResource(0);
            // Days outside the shown month or after today get alpha 0.3.
            day.setAlpha((dayMonth == thisMonth && !future) ? 1.0f : 0.3f);

            // On the first fill nothing is selected yet, so today's week is preselected. The real
            // today, not the shown month's date, ends the pickable days.
            if (!future && isSameDay(calendar.getTime(), this.today)) {
                day.setBackgroundResource(R.drawable.week_picker_today_bg);
                // Today's row ends at today instead of its Sunday.
                weekRow.setTag(TAG_TO_DATE, calendar.getTime());
                if (selectedRowView == null) {
                    selectedRowView = weekRow;
                    selectedRowDate = calendar.getTime();
                    // The row's from date was already set when its Monday was reached.
                    selectedFromDate = (Date) weekRow.getTag(TAG_FROM_DATE);
                    selectedToDate = calendar.getTime();
                    selectedRowView.setBackgroundResource(R.drawable.week_picker_row_bg);
                    Util.setSelected(selectedRowView, true);
                }
                // Every later day and row is now in the future.
                future = true;
            }

            calendar.add(Calendar.DATE, 1);
            dow = calendar.get(Calendar.DAY_OF_WEEK);
            // The month and weekday of the next day decide whether the loop ends.
            dayMonth = calendar.get(Calendar.MONTH);
            // Ends at the first next-month Monday once at least four week rows are filled (i of 5
            // or more); for example, a 28-day month whose 1st is a Monday fills exactly rows 1 to
            // 4, then breaks on the next month's 1st.
            if (dayMonth != thisMonth && dow == firstDayOfWeek && i > 4)
                break;
        }

        // Rows left over from a longer month are hidden but keep their space, so the dialog's
        // height does not change between months.
        for (int j=i; j < 7; j++)
            binding.rowsContainer.getChildAt(j).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.cancelBtn || v == binding.confirmBtn) {
            // Reports the stored selection fields rather than the row's tags.
            if (v == binding.confirmBtn && selectedRowView != null) {
                if (onPickListener == null) {
                    // Falls back to the parent fragment, which must implement OnWeekPickListener
                    // or the cast throws; with no parent the result is dropped.
                    onPickListener = (OnWeekPickListener) getParentFragment();
                }

                if (onPickListener != null) {
                    onPickListener.onWeekPick(selectedFromDate, selectedToDate);
                }
            }

            dismiss();
            return;
        }

        // Clears the old row's highlight before moving the selection.
        if (selectedRowView != null) {
            selectedRowView.setBackgroundResource(0);
            Util.setSelected(selectedRowView, false);
        }

        selectedRowView = (CardView) v;
        selectedRowDate = (Date) selectedRowView.getTag(TAG_DATE);

        selectedRowView.setBackgroundResource(R.drawable.week_picker_row_bg);
        Util.setSelected(selectedRowView, true);

        selectedFromDate = (Date) selectedRowView.getTag(TAG_FROM_DATE);
        // From and to are the row's first day and either its Sunday or today, as fillCalendar
        // tagged them.
        selectedToDate = (Date) selectedRowView.getTag(TAG_TO_DATE);

        Locale locale = this.locale;
        if (locale.toString().equalsIgnoreCase("en_gb")) {
            locale = Locale.US;
        }

        DateFormat weekFormat = new SimpleDateFormat("MMM dd, yyyy", locale);

        // landscape design
        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);

        // Landscape puts the two dates on separate lines, and portrait joins them with a dash.
        binding.selectedTv.setText(String.format(this.locale, isLandscape ? "%s\n%s" : "%s - %s",
                weekFormat.format(selectedFromDate.getTime()), weekFormat.format(selectedToDate.getTime())));
        binding.confirmBtn.setEnabled(true);
    }

    /**
     * Checks if two dates are on the same day of a year
     */
    private boolean isSameDay(Date date1, Date date2) {
        // Both dates are read in the default time zone; year, month and day of month must all
        // match.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Checks if two dates fall in the same month of the same year.
     */
    private boolean isSameMonth(Date currentMonth, Date thatMonth) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(currentMonth);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(thatMonth);

        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH));
    }

    /**
     * Picks the week range
     */
    public static Pair<Date, Date> pickWeekRange(Date weekDate) {
        // set the row period
        Calendar calendar = Calendar.getInstance();
        // Returns the Monday-start week around weekDate, keeping its time of day; the end is six
        // days after the start. Example: for a Wednesday (DAY_OF_WEEK 4) the step is -2 days and
        // for a Sunday (1) -6 days, to the Monday, ending on the following Sunday.
        calendar.setTime(weekDate);
        // Setting Monday here fixes the step to a Monday start, whatever the default locale's
        // first day is.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.add(Calendar.DAY_OF_MONTH, -(calendar.get(Calendar.DAY_OF_WEEK) -
                calendar.getFirstDayOfWeek() + 7) % 7);

        Date firstDate = calendar.getTime();
        // The end keeps the start's time of day, so it is not the end of that Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        Date lastDate = calendar.getTime();

        return new Pair<>(firstDate, lastDate);
    }

    /**
     * Week picked callback
     */
    public interface OnWeekPickListener {
        /**
         * Triggers when a week from calendar got picked
         */
        void onWeekPick(Date firstDate, Date lastDate);
    }
}
