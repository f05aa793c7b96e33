/*
 * Keeps the lines of a cart for one branch as order items. Lines are found by order item id to
 * raise or lower their quantity or to swap them out. A newly added item is merged into an equal
 * line, and the cart value is totalled from the lines' subtotals.
 */
package com.selnenix.core.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ShoppingCart implements Serializable{

    private Integer branchId;
    private Collection<OrderItem> items = new LinkedList<>();
    private BigDecimal value;

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Collection<OrderItem> getItems() {
        return this.items;
    }

    public void setItems(Collection<OrderItem> items) {
        this.items = items;
    }

    /**
     * Only the first line with a matching id is touched; a quantity of 1 removes the line instead
     * of leaving 0, and an unknown id changes nothing. The break right after remove matters, since
     * going on with the for-each after changing the list would throw
     * ConcurrentModificationException.
     */
    public void decrementOrderItem(String orderItemId) {
        for (OrderItem orderItem : this.items) {
            if (orderItem.getOrderItemId().equals(orderItemId)) {
                if (orderItem.getQuantity() == 1) {
                    this.items.remove(orderItem);
                } else {
                    orderItem.setQuantity(orderItem.getQuantity() - 1);
                }
                break;
            }
        }
    }

    public void incrementOrderItem(String orderItemId) {
        for (OrderItem orderItem : this.items) {
            if (orderItem.getOrderItemId().equals(orderItemId)) {
                orderItem.setQuantity(orderItem.getQuantity() + 1);
                break;
            }
        }
    }

    /**
     * Builds a new list in the old order with each line whose id matches replaced by newItem, then
     * swaps in a fresh LinkedList, so a collection obtained earlier from getItems no longer
     * reflects the cart.
     */
    public void replaceOrderItem(OrderItem newItem) {
        List<OrderItem> orderItems = new LinkedList<OrderItem>();

        for (OrderItem orderItem : this.items) {
            if (orderItem.getOrderItemId().equals(newItem.getOrderItemId())) {
                orderItems.add(newItem);
            } else {
                orderItems.add(orderItem);
            }
        }

        this.items = new LinkedList<OrderItem>(orderItems);
    }

    /**
     * Matching uses OrderItem.equals, not the order item id; on a match the new quantity is added
     * to the existing line, e.g. 2 plus 1 gives 3, and newItem itself is not stored.
     */
    public void addOrderItem(OrderItem newItem) {
        
        boolean exists = false;

        for (OrderItem orderItem : this.items) {
            if (orderItem.equals(newItem)) {
                orderItem.setQuantity(orderItem.getQuantity() + newItem.getQuantity());
                exists = true;
                break;
            }
        }

        if (!exists) {
            items.add(newItem);
        }
    }

    public void clear() {
        this.items.clear();
    }

    /**
     * Counts lines, not units: one line with quantity 3 gives 1.
     */
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Summed afresh from every line on each call; an empty cart gives BigDecimal.ZERO.
     */
    public java.math.BigDecimal getValue() {
        this.value = BigDecimal.ZERO;
        for (OrderItem orderItem : this.items) {
            this.value = this.value.add(orderItem.getPurchaseSubTotal());
        }

        return this.value;
    }
}
