package com.selnenix.core.model;

/**
 * Settings of a company; held by Company, no member is read in this app.
 */
public class CompanySetting extends Persistable {
}
