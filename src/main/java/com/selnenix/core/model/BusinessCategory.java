package com.selnenix.core.model;

/**
 * A business category of a company; held by Company, no member is read in this app.
 */
public class BusinessCategory extends Persistable {
}
