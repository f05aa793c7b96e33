/*
 * Holds the settings of one service: its order type, whether it is active and serving now,
 * pre-ordering flags, timing values, the branch it belongs to and a linked SelfIsolationService.
 * Identity rests on the persisted id alone, so equals and hashCode treat two instances with the
 * same id as one service whatever their other fields hold.
 */
package com.selnenix.core.model;

import com.selnenix.core.service.SelfIsolationService;

public class Service extends Persistable {
    private String orderType;
    private int minsBeforeClose;
    private boolean active;
    private boolean servingNow;
    private boolean hasPreOrdering;
    private boolean orderForNow;
    private boolean hasPreOrderSettings;
    private SelfIsolationService selfIsolationService;
    /**
     * Ties this service to a branch; held as an Integer, so it stays null until set.
     */
    private Integer branchId;
    private int prepTime;
    private int orderTime;

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(int orderTime) {
        this.orderTime = orderTime;
    }

    public int getMinsBeforeClose() {
        return minsBeforeClose;
    }

    public void setMinsBeforeClose(int minsBeforeClose) {
        this.minsBeforeClose = minsBeforeClose;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isServingNow() {
        return servingNow;
    }

    public void setServingNow(boolean servingNow) {
        this.servingNow = servingNow;
    }

    public boolean getHasPreOrdering() {
        return hasPreOrdering;
    }

    public void setHasPreOrdering(boolean hasPreOrdering) {
        this.hasPreOrdering = hasPreOrdering;
    }

    public boolean getOrderForNow() {
        return orderForNow;
    }

    public void setOrderForNow(boolean orderForNow) {
        this.orderForNow = orderForNow;
    }

    public boolean getHasPreOrderSettings() {
        return hasPreOrderSettings;
    }

    public void setHasPreOrderSettings(boolean hasPreOrderSettings) {
        this.hasPreOrderSettings = hasPreOrderSettings;
    }

    public com.selnenix.core.service.SelfIsolationService getSelfIsolationService() {
        return selfIsolationService;
    }

    public void setSelfIsolationService(com.selnenix.core.service.SelfIsolationService selfIsolationService) {
        this.selfIsolationService = selfIsolationService;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public int getPrepTime() {
        return prepTime;
    }

    public void setPrepTime(int prepTime) {
        this.prepTime = prepTime;
    }

    /**
     * Only a service with a non-null id can equal anything: with a null id the result is false
     * even when o is this same object. For example, two services with id 7 are equal even if one
     * is active and the other is not.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof Service) &&
                (getId() != null) &&
                (getId().equals(((Service) o).getId()));
    }

    /**
     * Kept in step with equals: with an id, the hash is Service's class hash plus the id hash, so
     * equal services, subclasses included, hash alike. Without an id it falls back to super.hashCode().
     */
    @Override
    public int hashCode() {
        return (getId() != null)
                ? Service.class.hashCode() + this.getId().hashCode()
                : super.hashCode();
    }
}
