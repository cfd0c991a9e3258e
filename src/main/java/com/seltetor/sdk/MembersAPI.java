/*
 * Each method starts from the common parameters of getInitParams and adds its own fields. It then
 * hands BaseAPI.execute the path, the HTTP method, form mode, the model class to parse the reply
 * into and the caller's callback. The methods return at once and never wait for the reply. Both
 * login overloads send UserName and Password. The longer one also sends ClientId and Multi.
 */
package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.CallResult;
import com.seltetor.models.MemberConfigResult;
import com.seltetor.models.MemberDetail;
import com.seltetor.models.MemberInfo;

import java.util.Map;

/**
 * Member calls: sign-in, details, member config and password reset.
 * The boolean of memberDetails and memberConfig is kept for the callers' form; replies are not cached.
 */
public class MembersAPI extends BaseAPI {
	private static final String LOGIN_URL = "/members/login";
	private static final String DETAILS_URL = "/members/details";
	private static final String CONFIG_URL = "/members/config";
	private static final String RESET_PASSWORD_URL = "/members/reset-password";

	public MembersAPI(Context context) {
		super(context);
	}

	public void login(String userName, String password, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("UserName", userName);
		params.put("Password", password);
		// The reply is parsed as MemberInfo, the type that Utils.saveMember takes.
		execute(LOGIN_URL, METHOD_POST, params, MODE_FORM, MemberInfo.class, null, callback);
	}

	public void login(String email, String password, String clientId, boolean multi, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("UserName", email);
		params.put("Password", password);
		params.put("ClientId", clientId);
		// Multi is sent as the text "true" or "false".
		params.put("Multi", Boolean.toString(multi));
		execute(LOGIN_URL, METHOD_POST, params, MODE_FORM, MemberInfo.class, null, callback);
	}

	public void memberDetails(String token, boolean useCache, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		// Details are asked for by member token, not by user name.
		params.put("MemberToken", token);
		execute(DETAILS_URL, METHOD_GET, params, MODE_FORM, MemberDetail.class, null, callback);
	}

	public void memberConfig(boolean useCache, HttpCallback callback) {
		// Only the common parameters are sent, because the config call needs no member field.
		execute(CONFIG_URL, METHOD_GET, getInitParams(), MODE_FORM, MemberConfigResult.class, null, callback);
	}

	public void resetPassword(String email, HttpCallback callback) {
		Map<String, String> params = getInitParams();
		params.put("Email", email);
		// The reply is parsed as a CallResult, like the other calls that only report an outcome.
		execute(RESET_PASSWORD_URL, METHOD_POST, params, MODE_FORM, CallResult.class, null, callback);
	}
}
