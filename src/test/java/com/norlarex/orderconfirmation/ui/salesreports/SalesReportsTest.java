/*
 * Tests the sales reports screen. Each test signs in, opens the reports from the drawer, selects
 * the daily, weekly or monthly tab and reads the figures that SalesFragment binds from its
 * SalesViewModel. Periods are chosen through the tab's picker dialog, which is found by tag in the
 * page's parent fragment manager. Every change ends with settle, which waits until the model
 * reports that all loads have finished and the progress bar is hidden. Each percentage is the
 * change against the previous period of the same kind. The last tests drive WeekPicker and
 * SalesViewModel directly, without a screen.
 */
package com.norlarex.orderconfirmation.ui.salesreports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.norlarex.orderconfirmation.BackendTest;
import com.norlarex.orderconfirmation.MainScreenTest;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.activity.MainActivity;
import com.norlarex.orderconfirmation.ui.dialog.OrderDetailDialog;
import com.norlarex.orderconfirmation.widget.WeekPicker;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CustomerOrder;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Sales reports, opened from the drawer, against the back-end stand-in: a day's, week's or
 * month's figures against the period before, the breakdowns, the order history and its details.
 */
public class SalesReportsTest extends BackendTest {

    /**
     * Signs in, opens the sales reports from the drawer, then the tab, and waits for its figures.
     */
    private static SalesFragment open(String user, String password, int tab) {
        // Signs in through MainScreenTest, then waits so the main screen finishes its first loads
        // before the drawer item is selected.
        MainActivity main = MainScreenTest.openMain(user, password);
        idle(500);
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_sales_reports));
        idle(300);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle(300);
        Fragment reports = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        // Pages of the reports ViewPager2 are tagged "f" plus their position, so each tab's page
        // is found by that tag in the reports fragment's child manager.
        SalesFragment page = (SalesFragment) reports.getChildFragmentManager().findFragmentByTag("f" + tab);
        settle(page);
        return page;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits until every load has had all its replies and the progress bar has gone. (Under
     * Robolectric a spinner reports a selection twice, so two loads overlap.)
     */
    private static void settle(SalesFragment page) {
        SalesViewModel model = new ViewModelProvider(page).get(SalesViewModel.class);
        // Both conditions are needed: the model's progress status must equal -1 and the bar must
        // be hidden. The last 300 ms lets the views bind the final values.
        waitUntil(() -> Integer.valueOf(-1).equals(model.getProgressStatus().getValue())
                && page.binding.progress.getVisibility() != View.VISIBLE);
        idle(300);
    }

    /**
     * Opens the tab's picker and steps back from the current month (week picker) or year (month
     * picker) the given number of times.
     */
    private static View picker(SalesFragment page, String tag, int back) {
        page.binding.dateSelect.performClick();
        idle(300);
        // The picker is a DialogFragment that the page shows under this tag. Each prevBtn click
        // moves back one month in the week picker or one year in the month picker, and a count of
        // 0 leaves the current one.
        View picker = ((DialogFragment) page.getParentFragmentManager().findFragmentByTag(tag)).getView();
        for (int i = 0; i < back; i++) {
            picker.findViewById(R.id.prevBtn).performClick();
        }
        return picker;
    }

    private static View weekPicker(SalesFragment page, int year, int month) {
        Calendar now = Calendar.getInstance();
        // Counts the months between now and the target, with months numbered from 0. For example,
        // going from month index 2 of one year to month index 4 of the year before takes 12 + 2 −
        // 4 = 10 clicks.
        return picker(page, "WeekPicker", now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - year * 12 - month);
    }

    /**
     * Picks the week in the given row (1 = the first) of the month's grid.
     */
    private static void pickWeek(SalesFragment page, int year, int month, int row) {
        // Child 0 of the rows container is not a week, so row 1 is the first week of the grid.
        View picker = weekPicker(page, year, month);
        ((ViewGroup) picker.findViewById(R.id.rowsContainer)).getChildAt(row).performClick();
        // Confirming closes the picker and starts the loads that settle waits for.
        picker.findViewById(R.id.confirmBtn).performClick();
        settle(page);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * The shown rows of a list, each as the texts of its TextViews.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof TextView) {
                    // Only direct TextView children are joined, separated by single spaces, so a
                    // row reads like "Delivery 2 orders £64.30". Images and nested layouts are
                    // skipped.
                    texts.append(texts.length() > 0 ? " " : "").append(text(row.getChildAt(j)));
                }
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    private static int arrow(ImageView icon) {
        // Robolectric's drawable shadow records which resource a drawable was created from, so the
        // arrow can be compared with the up or down drawable id.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Date date(int year, int month, int day) {
        // Months are 0-based Calendar constants, and the date is midnight in the default time
        // zone.
        return new GregorianCalendar(year, month, day).getTime();
    }

    @Test
    public void weekShowsTheBackEndsTotalsAgainstThePreviousWeek() {
        SalesFragment page = open("manager", "secret1", SalesFragment.TAB_WEEKLY);
        View picker = weekPicker(page, 2024, Calendar.MAY);
        ((ViewGroup) picker.findViewById(R.id.rowsContainer)).getChildAt(1).performClick();
        picker.findViewById(R.id.confirmBtn).performClick();
        // Right after the confirm, before settling, the progress bar must already be visible.
        assertEquals(View.VISIBLE, page.binding.progress.getVisibility());
        settle(page);

        // Row 1 of the grid is the Monday-to-Sunday week that begins in the month before.
        assertEquals("Apr 29, 2024 - May 5, 2024", text(page.binding.dateSelect));
        assertEquals("£64.30", text(page.binding.totalSalesAmount));
        assertEquals("Previous week: \n£40.00", text(page.binding.totalSalesCompared));
        // Sales of 64.30 against 40.00 give (64.30 − 40.00) / 40.00 = 60.75%, shown with the up
        // arrow. Orders go from 1 to 2, which gives 100.00%.
        assertEquals("60.75%", text(page.binding.totalSalesPercent));
        assertEquals(R.drawable.ic_sales_arrow_up, arrow(page.binding.totalSalesPercentIcon));
        assertEquals("2", text(page.binding.totalOrdersCount));
        assertEquals("Previous week: \n1", text(page.binding.totalOrdersCompared));
        assertEquals("100.00%", text(page.binding.totalOrdersPercent));
        assertEquals(Arrays.asList("Delivery 2 orders £64.30"), rows(page.binding.breakdownRecycler));
        assertTrue(page.binding.progress.getVisibility() != View.VISIBLE);
    }

    @Test
    public void dayPickedInTheDatePickerIsReportedWestOfUtc() {
        TimeZone zone = TimeZone.getDefault();
        // A zone west of UTC checks that the typed day is reported as that same day. The previous
        // default is restored in finally so later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            SalesFragment page = open("manager", "secret1", SalesFragment.TAB_DAILY);
            page.binding.dateSelect.performClick();
            idle(300);
            DialogFragment picker = (DialogFragment) page.getParentFragmentManager().findFragmentByTag("DatePicker");
            // Switches the Material date picker to text input, where the date is typed in
            // month/day/year form.
            picker.requireView().findViewById(R.id.mtrl_picker_header_toggle).performClick();
            idle(300);
            ((TextInputLayout) picker.requireView().findViewById(R.id.mtrl_picker_text_input_date)).getEditText().setText("5/1/2024");
            picker.requireView().findViewById(R.id.confirm_button).performClick();
            settle(page);

            assertEquals("May 1, 2024", text(page.binding.dateSelect));
            assertEquals("£40.90", text(page.binding.totalSalesAmount));
            assertEquals("Previous day: \n£0.00", text(page.binding.totalSalesCompared));
            // With nothing sold the day before, the change is shown as 100.00%.
            assertEquals("100.00%", text(page.binding.totalSalesPercent));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void ownerPicksAMonthThenAnotherBranch() {
        SalesFragment page = open("owner", "secret2", SalesFragment.TAB_MONTHLY);
        Spinner branches = page.binding.branchSpinner;
        assertEquals(View.VISIBLE, branches.getVisibility());
        assertEquals("Camden", branches.getSelectedItem());

        // Steps back from the current year to the target year. Child 1 of row 1 in the month grid
        // is the month that gets confirmed, as the label then shows.
        View picker = picker(page, "MonthPicker", Calendar.getInstance().get(Calendar.YEAR) - 2024);
        ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.rowsContainer)).getChildAt(1)).getChildAt(1).performClick();
        picker.findViewById(R.id.confirmBtn).performClick();
        settle(page);
        assertEquals("May 2024", text(page.binding.dateSelect));
        assertEquals("£73.06", text(page.binding.totalSalesAmount));
        assertEquals("Previous month: \n£40.00", text(page.binding.totalSalesCompared));
        // Sales of 73.06 against 40.00 give (73.06 − 40.00) / 40.00 = 82.65%.
        assertEquals("82.65%", text(page.binding.totalSalesPercent));
        assertEquals("3", text(page.binding.totalOrdersCount));

        branches.setSelection(1);
        // Changing the branch reloads the same month for that branch, whose previous month had no
        // sales.
        settle(page);
        assertEquals("Islington", branches.getSelectedItem());
        assertEquals("£33.48", text(page.binding.totalSalesAmount));
        assertEquals("Previous month: \n£0.00", text(page.binding.totalSalesCompared));
        assertEquals("1", text(page.binding.totalOrdersCount));
    }

    @Test
    public void buttonsAndTabsSwitchTheBreakdownAndAnEmptyPeriodSaysSo() {
        SalesFragment page = open("manager", "secret1", SalesFragment.TAB_WEEKLY);
        assertEquals("This week", text(page.binding.dateSelect));
        // The current week has no orders, so only the message shows. The breakdown tabs, the
        // orders container and the percentage are all hidden.
        assertEquals(View.VISIBLE, page.binding.noOrdersMessage.getVisibility());
        assertEquals(View.GONE, page.binding.ordersTabLayout.getVisibility());
        assertEquals(View.GONE, page.binding.ordersContainer.getVisibility());
        assertEquals(View.GONE, page.binding.totalSalesPercent.getVisibility());

        pickWeek(page, 2024, Calendar.MAY, 2);
        assertEquals("May 6, 2024 - May 12, 2024", text(page.binding.dateSelect));
        assertEquals(View.GONE, page.binding.noOrdersMessage.getVisibility());
        // Sales of 8.76 against the previous week's 64.30 give (8.76 − 64.30) / 64.30 = −86.38%,
        // shown with the down arrow.
        assertEquals("-86.38%", text(page.binding.totalSalesPercent));
        assertEquals(R.drawable.ic_sales_arrow_down, arrow(page.binding.totalSalesPercentIcon));
        assertEquals(Arrays.asList("Pickup 1 orders £8.76"), rows(page.binding.breakdownRecycler));
        // The breakdown buttons regroup the same single order by payment type, then by platform.
        page.binding.paymentTypeBtn.performClick();
        idle(100);
        assertEquals(Arrays.asList("Cash 1 orders £8.76"), rows(page.binding.breakdownRecycler));
        page.binding.platformTypeBtn.performClick();
        idle(100);
        assertEquals(Arrays.asList("Website 1 orders £8.76"), rows(page.binding.breakdownRecycler));

        // The second orders tab swaps the breakdown container for the order history.
        page.binding.ordersTabLayout.getTabAt(1).select();
        idle(100);
        assertEquals(View.GONE, page.binding.ordersContainer.getVisibility());
        assertEquals(View.VISIBLE, page.binding.orderHistoryContainer.getVisibility());
        page.binding.ordersTabLayout.getTabAt(0).select();
        // Selecting the first tab again restores the breakdown at once, without idling.
        assertEquals(View.VISIBLE, page.binding.ordersContainer.getVisibility());
        assertEquals(View.GONE, page.binding.orderHistoryContainer.getVisibility());
    }

    @Test
    public void historyRowOpensTheOrdersDetails() {
        SalesFragment page = open("manager", "secret1", SalesFragment.TAB_WEEKLY);
        pickWeek(page, 2024, Calendar.MAY, 1);
        page.binding.ordersTabLayout.getTabAt(1).select();
        idle(300);
        RecyclerView history = page.binding.orderHistoryRecycler;
        // History rows list the newer order first. Each row holds the order number with the
        // customer, the time and the total.
        assertEquals(Arrays.asList("#3 - Aisha K 2024-05-03 20:05 £23.40", "#1 - James W 2024-05-01 18:40 £40.90"), rows(history));

        // Clicking the second, older row opens the order detail dialog, which appears
        // asynchronously.
        history.getChildAt(1).performClick();
        waitUntil(() -> page.getParentFragmentManager().findFragmentByTag(OrderDetailDialog.TAG) != null);
        idle(300);
        View detail = ((DialogFragment) page.getParentFragmentManager().findFragmentByTag(OrderDetailDialog.TAG)).requireView();
        assertEquals("Order #1", text(detail.findViewById(R.id.tv_title)));
        // When opened from the reports, the detail dialog hides its bottom buttons.
        assertEquals(View.GONE, detail.findViewById(R.id.bottomButtonsContainer).getVisibility());
    }

    @Test
    public void weekPickerKeepsSundaysInTheirWeekWithUsLabelsInEnGb() {
        // Weeks run Monday to Sunday, so a Sunday is the last day of the week that starts six days
        // before it, not the first day of the next.
        assertEquals(date(2024, Calendar.APRIL, 22), WeekPicker.pickWeekRange(date(2024, Calendar.APRIL, 28)).first);
        assertEquals(date(2024, Calendar.APRIL, 28), WeekPicker.pickWeekRange(date(2024, Calendar.APRIL, 28)).second);

        Locale locale = Locale.getDefault();
        // The UK default locale is set to check the picker grid and labels, and it is restored in
        // finally.
        Locale.setDefault(Locale.UK);
        try {
            SalesFragment page = open("manager", "secret1", SalesFragment.TAB_WEEKLY);
            View picker = weekPicker(page, 2024, Calendar.SEPTEMBER);
            ViewGroup rows = picker.findViewById(R.id.rowsContainer);
            ViewGroup first = rows.getChildAt(1).findViewById(R.id.row_layout);
            // The first week row starts on a Monday of the previous month and ends on the Sunday
            // that is the 1st. That day is drawn fully opaque.
            assertEquals("26", text(first.getChildAt(0)));
            assertEquals("1", text(first.getChildAt(6)));
            assertEquals(1.0f, first.getChildAt(6).getAlpha(), 0);
            // a past month's days are all pickable, whatever today's day of the month
            ViewGroup last = rows.getChildAt(6).findViewById(R.id.row_layout);
            assertEquals("30", text(last.getChildAt(0)));
            assertEquals(1.0f, last.getChildAt(0).getAlpha(), 0);
            assertTrue(rows.getChildAt(6).isEnabled());

            rows.getChildAt(2).performClick();
            // The picker's own label pads the day to two digits, while the screen's label checked
            // below does not.
            assertEquals("Sep 02, 2024 - Sep 08, 2024", text(picker.findViewById(R.id.selectedTv)));
            // the picked week is kept while another month shows
            picker.findViewById(R.id.prevBtn).performClick();
            picker.findViewById(R.id.confirmBtn).performClick();
            settle(page);
            assertEquals("Sep 2, 2024 - Sep 8, 2024", text(page.binding.dateSelect));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void previousMonthIsTheWholeMonthBefore() {
        SalesViewModel model = new SalesViewModel();
        model.currentTab = SalesFragment.TAB_MONTHLY;
        // A monthly period's previous period is the whole calendar month before. Here it runs to
        // the 31st, even though the given month has only 30 days.
        Date[] previous = model.previousPeriod(date(2024, Calendar.APRIL, 1), date(2024, Calendar.APRIL, 30));
        assertEquals(date(2024, Calendar.MARCH, 1), previous[0]);
        assertEquals(date(2024, Calendar.MARCH, 31), previous[1]);
    }

    @Test
    public void historyLoadsEachPageOnceAtTheEndAndStopsAfterAShortOne() {
        signIn("manager", "secret1");
        // A branch built here from its id and company alone, without the screen. Its chosen day
        // holds more than one page of order history.
        Branch soho = new Branch();
        soho.setId(3);
        soho.setCompanyId(1);
        SalesViewModel model = new SalesViewModel();
        model.setBranch(soho);
        model.setDates(date(2024, Calendar.MARCH, 5), date(2024, Calendar.MARCH, 5));
        // Setting the dates starts the loads, and the first history page holds 20 orders.
        waitUntil(() -> Integer.valueOf(-1).equals(model.getProgressStatus().getValue()));
        assertEquals(20, model.getOrderHistory().getValue().size());

        // Two calls in a row start only one load. The bottom status is 1 while it runs, and
        // afterwards there are 21 distinct orders, with no page duplicated.
        model.loadOrderHistory(true);
        model.loadOrderHistory(true);
        assertEquals(Integer.valueOf(1), model.getBottomProgressStatus().getValue());
        waitUntil(() -> model.getBottomProgressStatus().getValue() == 0);
        List<CustomerOrder> history = model.getOrderHistory().getValue();
        assertEquals(21, history.size());
        assertEquals(21, history.stream().map(CustomerOrder::getId).distinct().count());

        // The second page held one order, fewer than the 20 of the first, so a further call starts
        // nothing and the status stays 0.
        model.loadOrderHistory(true);
        assertEquals(Integer.valueOf(0), model.getBottomProgressStatus().getValue());
    }
}
