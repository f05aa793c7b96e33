/*
 * Models one chosen option on an order item: the option, how many of it, the option and option
 * group it sits under, and the id of its order item. getPurchaseSubTotal derives the line price
 * from the option price and quantity. equals decides when two selections count as the same.
 */
package com.selnenix.core.model;

import java.math.BigDecimal;

public class OrderItemOption extends Persistable {

    private Option option;
    private int quantity;
    private Option parentOption;
    private OptionGroup parentOptionGroup;
    private BigDecimal purchaseSubTotal;

    private Integer orderItemId;

    public int getQuantity() {
        return this.quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Recomputed on every call as option price times quantity, overwriting whatever
     * setPurchaseSubTotal stored; for a price of 1.50 and quantity 2 it returns 3.00.
     */
    public BigDecimal getPurchaseSubTotal() {
        this.purchaseSubTotal = option.getPrice();
        this.purchaseSubTotal = this.purchaseSubTotal.multiply(new BigDecimal(getQuantity()));
        return this.purchaseSubTotal;
    }

    public void setPurchaseSubTotal(BigDecimal purchaseSubTotal) {
        this.purchaseSubTotal = purchaseSubTotal;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public OptionGroup getParentOptionGroup() {
        return parentOptionGroup;
    }

    public void setParentOptionGroup(OptionGroup parentOptionGroup) {
        this.parentOptionGroup = parentOptionGroup;
    }

    public Option getParentOption() {
        return parentOption;
    }

    public void setParentOption(Option parentOption) {
        this.parentOption = parentOption;
    }

    public Integer getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(Integer orderItemId) {
        this.orderItemId = orderItemId;
    }

    /**
     * Two selections match when option, parent option group and quantity all match; parent option,
     * order item id and subtotal are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OrderItemOption)) {
            return false;
        }

        OrderItemOption otherOption = (OrderItemOption) o;
        if (!this.getOption().equals(otherOption.getOption())) {
            return false;
        }
        if (!this.getParentOptionGroup().equals(otherOption.getParentOptionGroup())) {
            return false;
        }
        if (this.getQuantity() != otherOption.getQuantity()) {
            return false;
        }

        return true;
    }
}
