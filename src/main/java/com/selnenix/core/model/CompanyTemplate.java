package com.selnenix.core.model;

/**
 * A template of a company; held by Company, no member is read in this app.
 */
public class CompanyTemplate extends Persistable {
}
