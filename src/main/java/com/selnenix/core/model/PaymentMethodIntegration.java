package com.selnenix.core.model;

/**
 * A payment method integration of a company; held by Company, no member is read in this app.
 */
public class PaymentMethodIntegration extends Persistable {
}
