package com.selnenix.core.dto;

import java.io.Serializable;

/**
 * Short form of a company the user belongs to.
 */
public class CompanyIDNameDTO implements Serializable {

	private Integer companyId;

	public Integer getCompanyId() {
		return companyId;
	}
}
