package com.selnenix.core.model;

import com.norlarex.orderconfirmation.App;

import java.math.BigDecimal;
import java.util.Collection;

/**
 * CustomerOrder class. Content information of orders
 */
public class CustomerOrder extends Persistable{

	private String customerType;
	private Integer customerId;
	private String customerFirstName;
	private String customerLastName;
	private String customerPhone;
	private String ipAddress;
	/**
	 * Primitive flags default to false on a new order.
	 */
	private boolean firstCustomerOrder;
	/**
	 * Date and time are held as separate strings, with no parsing in this class.
	 */
	private String orderDate;
	private String orderTime;
	private String orderStatus;
	private String sitePreference;
	private boolean preOrdered;
	/**
	 * Money fields are BigDecimal and stay null until set. No default or scale is applied here, so
	 * callers doing arithmetic must check for null.
	 */
	private BigDecimal orderDiscount;
	private String promoCode;
	private BigDecimal promoCodeDiscount;
	private String billingStatus;
	private String printingStatus;
	private String creditStatus;
	private boolean phoneNotify;
	private boolean sendFax;
	private boolean sendSms;
	private String orderConfirmationStatus;
	private String orderConfirmationStatusMessage;
	private boolean selfIsolation;
	private String driverToStoreNotificationStatus;
	private String currencyCode;
	private String paymentType;
	private String orderType;
	private String specialInstructions;
	private String transId;
	private String prepTime;
	private BigDecimal amount;
	private BigDecimal orderCredit;
	private BigDecimal subTotal;
	private BigDecimal deliveryCharge;
	private BigDecimal surCharge;
	private BigDecimal driverTip;
	private String paymentGateway;
	private String paymentGatewayReference;
	private BigDecimal vipDiscount;

	private String location;
	private Review review;

	/**
	 * Not initialised; null until setOrderItems runs.
	 */
	private Collection<OrderItem> orderItems;

	private CustomerOrderAddress customerOrderAddress;
	private Collection<CustomerOrderTax> customerOrderTaxes;

	/**
	 * Boxed ids stay null when unset rather than reading as zero.
	 */
	private Integer branchId;

	public String getCustomerType() {
		return customerType;
	}

	public void setCustomerType(String customerType) {
		this.customerType = customerType;
	}

	public String getTransId() {
		return transId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getSpecialInstructions() {
		return specialInstructions;
	}

	public void setSpecialInstructions(String specialInstructions) {
		this.specialInstructions = specialInstructions;
	}

	/**
	 * Get the customer's phone number. Don't give the number out for user with the ROLE_PORTAL_USER_3
	 * @return the customerPhone
	 */
	public String getCustomerPhone() {
		return getCustomerPhone(false);
	}
	
	/**
	 * Returns an empty string, not null, when the current user holds ROLE_PORTAL_USER_3; otherwise
	 * it returns the stored phone. The logged-in user is read from App preferences on every call.
	 * The same order can therefore give different results as the user changes.
	 */
	public String getCustomerPhone(boolean force) {

		// getUser() is dereferenced without a check, so this needs a logged-in user. A null role
		// collection counts as no restriction.
		if (App.getPrefs().getUser().getRoles() != null)
		{
			for (Role role : App.getPrefs().getUser().getRoles()) {
				  // Role names are compared exactly and case-sensitively. Each role needs a
				  // non-null name, because getName() is called before equals.
				  if (role.getName().equals("ROLE_PORTAL_USER_3"))
				  {
					  // Masked as an empty string, so callers printing the value show a blank
					  // rather than "null".
					  return "";
				  }
			}
		}
		

		return customerPhone;
	}

	/**
	 * @param customerPhone
	 *            the customerPhone to set
	 */
	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	/**
	 * @return the customerFirstName
	 */
	public String getCustomerFirstName() {
		return customerFirstName;
	}

	/**
	 * @param customerName
	 *            the customerFirstName to set
	 */
	public void setCustomerFirstName(String customerName) {
		this.customerFirstName = customerName;
	}
	
	
	/**
	 * @return the customerLastName
	 */	
	public String getCustomerLastName() {
		return getCustomerLastName(false);
	}
	
	/**
	 * @return the customerLastName
	 */
	public String getCustomerLastName(boolean force) {

		// Same role rule as getCustomerPhone: a ROLE_PORTAL_USER_3 user gets an empty last name. A
		// missing user throws a NullPointerException.
		if (App.getPrefs().getUser().getRoles() != null)
		{
			for (Role role : App.getPrefs().getUser().getRoles()) {
				  if (role.getName().equals("ROLE_PORTAL_USER_3"))
				  {
					  return "";
				  }
			}
		}
		

		return customerLastName;
	}
	
	/**
	 * @return the full name
	 */
	public String getCustomerFullName() {
		return getCustomerFullName(false);
	}
	
	/**
	 * Joins first and last name with one space, e.g. "Ann" and "Lee" give "Ann Lee". With no first
	 * name, the role-aware last name is returned, and may be null.
	 */
	public String getCustomerFullName(boolean force) {
		
		if (this.customerFirstName == null) return this.getCustomerLastName(force);
		// The role-aware getter decides whether a last name is appended. A null or empty result
		// leaves only the first name, e.g. "Ann".
		String lastName = this.getCustomerLastName(force);
		if (lastName == null || lastName.isEmpty()) return this.customerFirstName;
		
		return this.customerFirstName + " " + this.customerLastName;
	}

	/**
	 * @param customerLastName the customerLastName to set
	 */
	public void setCustomerLastName(String customerLastName) {
		this.customerLastName = customerLastName;
	}

	/**
	 * @return the orderStatus
	 */
	public String getOrderStatus() {
		return orderStatus;
	}

	/**
	 * @param orderStatus
	 *            the orderStatus to set
	 */
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * @return the billingStatus
	 */
	public String getBillingStatus() {
		return billingStatus;
	}

	/**
	 * @param billingStatus
	 *            the billingStatus to set
	 */
	public void setBillingStatus(String billingStatus) {
		this.billingStatus = billingStatus;
	}

	/**
	 * @return the printingStatus
	 */
	public String getPrintingStatus() {
		return printingStatus;
	}

	/**
	 * @param printingStatus
	 *            the printingStatus to set
	 */
	public void setPrintingStatus(String printingStatus) {
		this.printingStatus = printingStatus;
	}

	/**
	 * @return the creditStatus
	 */
	public String getCreditStatus() {
		return creditStatus;
	}

	/**
	 * @param creditStatus
	 *            the creditStatus to set
	 */
	public void setCreditStatus(String creditStatus) {
		this.creditStatus = creditStatus;
	}

	/**
	 * @return the phoneNotify
	 */
	public boolean getPhoneNotify() {
		return phoneNotify;
	}

	/**
	 * @param phoneNotify
	 *            the phoneNotify to set
	 */
	public void setPhoneNotify(boolean phoneNotify) {
		this.phoneNotify = phoneNotify;
	}

	/**
	 * @return the sendFax
	 */
	public boolean getSendFax() {
		return sendFax;
	}

	/**
	 * @param sendFax
	 *            the sendFax to set
	 */
	public void setSendFax(boolean sendFax) {
		this.sendFax = sendFax;
	}

	/**
	 * @return the sendSms
	 */
	public boolean getSendSms() {
		return sendSms;
	}

	/**
	 * @param sendSms
	 *            the sendSms to set
	 */
	public void setSendSms(boolean sendSms) {
		this.sendSms = sendSms;
	}

	/**
	 * @return the preOrdered
	 */
	public boolean isPreOrdered() {
		return preOrdered;
	}

	/**
	 * @param preOrdered
	 *            the preOrdered to set
	 */
	public void setPreOrdered(boolean preOrdered) {
		this.preOrdered = preOrdered;
	}

	/**
	 * @return the orderType
	 */
	public String getOrderType() {
		return orderType;
	}

	/**
	 * @param orderType
	 *            the orderType to set
	 */
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * @return the paymentType
	 */
	public String getPaymentType() {
		return paymentType;
	}

	/**
	 * @param paymentType
	 *            the paymentType to set
	 */
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * @return the currencyCode
	 */
	public String getCurrencyCode() {
		return currencyCode;
	}

	/**
	 * @param currencyCode
	 *            the currencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	/**
	 * @return the orderTime
	 */
	public String getOrderTime() {
		return orderTime;
	}

	/**
	 * @param orderTime
	 *            the orderTime to set
	 */
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	/**
	 * @return the promoCode
	 */
	public String getPromoCode() {
		return promoCode;
	}

	/**
	 * @param promoCode
	 *            the promoCode to set
	 */
	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	/**
	 * @return the sitePreference
	 */
	public String getSitePreference() {
		return sitePreference;
	}

	/**
	 * @param sitePreference
	 *            the sitePreference to set
	 */
	public void setSitePreference(String sitePreference) {
		this.sitePreference = sitePreference;
	}

	/**
	 * @return the paymentGateway
	 */
	public String getPaymentGateway() {
		return paymentGateway;
	}

	/**
	 * @param paymentGateway
	 *            the paymentGateway to set
	 */
	public void setPaymentGateway(String paymentGateway) {
		this.paymentGateway = paymentGateway;
	}

	/**
	 * @return the paymentGatewayReference
	 */
	public String getPaymentGatewayReference() {
		return paymentGatewayReference;
	}

	/**
	 * @param paymentGatewayReference
	 *            the paymentGatewayReference to set
	 */
	public void setPaymentGatewayReference(String paymentGatewayReference) {
		this.paymentGatewayReference = paymentGatewayReference;
	}

	/**
	 * @return the status
	 */
	public String getOrderConfirmationStatus() {
		return orderConfirmationStatus;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setOrderConfirmationStatus(String status) {
		this.orderConfirmationStatus = status;
	}

	/**
	 * @return the statusMessage
	 */
	public String getOrderConfirmationStatusMessage() {
		return orderConfirmationStatusMessage;
	}

	/**
	 * @param message
	 *            the statusMessage to set
	 */
	public void setOrderConfirmationStatusMessage(String message) {
		this.orderConfirmationStatusMessage = message;
	}

	/**
	 * @return the selfIsolation
	 */
	public boolean isSelfIsolation() {
		return selfIsolation;
	}

	/**
	 * @param selfIsolation
	 *            the selfIsolation to set
	 */
	public void setSelfIsolation(boolean selfIsolation) {
		this.selfIsolation = selfIsolation;
	}

	/**
	 * @return the driverToStoreNotificationStatus
	 */
	public String getDriverToStoreNotificationStatus() {
		return driverToStoreNotificationStatus;
	}

	/**
	 * @param driverToStoreNotificationStatus
	 *            the driverToStoreNotificationStatus to set
	 */
	public void setDriverToStoreNotificationStatus(
			String driverToStoreNotificationStatus) {
		this.driverToStoreNotificationStatus = driverToStoreNotificationStatus;
	}

	/**
	 * @return the deliveryCharge
	 */
	public BigDecimal getDeliveryCharge() {
		return deliveryCharge;
	}

	/**
	 * @param deliveryCharge
	 *            the deliveryCharge to set
	 */
	public void setDeliveryCharge(BigDecimal deliveryCharge) {
		this.deliveryCharge = deliveryCharge;
	}

	/**
	 * @return the surCharge
	 */
	public BigDecimal getSurCharge() {
		return surCharge;
	}

	/**
	 * @param surCharge
	 *            the surCharge to set
	 */
	public void setSurCharge(BigDecimal surCharge) {
		this.surCharge = surCharge;
	}

	/**
	 * @return the driverTip
	 */
	public BigDecimal getDriverTip() {
		return driverTip;
	}

	/**
	 * @param driverTip
	 *            the driverTip to set
	 */
	public void setDriverTip(BigDecimal driverTip) {
		this.driverTip = driverTip;
	}

	/**
	 * @return the amount
	 */
	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getSubTotal() {
		return subTotal;
	}

	/**
	 * @param subTotal
	 *            the subTotal to set
	 */
	public void setSubTotal(BigDecimal subTotal) {
		this.subTotal = subTotal;
	}

	/**
	 * @return the orderDiscount
	 */
	public BigDecimal getOrderDiscount() {
		return orderDiscount;
	}

	/**
	 * @param orderDiscount
	 *            the orderDiscount to set
	 */
	public void setOrderDiscount(BigDecimal orderDiscount) {
		this.orderDiscount = orderDiscount;
	}

	/**
	 * @return the promoCodeDiscount
	 */
	public BigDecimal getPromoCodeDiscount() {
		return promoCodeDiscount;
	}

	/**
	 * @param promoCodeDiscount
	 *            the promoCodeDiscount to set
	 */
	public void setPromoCodeDiscount(BigDecimal promoCodeDiscount) {
		this.promoCodeDiscount = promoCodeDiscount;
	}

	/**
	 * @return the vipDiscount
	 */
	public BigDecimal getVipDiscount() {
		return vipDiscount;
	}

	/**
	 * @param vipDiscount
	 *            the vipDiscount to set
	 */
	public void setVipDiscount(BigDecimal vipDiscount) {
		this.vipDiscount = vipDiscount;
	}

	/**
	 * @return the orderCredit
	 */
	public BigDecimal getOrderCredit() {
		return orderCredit;
	}

	/**
	 * @param orderCredit
	 *            the orderCredit to set
	 */
	public void setOrderCredit(BigDecimal orderCredit) {
		this.orderCredit = orderCredit;
	}

	/**
	 * @return the review
	 */
	public Review getReview() {
		return review;
	}

	/**
	 * @param review
	 *            the review to set
	 */
	public void setReview(Review review) {
		this.review = review;
	}

	/**
	 * @return the customerOrderAddress
	 */
	public CustomerOrderAddress getCustomerOrderAddress() {
		return customerOrderAddress;
	}

	/**
	 * @param customerOrderAddress
	 *            the customerOrderAddress to set
	 */
	public void setCustomerOrderAddress(
			CustomerOrderAddress customerOrderAddress) {
		this.customerOrderAddress = customerOrderAddress;
	}

	/**
	 * @return the customerOrderTaxes
	 */
	public Collection<CustomerOrderTax> getCustomerOrderTaxes() {
		return customerOrderTaxes;
	}

	/**
	 * @param customerOrderTaxes
	 *            the customerOrderTaxes to set
	 */
	public void setCustomerOrderTaxes(
			Collection<CustomerOrderTax> customerOrderTaxes) {
		this.customerOrderTaxes = customerOrderTaxes;
	}

	/**
	 * @return the customerId
	 */
	public Integer getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId
	 *            the customerId to set
	 */
	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	/**
	 * @return the branchId
	 */
	public Integer getBranchId() {
		return branchId;
	}

	/**
	 * @param branchId
	 *            the branchId to set
	 */
	public void setBranchId(Integer branchId) {
		this.branchId = branchId;
	}

	/**
	 * @return the firstCustomerOrder
	 */
	public boolean isFirstCustomerOrder() {
		return firstCustomerOrder;
	}

	/**
	 * @param firstCustomerOrder
	 *            the firstCustomerOrder to set
	 */
	public void setFirstCustomerOrder(boolean firstCustomerOrder) {
		this.firstCustomerOrder = firstCustomerOrder;
	}

	/**
	 * Indicates whether or not this order has special instructions.
	 * 
	 * @return {@code true} if it has special instructions
	 */
	public boolean hasSpecialInstructions() {
		// Whitespace-only text counts as no instructions. "  \t" gives false, while " no onions "
		// gives true.
		return (specialInstructions != null && specialInstructions.trim()
				.length() != 0);
	}

	/**
	 * @return the orderItems
	 */
	public Collection<OrderItem> getOrderItems() {
		return orderItems;
	}

	/**
	 * @param orderItems
	 *            the orderItems to set
	 */
	public void setOrderItems(Collection<OrderItem> orderItems) {
		this.orderItems = orderItems;
	}

	/**
	 * We override equals to compare them by id. Other fields are not used for
	 * identification of order.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality is by id only, as in Company. A null id on either side makes two orders
		// unequal, and a subclass instance with the same id matches.
		if (!(obj instanceof CustomerOrder))
			return false;
		else
			return (this.getId() == null || ((CustomerOrder) obj).getId() == null) ? false
					: this.getId().equals(((CustomerOrder) obj).getId());
	}

	@Override
	public int hashCode() {
		// Hash follows the id once it is set and falls back to Persistable's hash before that. An
		// order placed in a hash-based collection before it gets an id cannot be found there after
		// saving.
		return (this.getId() != null) ? (CustomerOrder.class.hashCode() + this
				.getId().hashCode()) : super.hashCode();
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the prepTime
	 */
	public String getPrepTime() {
		return this.prepTime;
	}

	/**
	 * @param prepTime
	 *            the prepTime to set
	 */
	public void setPrepTime(String prepTime) {
		this.prepTime = prepTime;
	}
}
