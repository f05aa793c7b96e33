/*
 * Shows a sales report for one period type (day, week or month, chosen by the tab index) and one
 * branch. onViewCreated builds the views, subscribes to the view model's LiveData and sets the
 * first period. Every period pick or branch choice ends in viewModel.setDates with the stored
 * selectedDates pair. The observers fill in totals, comparison lines, percentages, a breakdown
 * list and a paged order history. A counter shared by setLoadingStatus and the pick handlers
 * drives the main progress bar, and ordersTabPosition decides which orders pane is visible.
 */
package com.norlarex.orderconfirmation.ui.salesreports;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.service.CustomerOrderService;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.tabs.TabLayout;
import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.norlarex.orderconfirmation.databinding.FragmentSalesReportsBinding;
import com.norlarex.orderconfirmation.fragment.BaseFragment;
import com.norlarex.orderconfirmation.listener.OnItemSelectedListener;
import com.norlarex.orderconfirmation.ui.dialog.OrderDetailDialog;
import com.norlarex.orderconfirmation.utils.TimestampUtils;
import com.norlarex.orderconfirmation.utils.Util;
import com.norlarex.orderconfirmation.widget.MonthPicker;
import com.norlarex.orderconfirmation.widget.WeekPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * It also listens for orders tab changes and for the week and month pickers' results, passing
 * itself to those pickers as their listener.
 */
public class SalesFragment extends BaseFragment implements
        TabLayout.OnTabSelectedListener,
        WeekPicker.OnWeekPickListener, MonthPicker.OnMonthPickListener {

    /**
     * These indexes match the pager positions used to create each page: 0 is daily, 1 is weekly
     * and 2 is monthly.
     */
    public static final int TAB_DAILY = 0;
    public static final int TAB_WEEKLY = 1;
    public static final int TAB_MONTHLY = 2;

    FragmentSalesReportsBinding binding;

    private SalesViewModel viewModel;
    private Locale locale;
    private Branch currentBranch;

    /**
     * The period type of this page; it is restored from saved state and copied into the view
     * model.
     */
    private int currentTab = 0;
    /**
     * The net count of pending loads from setLoadingStatus; the pick handlers reset it to 0.
     */
    private int progressCount = 0;

    private MaterialDatePicker<Long> datePicker;
    private WeekPicker weekPicker;
    private MonthPicker monthPicker;

    /**
     * The start and end of the chosen period; daily picks use the same date for both.
     */
    private Pair<Date, Date> selectedDates;

    /**
     * Position 0 shows the breakdown pane, and any other position shows the order history pane.
     */
    private int ordersTabPosition = 0;
    /**
     * The last day chosen in the date picker, preselected on the next open; it starts at the
     * current time, so today is preselected at first.
     */
    private long datePickerSelection = Calendar.getInstance().getTimeInMillis();

    public SalesFragment() {
        // Nothing to do here
    }

    @SuppressWarnings("unused")
    public SalesFragment(Fragment fragment, int tabIndex) {
        currentTab = tabIndex;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Open pickers are dismissed before the state is saved, and currentTab is saved under the
        // key that onViewCreated reads back.
        if (datePicker != null) {
            datePicker.dismissAllowingStateLoss();
        }
        if (weekPicker != null) {
            weekPicker.dismissAllowingStateLoss();
        }
        if (monthPicker != null) {
            monthPicker.dismissAllowingStateLoss();
        }

        outState.putInt("currentTab", currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        binding = FragmentSalesReportsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("currentTab")) {
                currentTab = savedInstanceState.getInt("currentTab");
            }
        }

        // The US locale is used only when the default is exactly en_GB; any other default, such as
        // en_US or de_DE, is used as it is. This locale formats the percentages, counts and picked
        // dates.
        locale = Locale.getDefault().toString().equals("en_GB")
                ? Locale.US
                : Locale.getDefault();

        // Two observers feed this adapter: amounts come from getSalesData and quantities from
        // getOrdersData. The filter buttons below set its type.
        SalesBreakdownAdapter ordersAdapter = new SalesBreakdownAdapter(null);
        ordersAdapter.setOnDataSetChangedListener(itemCount -> {
            // nothing
        });
        binding.breakdownRecycler.setAdapter(ordersAdapter);

        // The view model is scoped to this fragment, so each pager page has its own. currentTab is
        // copied in before any dates are set.
        viewModel = new ViewModelProvider(this).get(SalesViewModel.class);
        viewModel.currentTab = currentTab;
        viewModel.getSalesTotal().observe(getViewLifecycleOwner(), val -> {
            binding.totalSalesAmount.setText(App.moneyString(val));
        });
        viewModel.getSalesTotalPrev().observe(getViewLifecycleOwner(), val -> {

            // The comparison text resource follows the period type. Its format gets an empty
            // separator on tablets and a line break on phones, then the previous total.
            int resId = R.string.sales_reports_compared_to_day_ago;
            if (currentTab == TAB_WEEKLY) {
                resId = R.string.sales_reports_compared_to_week_ago;
            } else if (currentTab == TAB_MONTHLY) {
                resId = R.string.sales_reports_compared_to_month_ago;
            }
            String text = String.format(locale, getString(resId), App.onTablet ? "" : "\n", App.moneyString(val));
            binding.totalSalesCompared.setText(text);

        });
        viewModel.getSalesTotalPercent().observe(getViewLifecycleOwner(), val -> {

            if (val == 0) { // hide up down arrow when percent is 0
                binding.totalSalesPercent.setVisibility(View.GONE);
                binding.totalSalesPercentIcon.setVisibility(View.GONE);
            } else {
                binding.totalSalesPercent.setVisibility(View.VISIBLE);
                binding.totalSalesPercentIcon.setVisibility(View.VISIBLE);
                // A positive value shows the up arrow and a negative one the down arrow. For
                // example, 12.3 is shown as 12.30% and -4.5 as -4.50%, with the locale's decimal
                // mark.
                binding.totalSalesPercentIcon.setImageResource(val > 0 ? R.drawable.ic_sales_arrow_up
                        : R.drawable.ic_sales_arrow_down);
                String text = String.format(locale, "%.2f%%", val);
                binding.totalSalesPercent.setText(text);
            }

        });
        viewModel.getSalesData().observe(getViewLifecycleOwner(), ordersAdapter::updateAmount);

        viewModel.getOrdersTotal().observe(getViewLifecycleOwner(), val -> {

            // The count is truncated to an int. Zero shows the no-orders message and hides the tab
            // bar and both panes.
            int quantity = val.intValue();
            binding.totalOrdersCount.setText(String.valueOf(quantity));
            binding.noOrdersMessage.setVisibility(quantity > 0 ? View.GONE : View.VISIBLE);
            binding.ordersTabLayout.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);

            // When there are orders, only the pane of the selected orders tab is shown.
            if (ordersTabPosition == 0) {
                binding.ordersContainer.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
                binding.orderHistoryContainer.setVisibility(View.GONE);
            } else {
                binding.ordersContainer.setVisibility(View.GONE);
                binding.orderHistoryContainer.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
            }

        });
        viewModel.getOrdersTotalPrev().observe(getViewLifecycleOwner(), val -> {

            int resId = R.string.sales_reports_compared_to_day_ago;
            if (currentTab == TAB_WEEKLY) {
                resId = R.string.sales_reports_compared_to_week_ago;
            } else if (currentTab == TAB_MONTHLY) {
                resId = R.string.sales_reports_compared_to_month_ago;
            }
            // This uses the same text choice as the sales comparison, but with the previous order
            // count as a whole number.
            String text = String.format(locale, getString(resId), App.onTablet ? "" : "\n", val.intValue());
            binding.totalOrdersCompared.setText(text);

        });
        viewModel.getOrdersTotalPercent().observe(getViewLifecycleOwner(), val -> {

            if (val == 0) { // hide up down arrow when percent is 0
                binding.totalOrdersPercent.setVisibility(View.GONE);
                binding.totalOrdersPercentIcon.setVisibility(View.GONE);
            } else {
                binding.totalOrdersPercent.setVisibility(View.VISIBLE);
                binding.totalOrdersPercentIcon.setVisibility(View.VISIBLE);
                binding.totalOrdersPercentIcon.setImageResource(val > 0 ? R.drawable.ic_sales_arrow_up
                        : R.drawable.ic_sales_arrow_down);
                String text = String.format(locale, "%.2f%%", val);
                binding.totalOrdersPercent.setText(text);
            }

        });
        viewModel.getOrdersData().observe(getViewLifecycleOwner(), ordersAdapter::updateQuantity);

        // The main progress bar follows the counter in setLoadingStatus, while the bottom bar is
        // shown for any positive value.
        viewModel.getProgressStatus().observe(getViewLifecycleOwner(), this::setLoadingStatus);
        viewModel.getBottomProgressStatus().observe(getViewLifecycleOwner(), value -> {
            if (value > 0) {
                binding.progressBottom.show();
            } else {
                binding.progressBottom.hide();
            }
        });

        OrderHistoryAdapter orderHistoryAdapter = new OrderHistoryAdapter(v -> {
            // Each history row's tag must hold the order id as an Integer, or the cast fails.
            int id = (int) v.getTag();
            openOrderDetail(id);
        });
        viewModel.getOrderHistory().observe(getViewLifecycleOwner(), orderHistoryAdapter::setItems);
        binding.orderHistoryRecycler.setAdapter(orderHistoryAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        binding.orderHistoryRecycler.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off, so the history list scrolls with the outer NestedScrollView,
        // and that view's scroll position drives the paging below.
        binding.orderHistoryRecycler.setNestedScrollingEnabled(false);
        binding.nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // canScrollVertically(1) is false once the outer view is at its bottom, and every
            // scroll change there asks the view model for more history.
            if (v.canScrollVertically(1)) {
                // not on bottom
            } else {
                // on bottom
                Timber.d("Bottom reached");
                viewModel.loadOrderHistory(true);
            }
        });

        binding.dateSelect.setOnClickListener(v -> {
            // The picker that opens matches the period type of this page.
            if (currentTab == TAB_DAILY) {
                openDatePicker();
            } else if (currentTab == TAB_WEEKLY) {
                openWeekPicker();
            } else if (currentTab == TAB_MONTHLY) {
                openMonthPicker();
            }
        });

        View.OnClickListener filterButtonsListener = v -> {
            // All three buttons get the passive tint first, then the clicked one has its tint
            // cleared to mark it as active.
            ColorStateList passiveColorList = Util.getColorStateList(requireContext(), R.color.sales_breakdown_btn_bg_passive);
            binding.orderTypeBtn.setBackgroundTintList(passiveColorList);
            binding.paymentTypeBtn.setBackgroundTintList(passiveColorList);
            binding.platformTypeBtn.setBackgroundTintList(passiveColorList);
            v.setBackgroundTintList(null);

            // ORDER is the default and is used for the order type button.
            SalesBreakdownAdapter.BreakdownItem.Type type = SalesBreakdownAdapter.BreakdownItem.Type.ORDER;
            if (v == binding.paymentTypeBtn) {
                type = SalesBreakdownAdapter.BreakdownItem.Type.PAYMENT;
            } else if (v == binding.platformTypeBtn) {
                type = SalesBreakdownAdapter.BreakdownItem.Type.PLATFORM;
            }
            ordersAdapter.setType(type);

            if (App.onTablet) {
                // On tablets the grid has 3 columns when the adapter has exactly 3 items after the
                // type change, and 2 otherwise; phones use a single list.
                int spanCount = ordersAdapter.getItemCount() == 3 ? 3 : 2;
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
                binding.breakdownRecycler.setLayoutManager(gridLayoutManager);
            } else {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                binding.breakdownRecycler.setLayoutManager(layoutManager);
            }

        };
        binding.orderTypeBtn.setOnClickListener(filterButtonsListener);
        binding.paymentTypeBtn.setOnClickListener(filterButtonsListener);
        binding.platformTypeBtn.setOnClickListener(filterButtonsListener);
        // This first click selects the order type and sets the recycler's first layout manager,
        // which is set nowhere else.
        binding.orderTypeBtn.performClick();

        binding.ordersTabLayout.addOnTabSelectedListener(this);

        // The first period is today, this week or this month, and the labels on both date views
        // match it.
        Calendar today = Calendar.getInstance();
        today.setFirstDayOfWeek(Calendar.MONDAY);
        Date todayDate = today.getTime();
        if (currentTab == TAB_DAILY) {
            selectedDates = new Pair<>(todayDate, todayDate);
            binding.dateSelect.setText(R.string.sales_reports_today);
            binding.orderHistoryDate.setText(R.string.sales_reports_today);
        } else if (currentTab == TAB_WEEKLY) {
            selectedDates = WeekPicker.pickWeekRange(todayDate);
            binding.dateSelect.setText(R.string.sales_reports_this_week);
            binding.orderHistoryDate.setText(R.string.sales_reports_this_week);
        } else {
            selectedDates = MonthPicker.pickMonthRange(todayDate);
            binding.dateSelect.setText(R.string.sales_reports_this_month);
            binding.orderHistoryDate.setText(R.string.sales_reports_this_month);
        }

        // With several branches, dates reach the view model only from the spinner's selection
        // listener. With one branch, the stored branch is used and the load starts here.
        if (App.getPrefs().getIsMultiBranch()) {
            binding.branchSpinner.setVisibility(View.VISIBLE);
            setBranchSpinner(App.getPrefs().getBranches());
        } else {
            binding.branchSpinner.setVisibility(View.GONE);
            currentBranch = App.getPrefs().getBranch();
            viewModel.setDates(selectedDates.first, selectedDates.second);
        }

    }

    private void setBranchSpinner(List<Branch> branches) {
        // Returns early when the fragment is no longer attached, since the adapter needs a
        // context.
        if (getContext() == null) {
            return;
        }

        // An empty list hides the progress bar, because there is no branch to select.
        if (branches.size() == 0) {
            binding.progress.hide();
        }

        List<String> items = new ArrayList<>();
        // Spinner positions match the list indexes, so the listener can read the branch back by
        // position.
        for (Branch data : branches) {
            items.add(data.getName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.branchSpinner.setAdapter(arrayAdapter);
        binding.branchSpinner.setOnItemSelectedListener((OnItemSelectedListener) (parent, view, position, id) -> {
            // Each selection stores the branch, passes it to the view model, then reloads the
            // current period for it.
            binding.progress.show();

            currentBranch = branches.get(position);
            viewModel.setBranch(currentBranch);
            viewModel.setDates(selectedDates.first, selectedDates.second);
        });

    }

    private void openOrderDetail(int orderId) {
        // One pending load is counted while the order is fetched and released in the callback
        // whatever the result. A null order shows an error toast.
        setLoadingStatus(1);
        CustomerOrderService.findById((CustomerOrder result) -> {
            setLoadingStatus(-1);
            if (result != null) {
                OrderDetailDialog dialog = new OrderDetailDialog(result, currentBranch,
                        result.getOrderConfirmationStatus(), true);
                dialog.showAllowingStateLoss(getParentFragmentManager(), OrderDetailDialog.TAG);
            } else {
                Toast.makeText(getActivity(), "Error", Toast.LENGTH_LONG).show();
            }
        }, orderId);
    }

    private void setLoadingStatus(int value) {
        // Each call adds +1 or -1, and the bar shows while the sum is at least 1. Two starts and
        // one finish leave 1, so the bar stays visible. Extra finishes are clamped to 0, so a
        // later start shows the bar again.
        progressCount += value;
        Timber.d("progressCount: %d", progressCount);
        if (progressCount < 1) {
            progressCount = 0;
            binding.progress.hide();
        } else {
            binding.progress.show();
        }
    }

    private void openDatePicker() {
        MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
        builder.setTitleText(R.string.date_picker_title);
        // The previous pick, or today on the first open, is preselected.
        if (datePickerSelection > 0) {
            builder.setSelection(datePickerSelection);
        }

        // Selectable days run from the epoch to now, because both validators must pass, and the
        // calendar's end is set to the current time.
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTimeInMillis(0);
        Calendar maxCalendar = Calendar.getInstance();

        CalendarConstraints.Builder calendarConstraints = new CalendarConstraints.Builder();
        DateValidatorPointForward from = DateValidatorPointForward.from(minCalendar.getTimeInMillis());
        DateValidatorPointBackward before = DateValidatorPointBackward.before(maxCalendar.getTimeInMillis());
        ArrayList<CalendarConstraints.DateValidator> validators = new ArrayList<>();
        validators.add(from);
        validators.add(before);
        calendarConstraints.setValidator(CompositeDateValidator.allOf(validators));

        Timber.d("maxDate: %s", TimestampUtils.getISOStringForDate(maxCalendar.getTime()));
        calendarConstraints.setEnd(maxCalendar.getTimeInMillis());
        builder.setCalendarConstraints(calendarConstraints.build());
        builder.setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR);

        datePicker = builder.build();

        datePicker.addOnPositiveButtonClickListener(selection -> {

            // The raw value is stored so the next open preselects it. The date built next
            // subtracts the zone offset: at UTC+2, 00:00 UTC becomes 22:00 UTC of the day before,
            // which is local midnight of the chosen day.
            datePickerSelection = selection;

            // The selection is the day's midnight in UTC: the same day's local midnight is read.
            Date date = new Date(selection - TimeZone.getDefault().getOffset(selection));
            SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", locale);
            String selectedDateStr = sdf.format(date);
            binding.dateSelect.setText(selectedDateStr);
            binding.orderHistoryDate.setText(selectedDateStr);
            // Picks clear the progress counter before the new load, dropping any counts still
            // pending.
            binding.progress.hide();
            progressCount = 0;

            selectedDates = new Pair<>(date, date);
            viewModel.setDates(selectedDates.first, selectedDates.second);

        });

        // showNow commits the dialog at once, so its view can be looked up right after to replace
        // the header text.
        datePicker.showNow(getParentFragmentManager(), "DatePicker");

        View view = datePicker.getView();
        if (view != null) {
            @SuppressLint("RestrictedApi")
            TextView titleView = view.findViewById(R.id.mtrl_picker_header_selection_text);
            if (titleView != null) {
                titleView.setText(R.string.date_picker_selected_day);
            }
        }
    }

    private void openWeekPicker() {
        // Each open builds a new picker with this fragment as its listener, which then receives
        // onWeekPick or onMonthPick.
        weekPicker = new WeekPicker(this);
        weekPicker.showNow(getParentFragmentManager(), "WeekPicker");
    }

    private void openMonthPicker() {
        monthPicker = new MonthPicker(this);
        monthPicker.showNow(getParentFragmentManager(), "MonthPicker");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datePicker != null) {
            datePicker.dismissAllowingStateLoss();
        }
        if (weekPicker != null) {
            weekPicker.dismissAllowingStateLoss();
        }
        if (monthPicker != null) {
            monthPicker.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The position is stored even when there are no orders, so the orders total observer shows
        // the right pane later.
        ordersTabPosition = tab.getPosition();
        if (binding.noOrdersMessage.getVisibility() == View.VISIBLE) {
            return;
        }
        if (ordersTabPosition == 0) {
            binding.ordersContainer.setVisibility(View.VISIBLE);
            binding.orderHistoryContainer.setVisibility(View.GONE);
        } else {
            binding.ordersContainer.setVisibility(View.GONE);
            binding.orderHistoryContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // nothing here
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // nothing here
    }

    @Override
    public void onMonthPick(Date fromDate, Date toDate) {
        // Months show as the full month name and year; the range from the picker is kept
        // unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy", locale);
        String selectedMonthStr = sdf.format(fromDate);
        binding.dateSelect.setText(selectedMonthStr);
        binding.orderHistoryDate.setText(selectedMonthStr);
        binding.progress.hide();
        progressCount = 0;

        selectedDates = new Pair<>(fromDate, toDate);
        viewModel.setDates(selectedDates.first, selectedDates.second);
    }

    @Override
    public void onWeekPick(Date fromDate, Date toDate) {
        // Weeks show as both end dates joined by a dash. The outer String.format uses the default
        // locale, which affects only the joining.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", locale);
        String selectedWeekStr = String.format("%s - %s", sdf.format(fromDate), sdf.format(toDate));
        binding.dateSelect.setText(selectedWeekStr);
        binding.orderHistoryDate.setText(selectedWeekStr);
        binding.progress.hide();
        progressCount = 0;

        selectedDates = new Pair<>(fromDate, toDate);
        viewModel.setDates(selectedDates.first, selectedDates.second);
    }

}
