package com.selnenix.core.model;

/**
 * A website of a company; held by Company, no member is read in this app.
 */
public class Website extends Persistable {
}
