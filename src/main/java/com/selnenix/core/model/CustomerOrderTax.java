/*
 * Describes one tax line of a customer order: the order type it belongs to, its label, the charge
 * mode and rate used, and the resulting amount.
 */
package com.selnenix.core.model;

import java.math.BigDecimal;

public class CustomerOrderTax extends Persistable {

	private String orderType;
	private String taxLabel;
	/**
	 * 2 means a percentage: rate is then a fraction, e.g. 0.2 for 20%.
	 */
	private int chargeMode;
	private BigDecimal rate;
	private BigDecimal taxAmount;

	public String getOrderType() {
		return orderType;
	}

	public String getTaxLabel() {
		return taxLabel;
	}

	public int getChargeMode() {
		return chargeMode;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}
}
