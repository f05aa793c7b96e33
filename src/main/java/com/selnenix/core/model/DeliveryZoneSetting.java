package com.selnenix.core.model;

/**
 * A delivery zone setting of a company; held by Company, no member is read in this app.
 */
public class DeliveryZoneSetting extends Persistable {
}
