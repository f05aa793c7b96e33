/*
 * Gives the orders UI three LiveData streams: order lists, a single order and a branch. Each find
 * method starts a service lookup whose callback writes the result into a private MutableLiveData,
 * and observers of the matching public read-only field receive it. The callbacks use setValue, so
 * they must arrive on the main thread.
 */
package com.norlarex.orderconfirmation.ui.orders;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.selnenix.core.model.Branch;
import com.selnenix.core.model.CustomerOrder;
import com.selnenix.core.service.BranchService;
import com.selnenix.core.service.CustomerOrderService;

import java.util.Collection;

public class OrdersViewModel extends ViewModel {

    private final MutableLiveData<Collection<CustomerOrder>> customerOrders = new MutableLiveData<>();
    public LiveData<Collection<CustomerOrder>> onCustomerOrders = customerOrders;

    private final MutableLiveData<CustomerOrder> customerOrder = new MutableLiveData<>();
    public LiveData<CustomerOrder> onCustomerOrder = customerOrder;

    private final MutableLiveData<Branch> branch = new MutableLiveData<>();
    public LiveData<Branch> onBranch = branch;

    public void findCustomerOrders(Integer offset, Integer max, Integer branchID, Integer customerID, Integer preOrdered, String statuses, String orderNotifications, String fromDate, String toDate, String fields) {
        CustomerOrderService.findCustomerOrders(customerOrders::setValue, offset, max, branchID, customerID, preOrdered, statuses, orderNotifications, fromDate, toDate, fields);
    }

    /**
     * Returns the same LiveData instance as onCustomerOrder, so each lookup replaces the value
     * that every observer of it sees.
     */
    public LiveData<CustomerOrder> findCustomerOrder(Integer customerOrderId) {
        CustomerOrderService.findById(customerOrder::setValue, customerOrderId);
        return customerOrder;
    }

    public void findBranch(Integer branchID) {
        BranchService.findBranchByID(branch::setValue, branchID, "all");
    }

}
