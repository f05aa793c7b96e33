package com.selnenix.core.service;

import com.selnenix.core.model.Persistable;

/**
 * Self-isolation settings of a branch service; held by Service, no member is read in this app. A
 * plain data class, not a REST wrapper.
 */
public class SelfIsolationService extends Persistable {
}
