package com.selnenix.core.model;

/**
 * A CMS setting of a company; held by Company, no member is read in this app.
 */
public class CMSSetting extends Persistable {
}
