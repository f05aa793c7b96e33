package com.selnenix.core.request.api.v1;

import java.io.Serializable;

/**
 * Body of an order accept or reject: the new status and message, with either an order time or a
 * preparation time.
 */
public class OrderConfirmationRequest implements Serializable {

	private Integer branchId;
	private Integer customerOrderId;
	private String orderConfirmationStatus;
	private String orderConfirmationStatusMessage;
	private String orderTime;
	private String prepTime;

	public void setBranchId(Integer branchId) {
		this.branchId = branchId;
	}

	public void setCustomerOrderId(Integer customerOrderId) {
		this.customerOrderId = customerOrderId;
	}

	public void setOrderConfirmationStatus(String orderConfirmationStatus) {
		this.orderConfirmationStatus = orderConfirmationStatus;
	}

	public void setOrderConfirmationStatusMessage(String orderConfirmationStatusMessage) {
		this.orderConfirmationStatusMessage = orderConfirmationStatusMessage;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setPrepTime(String prepTime) {
		this.prepTime = prepTime;
	}
}
