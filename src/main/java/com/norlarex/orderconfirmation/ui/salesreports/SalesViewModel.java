package com.norlarex.orderconfirmation.ui.salesreports;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.norlarex.orderconfirmation.App;
import com.norlarex.orderconfirmation.R;
import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CountCustomerOrder;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.SubTotalCustomerOrder;
import com.selnenix.core.service.CustomerOrderService;
import com.selnenix.core.service.ServiceListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * The figures of one sales-report tab (a day, a week or a month) for one branch: the sales total
 * and order count of the period, the same for the period before it, the change in percent, the
 * breakdown by order type, payment type and platform, and the period's order history page by
 * page.
 * <p>
 * setDates loads everything again. Replies of an earlier load that arrive after a newer one has
 * started are dropped. All values are set on the main thread, where the service replies arrive.
 */
public class SalesViewModel extends ViewModel {

    /**
     * The tab this model serves, one of SalesFragment.TAB_DAILY, TAB_WEEKLY or TAB_MONTHLY. It
     * decides what the previous period is: the day before, the week before or the month before.
     */
    public int currentTab;

    /**
     * One breakdown row's value. title is the row's string resource id, which SalesBreakdownAdapter
     * uses as the row key; value is an amount (getSalesData) or an order count (getOrdersData).
     */
    public static class RequestData {
        public final int title;
        public final BigDecimal value;

        public RequestData(int title, BigDecimal value) {
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Only processed orders that the restaurant accepted count as sales.
     */
    static final String ORDER_STATUS = "PROCESSED";
    static final String ORDER_CONFIRMATION_STATUS = "ACCEPTED";

    static final int HISTORY_PAGE_SIZE = 20;

    private enum Filter {ORDER_TYPE, PAYMENT_TYPE, PLATFORM_TYPE}

    /**
     * A breakdown row: its title and the filter value sent to the back end.
     */
    private static final class Breakdown {
        final int title;
        final Filter filter;
        final String value;

        Breakdown(int title, Filter filter, String value) {
            this.title = title;
            this.filter = filter;
            this.value = value;
        }
    }

    /**
     * The rows of SalesBreakdownAdapter, in its order.
     */
    private static final Breakdown[] BREAKDOWNS = {
            new Breakdown(R.string.order_type_delivery, Filter.ORDER_TYPE, "DELIVERY"),
            new Breakdown(R.string.order_type_pickup, Filter.ORDER_TYPE, "COLLECTION"),
            new Breakdown(R.string.order_type_catering, Filter.ORDER_TYPE, "CATERING"),
            new Breakdown(R.string.order_type_curb_side, Filter.ORDER_TYPE, "CURBSIDE"),

            new Breakdown(R.string.payment_type_card, Filter.PAYMENT_TYPE, "CARD"),
            new Breakdown(R.string.payment_type_cash, Filter.PAYMENT_TYPE, "CASH"),
            new Breakdown(R.string.payment_type_apple_pay, Filter.PAYMENT_TYPE, "APPLE_PAY"),
            new Breakdown(R.string.payment_type_google_pay, Filter.PAYMENT_TYPE, "GOOGLE_PAY"),

            new Breakdown(R.string.platform_type_android, Filter.PLATFORM_TYPE, "ANDROID"),
            new Breakdown(R.string.platform_type_ios, Filter.PLATFORM_TYPE, "IOS"),
            new Breakdown(R.string.platform_type_website, Filter.PLATFORM_TYPE, "WEB"),
    };

    private final MutableLiveData<BigDecimal> salesTotal = new MutableLiveData<>();
    private final MutableLiveData<BigDecimal> salesTotalPrev = new MutableLiveData<>();
    private final MutableLiveData<Double> salesTotalPercent = new MutableLiveData<>();
    private final MutableLiveData<RequestData> salesData = new MutableLiveData<>();

    private final MutableLiveData<BigDecimal> ordersTotal = new MutableLiveData<>();
    private final MutableLiveData<BigDecimal> ordersTotalPrev = new MutableLiveData<>();
    private final MutableLiveData<Double> ordersTotalPercent = new MutableLiveData<>();
    private final MutableLiveData<RequestData> ordersData = new MutableLiveData<>();

    private final MutableLiveData<Integer> progressStatus = new MutableLiveData<>();
    private final MutableLiveData<Integer> bottomProgressStatus = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<CustomerOrder>> orderHistory = new MutableLiveData<>();

    private Branch branch;
    private Date fromDate;
    private Date toDate;

    /**
     * Counts the loads; a reply is used only if it belongs to the latest one.
     */
    private int generation;
    /**
     * Requests still open per load. Each load sends progress +1 when it starts and -1 when its
     * last request has answered.
     */
    private final Map<Integer, Integer> openRequests = new HashMap<>();

    private BigDecimal salesCurrent;
    private BigDecimal salesPrevious;
    private BigDecimal ordersCurrent;
    private BigDecimal ordersPrevious;

    private final ArrayList<CustomerOrder> history = new ArrayList<>();
    private int historyRequest;
    private boolean historyLoading;
    private boolean historyHasMore;

    public LiveData<BigDecimal> getSalesTotal() {
        return salesTotal;
    }

    public LiveData<BigDecimal> getSalesTotalPrev() {
        return salesTotalPrev;
    }

    /**
     * Change of the sales total against the previous period in percent, e.g. 12.5 or -3.1.
     */
    public LiveData<Double> getSalesTotalPercent() {
        return salesTotalPercent;
    }

    public LiveData<RequestData> getSalesData() {
        return salesData;
    }

    public LiveData<BigDecimal> getOrdersTotal() {
        return ordersTotal;
    }

    public LiveData<BigDecimal> getOrdersTotalPrev() {
        return ordersTotalPrev;
    }

    public LiveData<Double> getOrdersTotalPercent() {
        return ordersTotalPercent;
    }

    public LiveData<RequestData> getOrdersData() {
        return ordersData;
    }

    /**
     * Progress deltas: 1 when a load starts, -1 when it is done.
     */
    public LiveData<Integer> getProgressStatus() {
        return progressStatus;
    }

    /**
     * 1 while a further history page loads, 0 otherwise.
     */
    public LiveData<Integer> getBottomProgressStatus() {
        return bottomProgressStatus;
    }

    /**
     * The history pages loaded so far, as a new list each time.
     */
    public LiveData<ArrayList<CustomerOrder>> getOrderHistory() {
        return orderHistory;
    }

    /**
     * The branch the next setDates reports on. Without it, the stored branch is used.
     */
    public void setBranch(Branch branch) {
        this.branch = branch;
    }

    /**
     * Reports on the days from fromDate to toDate, both whole days, and reloads everything.
     */
    public void setDates(Date fromDate, Date toDate) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        load();
    }

    private void load() {
        if (branch == null) {
            branch = App.getPrefs().getBranch();
        }
        if (branch == null || fromDate == null || toDate == null) {
            Timber.w("Sales report without a branch or dates");
            return;
        }

        final int gen = ++generation;
        salesCurrent = null;
        salesPrevious = null;
        ordersCurrent = null;
        ordersPrevious = null;

        String from = startOfDay(fromDate);
        String to = endOfDay(toDate);
        Date[] previous = previousPeriod(fromDate, toDate);
        String prevFrom = startOfDay(previous[0]);
        String prevTo = endOfDay(previous[1]);

        started(gen);

        requestSubTotal(gen, from, to, null, value -> {
            salesCurrent = value;
            salesTotal.setValue(value);
            updateSalesPercent();
        });
        requestSubTotal(gen, prevFrom, prevTo, null, value -> {
            salesPrevious = value;
            salesTotalPrev.setValue(value);
            updateSalesPercent();
        });
        requestCount(gen, from, to, null, value -> {
            ordersCurrent = value;
            ordersTotal.setValue(value);
            updateOrdersPercent();
        });
        requestCount(gen, prevFrom, prevTo, null, value -> {
            ordersPrevious = value;
            ordersTotalPrev.setValue(value);
            updateOrdersPercent();
        });

        for (Breakdown breakdown : BREAKDOWNS) {
            requestSubTotal(gen, from, to, breakdown,
                    value -> salesData.setValue(new RequestData(breakdown.title, value)));
            requestCount(gen, from, to, breakdown,
                    value -> ordersData.setValue(new RequestData(breakdown.title, value)));
        }

        loadOrderHistory(false);

        finished(gen);
    }

    /**
     * Loads the first history page of the period (nextPage false), or the page after those loaded
     * (nextPage true). A further page is asked for only while none is loading and the last one
     * was full, so repeated calls at the end of the list are harmless.
     */
    public void loadOrderHistory(boolean nextPage) {
        if (branch == null || fromDate == null || toDate == null) {
            return;
        }
        if (nextPage && (historyLoading || !historyHasMore)) {
            return;
        }
        if (!nextPage) {
            // A further page still loading belongs to the old period: its reply is dropped.
            bottomProgressStatus.setValue(0);
            historyHasMore = false;
        }

        final int gen = generation;
        final int request = ++historyRequest;
        final int offset = nextPage ? history.size() : 0;
        historyLoading = true;
        if (nextPage) {
            bottomProgressStatus.setValue(1);
        } else {
            started(gen);
        }

        CustomerOrderService.findCustomerOrders(result -> {
            if (!nextPage) {
                finished(gen);
            }
            if (request != historyRequest) {
                return;
            }
            historyLoading = false;
            if (nextPage) {
                bottomProgressStatus.setValue(0);
            }
            if (!nextPage) {
                history.clear();
            }
            if (result != null) {
                history.addAll(result);
                historyHasMore = result.size() >= HISTORY_PAGE_SIZE;
            } else {
                // Failed: the next call at the end of the list tries the same page again.
                historyHasMore = true;
            }
            orderHistory.setValue(new ArrayList<>(history));
        }, offset, HISTORY_PAGE_SIZE, branch.getId(), null, null, ORDER_CONFIRMATION_STATUS,
                null, startOfDay(fromDate), endOfDay(toDate), null);
    }

    private void requestSubTotal(int gen, String from, String to, Breakdown breakdown,
                                 ServiceListener<BigDecimal> onValue) {
        started(gen);
        CustomerOrderService.getSubTotalCustomerOrders(value -> deliver(gen, value, onValue),
                query(new SubTotalCustomerOrder(), from, to, breakdown));
    }

    private void requestCount(int gen, String from, String to, Breakdown breakdown,
                              ServiceListener<BigDecimal> onValue) {
        started(gen);
        CustomerOrderService.getCountCustomerOrders(value -> deliver(gen, value, onValue),
                query(new CountCustomerOrder(), from, to, breakdown));
    }

    /**
     * Fills a count or subtotal filter: the branch's accepted orders of the period, and the
     * breakdown row's value when there is one.
     */
    private <Q extends CountCustomerOrder> Q query(Q query, String from, String to, Breakdown breakdown) {
        query.setBranchId(branch.getId());
        query.setCompanyId(companyId());
        query.setOrderStatus(ORDER_STATUS);
        query.setOrderConfirmationStatus(ORDER_CONFIRMATION_STATUS);
        query.setFromDate(from);
        query.setToDate(to);
        if (breakdown != null) {
            switch (breakdown.filter) {
                case ORDER_TYPE:
                    query.setOrderType(breakdown.value);
                    break;
                case PAYMENT_TYPE:
                    query.setPaymentType(breakdown.value);
                    break;
                case PLATFORM_TYPE:
                    query.setPlatformType(breakdown.value);
                    break;
            }
        }
        return query;
    }

    /**
     * Passes a reply on if its load is still the latest (null counts as zero), then closes the
     * request.
     */
    private void deliver(int gen, BigDecimal value, ServiceListener<BigDecimal> onValue) {
        if (gen == generation) {
            onValue.onResponse(value != null ? value : BigDecimal.ZERO);
        }
        finished(gen);
    }

    private Integer companyId() {
        return branch.getCompanyId() != null ? branch.getCompanyId() : App.getPrefs().getCompanyId();
    }

    private void started(int gen) {
        Integer open = openRequests.get(gen);
        if (open == null) {
            open = 0;
            progressStatus.setValue(1);
        }
        openRequests.put(gen, open + 1);
    }

    private void finished(int gen) {
        Integer open = openRequests.get(gen);
        if (open == null) {
            return;
        }
        if (open <= 1) {
            openRequests.remove(gen);
            progressStatus.setValue(-1);
        } else {
            openRequests.put(gen, open - 1);
        }
    }

    private void updateSalesPercent() {
        if (salesCurrent != null && salesPrevious != null) {
            salesTotalPercent.setValue(percentChange(salesCurrent, salesPrevious));
        }
    }

    private void updateOrdersPercent() {
        if (ordersCurrent != null && ordersPrevious != null) {
            ordersTotalPercent.setValue(percentChange(ordersCurrent, ordersPrevious));
        }
    }

    /**
     * (current - previous) / previous in percent. From a previous 0 it is 0 if current is 0 too,
     * else 100.
     */
    static double percentChange(BigDecimal current, BigDecimal previous) {
        if (previous.signum() == 0) {
            return current.signum() == 0 ? 0d : 100d;
        }
        return current.subtract(previous)
                .multiply(BigDecimal.valueOf(100))
                .divide(previous.abs(), 4, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /**
     * The period just before fromDate..toDate: shifted by a day (daily), a week (weekly) or a
     * month (monthly). A range that ends on a month's last day ends on the last day of the month
     * before, so March 1-31 gives February 1-28.
     */
    Date[] previousPeriod(Date fromDate, Date toDate) {
        Calendar from = Calendar.getInstance();
        from.setTime(fromDate);
        Calendar to = Calendar.getInstance();
        to.setTime(toDate);
        if (currentTab == SalesFragment.TAB_WEEKLY) {
            from.add(Calendar.DAY_OF_MONTH, -7);
            to.add(Calendar.DAY_OF_MONTH, -7);
        } else if (currentTab == SalesFragment.TAB_MONTHLY) {
            boolean toMonthEnd = to.get(Calendar.DAY_OF_MONTH) == to.getActualMaximum(Calendar.DAY_OF_MONTH);
            from.add(Calendar.MONTH, -1);
            to.add(Calendar.MONTH, -1);
            if (toMonthEnd) {
                to.set(Calendar.DAY_OF_MONTH, to.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        } else {
            from.add(Calendar.DAY_OF_MONTH, -1);
            to.add(Calendar.DAY_OF_MONTH, -1);
        }
        return new Date[]{from.getTime(), to.getTime()};
    }

    /**
     * "yyyy-MM-dd 00:00:00" of the date's day, in the device's time zone.
     */
    static String startOfDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + " 00:00:00";
    }

    /**
     * "yyyy-MM-dd 23:59:59" of the date's day, in the device's time zone.
     */
    static String endOfDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date) + " 23:59:59";
    }
}
