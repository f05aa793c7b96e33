package com.selnenix.core.model;

/**
 * An integration of a company; held by Company, no member is read in this app.
 */
public class CompanyIntegration extends Persistable {
}
