/*
 * Carries the username and password that UserService.authenticateUser fills and sends as the
 * sign-in body; it has setters only.
 */
package com.selnenix.core.dto;

import java.io.Serializable;

/**
 * Credentials sent to sign in.
 */
public class UserDTO implements Serializable {

	private String username;
	private String password;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
