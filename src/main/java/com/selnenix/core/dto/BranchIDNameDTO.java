/*
 * Holds a branch's id, name, company id, and active and archive flags, exposed by getters only.
 */
package com.selnenix.core.dto;

import java.io.Serializable;

/**
 * Short form of a branch the user may act for.
 */
public class BranchIDNameDTO implements Serializable {

	/**
	 * The Integer fields can be null when never filled, while unset boolean flags read false.
	 */
	private Integer branchId;
	private String branchName;
	private Integer companyId;
	private boolean active;
	private boolean archive;

	public Integer getBranchId() {
		return branchId;
	}

	public String getBranchName() {
		return branchName;
	}

	public Integer getCompanyId() {
		return companyId;
	}

	public boolean isActive() {
		return active;
	}

	public boolean isArchive() {
		return archive;
	}
}
