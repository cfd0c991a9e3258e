/*
 * Sign-in screen for members. onCreateView binds and colors the views and hides the registration
 * link unless the stored "MEMBER_DISPLAY_REGISTRATION" flag is true. onClick sends register to a
 * web view with the signup link and forgot-password to MultiForgotPasswordFragment. Login checks
 * for empty fields and then runs memberLogin. memberLogin chains two requests: the login result is
 * saved and followed by a member-details request, whose saved result leads to loginSuccess. A
 * failed login request restores the button label and shows the error message taken from the
 * response body.
 */
package com.seltetor.fragments.multi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MemberDetail;
import com.seltetor.models.MemberInfo;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * The MultiLoginFragment enables a user to sign in.
 */

public class MultiLoginFragment extends BaseFragment implements View.OnClickListener{
    public static final String Tag = "Multi Login";

	private EditText email;
	private EditText password;
	private ImageButton forgotPwd;
	private Button login;
	private Button register;
	private GDTextView emailContainer;
    private GDTextView passwordContainer;
	private GDTextView registerText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multi_login, null);

        findViews(v);

        // Registration controls are shown only when the persisted flag reads true.
        if(!Utils.getSharePersistentBoolean(getLifecycleActivity(), "MEMBER_DISPLAY_REGISTRATION")){
            register.setVisibility(View.GONE);
            registerText.setVisibility(View.GONE);
        }

        // Click anywhere to get rid of keyboard
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(getLifecycleActivity());
            }
        });

        return v;
    }

    /**
     * Must run before any click handling, since onClick and memberLogin read these fields. Colors
     * come from MultiAppConfig keys.
     */
    private void findViews(View v){
        email = (EditText)v.findViewById(R.id.email);
        password = (EditText)v.findViewById(R.id.password);
        forgotPwd = (ImageButton)v.findViewById(R.id.forgot_pwd);
        forgotPwd.setOnClickListener(this);
        login = (Button)v.findViewById(R.id.login);
        login.setOnClickListener(this);
		login.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("common_button_background"));
		register = (Button)v.findViewById(R.id.login_register);
        register.setTextColor(MultiAppConfig.getInstance().colorForKey("body_links"));
		register.setOnClickListener(this);
		registerText = (GDTextView)v.findViewById(R.id.login_register_text);
        registerText.setTextColor(MultiAppConfig.getInstance().colorForKey("body_content"));
        emailContainer = (GDTextView)v.findViewById(R.id.email_container);
        emailContainer.setTextColor(MultiAppConfig.getInstance().colorForKey("secondary_button_text"));
        emailContainer.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("secondary_button_background"));
        passwordContainer = (GDTextView)v.findViewById(R.id.password_container);
        passwordContainer.setTextColor(MultiAppConfig.getInstance().colorForKey("secondary_button_text"));
        passwordContainer.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("secondary_button_background"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_register:
                // The web view receives a title, the signup link and a type of 1, and is pushed
                // under the tag "Multi Home".
                Bundle bundle = new Bundle();
                bundle.putString("title", "Member Portal");
                bundle.putString("link", MultiAppConfig.getInstance().getMemberSignupLink());
                bundle.putInt("type", 1);
                ((MainActivity) getLifecycleActivity()).startFragment(new MultiWebViewFragment(), "Multi Home", null, bundle, "multi");
                break;

            case R.id.forgot_pwd:
                ((MainActivity)getLifecycleActivity()).startFragment(new MultiForgotPasswordFragment(), MultiForgotPasswordFragment.Tag, null, null, "multi");
                break;

            case R.id.login:
                // Only exactly empty input is rejected, so whitespace-only values pass. The
                // username is checked before the password.
                if(email.getText().toString().equals("")){
                    Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_require_username));
                }else if(password.getText().toString().equals("")){
                    Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), getString(R.string.prompt_require_password));
                }else{
                    memberLogin();
                }
                break;

            default:
                break;
        }
    }

    private void memberLogin(){
        // With no network nothing happens and no dialog is shown.
        if(Utils.isNetworkAvailable(getLifecycleActivity())){
            MembersAPI api = new MembersAPI(getLifecycleActivity());
            DefaultHttpCallback callback = new DefaultHttpCallback(){
                @Override
                public void onSuccess(ModelResult result){
                    MemberInfo info = (MemberInfo)result.getObj();
                    // A null info ends the flow, and the button keeps its in-progress label.
                    if(info != null){
                        // saveMember runs before the details request, which then takes its token
                        // from Utils.getToken.
                        Utils.saveMember(getLifecycleActivity(), info);
                        DefaultHttpCallback detailCallback = new DefaultHttpCallback(){

                            @Override
                            public void onSuccess(ModelResult result) {
                                MemberDetail detail = (MemberDetail)result.getObj();
                                // loginSuccess runs only once a non-null detail has been saved, so
                                // the screen changes only after both requests succeed.
                                if(detail != null){
                                    Utils.saveMemberDetails(getLifecycleActivity(), detail);
                                    loginSuccess();
                                }
                            }
                        };
                        api.memberDetails(Utils.getToken(getLifecycleActivity()), true, detailCallback);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorBody) {
                    login.setText(getString(R.string.login_button));

                    Gson gson = new Gson();
                    MemberInfo errorInfo;
                    try{
                        // The error body is parsed as a MemberInfo so its user message can be
                        // shown. Gson returns null for an empty body, and the null check below
                        // then skips the dialog.
                        errorInfo = gson.fromJson(errorBody, MemberInfo.class);
                    }catch (Exception e){
                        // Probably not a proper object
                        errorInfo = new MemberInfo();
                        errorInfo.setUserMessage(errorBody);
                    }
                    if(errorInfo != null) {
                        Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error), errorInfo.getUserMessage());
                    }
                }
            };

            String clientId = "";
            api.login(email.getText().toString(), password.getText().toString(), clientId, true, callback);
            // The in-progress label is set after the request is issued. Only the failure path sets
            // it back.
            login.setText(getString(R.string.logining_button));
        }
    }

    /**
     * Hides the keyboard and pops this screen before starting MultiHomeFragment.
     */
    private void loginSuccess(){
        Utils.hideSoftInput(getLifecycleActivity());
        ((MainActivity)getLifecycleActivity()).popBackStack();
        ((MainActivity)getLifecycleActivity()).startFragment(new MultiHomeFragment(), "Multi Home", null, null, "multi");
    }

    @Override
    public String getScreenName() {
        return Tag;
    }
}
