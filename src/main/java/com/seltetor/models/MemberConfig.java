package com.seltetor.models;

/**
 * Member settings of the property; a non-empty reset link replaces the in-app reset screen.
 */
public class MemberConfig {
	private String resetPasswordLink;

	public String getResetPasswordLink() { return resetPasswordLink; }
}
