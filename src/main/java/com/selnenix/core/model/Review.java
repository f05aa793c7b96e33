package com.selnenix.core.model;

/**
 * A customer review of an order; held by CustomerOrder, no member is read in this app.
 */
public class Review extends Persistable {
}
