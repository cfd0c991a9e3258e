package com.seltetor.models;

/**
 * Reply of the member config call.
 */
public class MemberConfigResult {
	private MemberConfig memberConfig;

	public MemberConfig getMemberConfig() { return memberConfig; }
}
