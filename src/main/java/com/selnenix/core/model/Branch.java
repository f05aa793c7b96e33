/*
 * Holds one branch of a company as the server sends it: name, owning company, status flags, tax
 * number, time zone, its services and two sets of opening times. Dated opening times and weekly
 * day opening times live in separate collections, and nothing here merges them.
 */
package com.selnenix.core.model;

import java.util.Collection;

/**
 * A branch (store) of a company, with its services and opening times.
 */
public class Branch extends Persistable {

	private String name;
	private Integer companyId;
	/**
	 * active and archive have setters but no getters in this class, so their values are only
	 * written here.
	 */
	private boolean active;
	private boolean archive;
	private boolean hasDriverToStoreNotificationStatus;
	private boolean outsourcedDelivery;
	private String taxNumber;
	/**
	 * A TimeZone id such as "Europe/London"; opening times are read in this zone.
	 */
	private String timeZone;
	private Collection<Service> services;
	/**
	 * Dated entries, which per DateOpeningTime override the weekly ones.
	 */
	private Collection<DateOpeningTime> dateOpeningTimes;
	private Collection<DayOpeningTime> dayOpeningTimes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public void setCompanyId(Integer companyId) {
		this.companyId = companyId;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setArchive(boolean archive) {
		this.archive = archive;
	}

	public boolean getHasDriverToStoreNotificationStatus() {
		return hasDriverToStoreNotificationStatus;
	}

	public boolean isOutsourcedDelivery() {
		return outsourcedDelivery;
	}

	public String getTaxNumber() {
		return taxNumber;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public Collection<Service> getServices() {
		return services;
	}

	public Collection<DateOpeningTime> getDateOpeningTimes() {
		return dateOpeningTimes;
	}

	public Collection<DayOpeningTime> getDayOpeningTimes() {
		return dayOpeningTimes;
	}
}
