/*
 * Shows a form that takes an email address and asks the members service to reset that account's
 * password. Clicking the login button runs resetPwd, which checks for a network connection and
 * rejects a blank or malformed address with an error dialog. Otherwise it calls
 * MembersAPI.resetPassword with a callback. While the request runs, the button reads as
 * processing. The callback restores the label and shows a failure or success dialog, and the
 * success dialog is given a listener that pops this screen off the back stack. The cancel button
 * pops the screen at once.
 */
package com.seltetor.fragments.multi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.CallResult;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.dialogs.Prompt;

/**
 * The MultiForgotPasswordFragment enables a user to reset their password.
 */

public class MultiForgotPasswordFragment extends BaseFragment implements View.OnClickListener {
    public static final String Tag = "Multi Forgot Password";

    private EditText email;
    private Button cancel;
    private Button login;
    private GDTextView loginUsernameCode;

    public MultiForgotPasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The view is inflated without a parent, so the root's layout attributes are not resolved
        // against the container.
        View v = inflater.inflate(R.layout.multi_forgot_password, null);

        findViews(v);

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
     * Must run before onClick or resetPwd, since both read the fields bound here. Both buttons
     * route clicks to this fragment's onClick and take their colors from MultiAppConfig keys.
     */
    private void findViews(View v){
        email = (EditText)v.findViewById(R.id.email);
        cancel = (Button)v.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        cancel.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("common_button_background"));
        login = (Button)v.findViewById(R.id.login);
        login.setOnClickListener(this);
        login.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("common_button_background"));
        loginUsernameCode = (GDTextView)v.findViewById(R.id.login_username_code);
        loginUsernameCode.setTextColor(MultiAppConfig.getInstance().colorForKey("secondary_button_text"));
        loginUsernameCode.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("secondary_button_background"));
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and login buttons are registered with this listener, so the default
        // branch is never reached from this layout.
        switch (v.getId()){
            case R.id.cancel:
                ((MainActivity)getLifecycleActivity()).popBackStack();
                break;

            case R.id.login:
                resetPwd();
                break;

            default:
                break;
        }
    }

    private void resetPwd() {
        // With no network the method does nothing: no dialog appears and the button label is
        // unchanged.
        if (Utils.isNetworkAvailable(getLifecycleActivity())) {
            // The blank check comes first, so empty input gets the "email required" message rather
            // than the "invalid email" one.
            if (StringUtils.isBlank(email.getText().toString())) {
                Prompt.showDialog(getLifecycleActivity(),
                        getString(R.string.prompt_error),
                        getString(R.string.prompt_require_email));
            } else if (!Utils.validEmail(email.getText().toString())) {
                Prompt.showDialog(getLifecycleActivity(),
                        getString(R.string.prompt_error),
                        getString(R.string.prompt_invalid_email));
            } else {
                MembersAPI api = new MembersAPI(getLifecycleActivity());
                DefaultHttpCallback callback = new DefaultHttpCallback(){
                    @Override
                    public void onSuccess(ModelResult model) {
                        CallResult result = (CallResult)model.getObj();
                        // A null result counts as a failure, and the dialog then gets a null
                        // message.
                        if(result == null || !result.isSuccess()){
							Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_failed), result != null ? result.getMessage() : null);
                        }else{
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((MainActivity) getLifecycleActivity()).popBackStack();
                                }
                            };

                            Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_success), result.getMessage(), onClickListener);
                        }
                        // Runs after either dialog. This callback overrides only onSuccess, so the
                        // label is restored only on this path.
                        login.setText(getString(R.string.reset_pwd_button));
                    }
                };
                api.resetPassword(email.getText().toString(), callback);
                // The processing label is set after the request is issued; the success callback
                // switches it back.
                login.setText(getString(R.string.processing_button));
            }
        }
    }

    @Override
    public String getScreenName() {
        return Tag;
    }
}
