package com.selnenix.core.rule;

import com.selnenix.core.model.Persistable;

/**
 * A rule for an address field of a company; held by Company, no member is read in this app.
 */
public class AddressFieldRule extends Persistable {
}
