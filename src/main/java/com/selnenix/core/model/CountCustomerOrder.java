/*
 * Carries the filter values of an order-count query as plain fields with getter and setter pairs,
 * with no logic or checks of its own. SubTotalCustomerOrder extends it, so a field added here
 * joins the subtotal filter as well.
 */
package com.selnenix.core.model;

import java.io.Serializable;

/**
 * Filter of the order count query. branchId, companyId, both statuses and both dates are always
 * sent; orderType, paymentType and platformType only when non-null.
 */
public class CountCustomerOrder implements Serializable {

	/**
	 * Boxed ids can be null, yet the class comment says they are always sent, so callers set both
	 * before the query.
	 */
	private Integer branchId;
	private Integer companyId;
	/**
	 * Both statuses are free strings; no allowed set of values is enforced.
	 */
	private String orderStatus;
	private String orderConfirmationStatus;
	/**
	 * Dates are kept as text and neither parsed nor validated here; their format is up to the
	 * caller.
	 */
	private String fromDate;
	private String toDate;
	private String orderType;
	private String paymentType;
	private String platformType;

	public Integer getBranchId() {
		return branchId;
	}

	public void setBranchId(Integer branchId) {
		this.branchId = branchId;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderConfirmationStatus() {
		return orderConfirmationStatus;
	}

	public void setOrderConfirmationStatus(String orderConfirmationStatus) {
		this.orderConfirmationStatus = orderConfirmationStatus;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getPlatformType() {
		return platformType;
	}

	public void setPlatformType(String platformType) {
		this.platformType = platformType;
	}
}
