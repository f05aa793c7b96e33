package com.selnenix.core.model;

/**
 * Country of a company; held by Company, no member is read in this app.
 */
public class Country extends Persistable {
}
