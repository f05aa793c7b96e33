/*
 * Reads and updates customer orders through the shared ApiService: lookups by id or by filter, the
 * newest matching order, full and partial updates, and server-side subtotal and count figures.
 * Every method builds its request or query map, enqueues the Retrofit call and reports through a
 * ServiceListener from Retrofit's callback, never by return value. Lookups and order updates pass
 * null to the listener when the call fails or the status is not 2xx. Confirmation updates pass a
 * success flag, and the subtotal and count methods fall back to zero.
 */
package com.selnenix.core.service;

import com.selnenix.core.model.CountCustomerOrder;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.model.SubTotalCustomerOrder;
import com.selnenix.core.request.api.v1.OrderConfirmationRequest;
import com.selnenix.core.request.api.v1.UpdateCustomerOrderRequest;
import com.norlarex.orderconfirmation.utils.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerOrderService extends GenericRestTemplate {

    /**
     * customerOrderId is a primitive int, so unlike the filter arguments it can never be left out.
     */
    public static void findById(ServiceListener<CustomerOrder> listener, int customerOrderId) {
        Call<CustomerOrder> call = getApiService().getCustomerOrder(customerOrderId);

        call.enqueue(new Callback<CustomerOrder>() {
            @Override
            public void onResponse(Call<CustomerOrder> call, Response<CustomerOrder> response) {
                // A non-2xx status leaves Retrofit's body() null, so null here covers a server
                // error as well as the failure path below.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<CustomerOrder> call, Throwable throwable) {
                listener.onResponse(null);
            }
        });
    }

    /**
     * Null Integer arguments and null or blank strings are left out of the query. rowNumFrom and
     * rowNumTo become offset and limit.
     */
    public static void findCustomerOrders(ServiceListener<List<CustomerOrder>> listener, Integer rowNumFrom, Integer rowNumTo, Integer branchID, Integer userID, Integer preOrdered, String confirmation, String driverToStoreNotificationStatus, String fromDate, String toDate, String excludeFields) {

        Map<String, String> options = new HashMap<>();

        if (rowNumFrom != null) {
            options.put("offset", String.valueOf(rowNumFrom));
        }
        if (rowNumTo != null) {
            options.put("limit", String.valueOf(rowNumTo));
        }
        if (branchID != null) {
            options.put("branchID", String.valueOf(branchID));
        }
        if (userID != null) {
            options.put("userID", String.valueOf(userID));
        }
        if (preOrdered != null) {
            options.put("preOrdered", String.valueOf(preOrdered));
        }
        // The check tests the constant itself, which always has text, so orderStatus=PROCESSED is
        // sent on every call whatever is passed in.
        if (StringUtils.hasText("PROCESSED")) {
            options.put("orderStatus", "PROCESSED");
        }
        if (StringUtils.hasText(fromDate)) {
            options.put("fromDate", fromDate);
        }
        if (StringUtils.hasText(toDate)) {
            options.put("toDate", toDate);
        }
        if (StringUtils.hasText(excludeFields)) {
            options.put("excludeFields", excludeFields);
        }

        // For PENDING the list is sorted by order date ascending, so the earliest orders come
        // first; other statuses leave ordering to the server.
        if (confirmation != null && confirmation.equals("PENDING")) {
            options.put("orderByColumn", "orderdate");
            options.put("order", "ASC");
        }

        // The status filter is added after the sort keys and applies for any non-blank value,
        // PENDING included.
        if (StringUtils.hasText(confirmation)) {
            options.put("orderConfirmationStatus", confirmation);
        }

        if (StringUtils.hasText(driverToStoreNotificationStatus)) {
            options.put("driverToStoreNotificationStatus", driverToStoreNotificationStatus);
        }

        Call<List<CustomerOrder>> call = getApiService().getCustomerOrders(options);

        call.enqueue(new Callback<List<CustomerOrder>>() {
            @Override
            public void onResponse(Call<List<CustomerOrder>> call, Response<List<CustomerOrder>> response) {
                // The list is passed on as the server sent it, or null on a non-2xx status, just
                // like onFailure.
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<List<CustomerOrder>> call, Throwable throwable) {
                listener.onResponse(null);
            }
        });
    }

    /**
     * Asks for one row from offset 0, sorted by order date descending, so the list holds at most
     * the single newest processed order for the branch and user. excludeFields ALL and the fixed
     * PROCESSED status are always sent.
     */
    public static void findLatestCustomerOrder(ServiceListener<List<CustomerOrder>> listener, Integer branchID, Integer userID, String confirmation) {
        Map<String, String> options = new HashMap<>();

        options.put("offset", "0");
        options.put("limit", "1");

        if (branchID != null) {
            options.put("branchID", String.valueOf(branchID));
        }
        if (userID != null) {
            options.put("userID", String.valueOf(userID));
        }
        options.put("orderStatus", "PROCESSED");
        options.put("excludeFields", "ALL");
        options.put("orderByColumn", "orderdate");
        options.put("order", "DESC");
        // Unlike branchID and userID, confirmation is put in without a null check.
        options.put("orderConfirmationStatus", confirmation);

        Call<List<CustomerOrder>> call = getApiService().getCustomerOrders(options);
        call.enqueue(new Callback<List<CustomerOrder>>() {
            @Override
            public void onResponse(Call<List<CustomerOrder>> call, Response<List<CustomerOrder>> response) {
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<List<CustomerOrder>> call, Throwable throwable) {
                listener.onResponse(null);
            }
        });
    }

    /**
     * The order is wrapped in an UpdateCustomerOrderRequest rather than sent bare; the listener
     * gets the order as the server returns it.
     */
    public static void updateCustomerOrder(ServiceListener<CustomerOrder> listener, CustomerOrder customerOrder) {
        UpdateCustomerOrderRequest updateCustomerOrderRequest = new UpdateCustomerOrderRequest();
        updateCustomerOrderRequest.setCustomerOrder(customerOrder);

        Call<CustomerOrder> call = getApiService().updateCustomerOrder(updateCustomerOrderRequest);
        call.enqueue(new Callback<CustomerOrder>() {
            @Override
            public void onResponse(Call<CustomerOrder> call, Response<CustomerOrder> response) {
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<CustomerOrder> call, Throwable throwable) {
                listener.onResponse(null);
            }
        });
    }

    /**
     * The listener gets true when the server answers with a 2xx status. It gets false for any
     * other status and on a transport failure such as a timeout.
     */
    public static void updateCustomerOrderOrderConfirmationStatus(ServiceListener<Boolean> listener, Integer branchID, Integer customerOrderID, String orderConfirmationStatus, String orderConfirmationStatusMessage, String orderTime) {
        // Only the five given values are set; prepTime stays unset in this variant.
        OrderConfirmationRequest orderConfirmationRequest = new OrderConfirmationRequest();
        orderConfirmationRequest.setBranchId(branchID);
        orderConfirmationRequest.setCustomerOrderId(customerOrderID);
        orderConfirmationRequest.setOrderConfirmationStatus(orderConfirmationStatus);
        orderConfirmationRequest.setOrderConfirmationStatusMessage(orderConfirmationStatusMessage);
        orderConfirmationRequest.setOrderTime(orderTime);

        // Both confirmation variants post to the same endpoint and expect no body back, hence
        // Call<Void>.
        Call<Void> call = getApiService().updateCustomerOrderOrderConfirmationStatus(orderConfirmationRequest);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                listener.onResponse(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Same endpoint and same true-or-false reporting as
     * updateCustomerOrderOrderConfirmationStatus, but the request carries prepTime and leaves
     * orderTime unset.
     */
    public static void updateCustomerOrderOrderConfirmationStatusWithPrepTime(ServiceListener<Boolean> listener, Integer branchID, Integer customerOrderID, String orderConfirmationStatus, String orderConfirmationStatusMessage, String prepTime) {
        OrderConfirmationRequest orderConfirmationRequest = new OrderConfirmationRequest();
        orderConfirmationRequest.setBranchId(branchID);
        orderConfirmationRequest.setCustomerOrderId(customerOrderID);
        orderConfirmationRequest.setOrderConfirmationStatus(orderConfirmationStatus);
        orderConfirmationRequest.setOrderConfirmationStatusMessage(orderConfirmationStatusMessage);
        orderConfirmationRequest.setPrepTime(prepTime);
        Call<Void> call = getApiService().updateCustomerOrderOrderConfirmationStatus(orderConfirmationRequest);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                listener.onResponse(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable throwable) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Sends the CustomerOrder itself as the request body, with no wrapper, and hands back the
     * order the server returns.
     */
    public static void updateCustomerOrderDriverToStoreNotificationStatus(ServiceListener<CustomerOrder> listener, CustomerOrder customerOrder) {
        Call<CustomerOrder> call = getApiService().updateCustomerOrderDriverToStoreNotificationStatus(customerOrder);
        call.enqueue(new Callback<CustomerOrder>() {
            @Override
            public void onResponse(Call<CustomerOrder> call, Response<CustomerOrder> response) {
                listener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<CustomerOrder> call, Throwable throwable) {
                listener.onResponse(null);
            }
        });
    }

    /**
     * Asks the server for the total of matching orders. Branch, company, status, confirmation
     * status and both dates are always sent; order type, payment type and platform type are added
     * only when non-null, the platform type under the name source.
     */
    public static void getSubTotalCustomerOrders(ServiceListener<BigDecimal> listener, SubTotalCustomerOrder subTotalCustomerOrder) {

        Map<String, String> options = new HashMap<>();

        options.put("branchID", String.valueOf(subTotalCustomerOrder.getBranchId()));
        options.put("companyId", String.valueOf(subTotalCustomerOrder.getCompanyId()));
        options.put("orderStatus", subTotalCustomerOrder.getOrderStatus());
        options.put("orderConfirmationStatus", subTotalCustomerOrder.getOrderConfirmationStatus());
        options.put("toDate", subTotalCustomerOrder.getToDate());
        // fromDate and toDate are passed as already formatted strings; nothing here checks their
        // format or order.
        options.put("fromDate", subTotalCustomerOrder.getFromDate());

        if(subTotalCustomerOrder.getOrderType() != null){
            options.put("orderType", subTotalCustomerOrder.getOrderType());
        }

        if(subTotalCustomerOrder.getPaymentType() != null){
            options.put("paymentType", subTotalCustomerOrder.getPaymentType());
        }

        if(subTotalCustomerOrder.getPlatformType() != null){
            options.put("source", subTotalCustomerOrder.getPlatformType());
        }

        Call<String> call = getApiService().getSubTotalCustomerOrders(options);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body is plain text parsed as a decimal, e.g. "125.50" gives 125.50. A null
                // body throws NullPointerException and text that is not a number throws
                // NumberFormatException. Both become zero, so the listener never gets null, and a
                // zero may also mean the reply was unusable.
                BigDecimal subtotal = BigDecimal.ZERO;
                try{
                    subtotal = new BigDecimal(response.body());
                }catch (NullPointerException  | NumberFormatException ne){
                    subtotal = BigDecimal.ZERO;
                }

                listener.onResponse(subtotal);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                // A transport failure such as a timeout also reports zero.
                listener.onResponse(BigDecimal.ZERO);
            }
        });
    }

    /**
     * Same query building and fallbacks as getSubTotalCustomerOrders, but against the count
     * endpoint. The count arrives as text and is parsed to a BigDecimal, e.g. "42" gives 42, with
     * zero on a null body, bad text or a failed call.
     */
    public static void getCountCustomerOrders(ServiceListener<BigDecimal> listener, CountCustomerOrder countCustomerOrder) {

        Map<String, String> options = new HashMap<>();

        options.put("branchID", String.valueOf(countCustomerOrder.getBranchId()));
        options.put("companyId", String.valueOf(countCustomerOrder.getCompanyId()));
        options.put("orderStatus", countCustomerOrder.getOrderStatus());
        options.put("orderConfirmationStatus", countCustomerOrder.getOrderConfirmationStatus());
        options.put("toDate", countCustomerOrder.getToDate());
        options.put("fromDate", countCustomerOrder.getFromDate());

        if(countCustomerOrder.getOrderType() != null){
            options.put("orderType", countCustomerOrder.getOrderType());
        }

        if(countCustomerOrder.getPaymentType() != null){
            options.put("paymentType", countCustomerOrder.getPaymentType());
        }

        if(countCustomerOrder.getPlatformType() != null){
            options.put("source", countCustomerOrder.getPlatformType());
        }

        Call<String> call = getApiService().getCountCustomerOrders(options);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                BigDecimal count = BigDecimal.ZERO;
                try{
                    count = new BigDecimal(response.body());
                }catch (NullPointerException  | NumberFormatException ne){
                    count = BigDecimal.ZERO;
                }

                listener.onResponse(count);
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
                listener.onResponse(BigDecimal.ZERO);
            }
        });
    }
}
