package com.selnenix.core.model;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Objects;

/**
 * Line item in an order. Equality compares content (product, forWho, instructions, options), not
 * the id.
 */
public class OrderItem extends Persistable{
	
	private String orderItemId;
	private String forWho;
	private String instructions;
	private int quantity;
	private BigDecimal purchaseSubTotal;
	
	private CustomerOrder customerOrder;
	private Product product;
	private Collection<OrderItemOption> orderItemOptions;
	
	/**
	 * @return the orderItemId
	 */
	public String getOrderItemId() {
		return orderItemId;
	}


	/**
	 * @param orderItemId the orderItemId to set
	 */
	public void setOrderItemId(String orderItemId) {
		this.orderItemId = orderItemId;
	}


	/**
	 * @return the forWho
	 */
	public String getForWho() {
		return forWho;
	}



	/**
	 * @param forWho the forWho to set
	 */
	public void setForWho(String forWho) {
		this.forWho = forWho;
	}



	/**
	 * @return the instructions
	 */
	public String getInstructions() {
		return instructions;
	}



	/**
	 * @param instructions the instructions to set
	 */
	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}



	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}



	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}



	/**
	 * @return the purchase sub total price
	 */
	public BigDecimal getPurchaseSubTotal() {
		
		// Recomputed on every call, and it overwrites the stored field, so a value set through
		// setPurchaseSubTotal is replaced on the next read. It needs a product with a price and a
		// non-null options collection. Example: price 5.00, options 1.00 and 0.50, quantity 2 give
		// (5.00 + 1.00 + 0.50) × 2 = 13.00. Quantity 0 gives 0.
		this.purchaseSubTotal = getProduct().getPrice();
		
		for (OrderItemOption orderItemOption : getOrderItemOptions()) {
			this.purchaseSubTotal = purchaseSubTotal.add(orderItemOption.getPurchaseSubTotal());
		}
		
		//calculate times quantity
		this.purchaseSubTotal = purchaseSubTotal.multiply(new BigDecimal(getQuantity()));
		
		return purchaseSubTotal;
	}

	/**
	 * @param purchaseSubTotal the purchaseSubTotal to set
	 */
	public void setPurchaseSubTotal(BigDecimal purchaseSubTotal) {
		this.purchaseSubTotal = purchaseSubTotal;
	}

	
	/**
	 * @return the product
	 */
	public Product getProduct() {
		return product;
	}



	/**
	 * @param product
	 *            the product to set
	 */
	public void setProduct(Product product) {
		this.product = product;
	}



	/**
	 * @return the customerOrder
	 */
	public CustomerOrder getCustomerOrder() {
		return customerOrder;
	}



	/**
	 * @param customerOrder
	 *            the customerOrder to set
	 */
	public void setCustomerOrder(CustomerOrder customerOrder) {
		this.customerOrder = customerOrder;
	}



	/**
	 * @return the orderItemOptions
	 */
	public Collection<OrderItemOption> getOrderItemOptions() {
		return orderItemOptions;
	}



	/**
	 * @param orderItemOptions
	 *            the orderItemOptions to set
	 */
	public void setOrderItemOptions(Collection<OrderItemOption> orderItemOptions) {
		this.orderItemOptions = orderItemOptions;
	}

	
	/**
	 * Overridden to compare product and order item option values.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if(!(obj instanceof OrderItem)) {
			return false;
		}
		
		OrderItem oi = (OrderItem)obj;
		
		// The other item's product must be non-null. Options are compared as sets in both
		// directions, so order and repeats are ignored: [a, a, b] matches [a, b].
		if(!oi.getProduct().equals(this.getProduct())){
			return false;
		}
		// forWho and instructions must match, a missing value matching only a missing one.
		if(!Objects.equals(oi.getForWho(), this.getForWho())){
			return false;
		}
		if(!Objects.equals(oi.getInstructions(), this.getInstructions())){
			return false;
		}
		return oi.getOrderItemOptions().containsAll(this.getOrderItemOptions()) &&
			this.getOrderItemOptions().containsAll(oi.getOrderItemOptions());
		
	}


	/**
	 * Follows equals: equal items share their product, whatever their ids.
	 */
	@Override
	public int hashCode() {
		return (this.getProduct() != null) ? this.getProduct().hashCode() : 0;
	}


	
}
