package com.selnenix.core.model;

import com.selnenix.core.dto.BranchIDNameDTO;
import com.selnenix.core.dto.CompanyIDNameDTO;

import java.util.Collection;
import java.util.List;

/**
 * The signed-in user, with the companies, branches and roles it may act for.
 */
public class User extends Persistable {

	private String username;
	/**
	 * Not sent by the server; the sign-in copies the typed password here so that the
	 * splash screen can sign in again.
	 */
	private String password;
	private List<CompanyIDNameDTO> companyIDNameDTOs;
	private List<BranchIDNameDTO> branchIDNameDTOs;
	private Collection<Integer> storeIds;
	private Collection<Role> roles;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public List<CompanyIDNameDTO> getCompanyIDNameDTOs() {
		return companyIDNameDTOs;
	}

	public List<BranchIDNameDTO> getBranchIDNameDTOs() {
		return branchIDNameDTOs;
	}

	public Collection<Integer> getStoreIds() {
		return storeIds;
	}

	public Collection<Role> getRoles() {
		return roles;
	}
}
