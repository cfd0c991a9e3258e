/*
 * Lets a user ask the server for a password reset by email. onCreateView inflates the screen and
 * themes its views. The login button runs resetPwd, which checks the network and the email text
 * before calling MembersAPI.resetPassword. While the request is pending, the button shows a
 * processing label. A success dialog pops this screen once dismissed, and a failure dialog leaves
 * it in place. Cancel pops the back stack directly.
 */
package com.seltetor.fragments.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.WelcomeBaseFragment;
import com.seltetor.models.CallResult;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Prompt;

public class ForgotPwdFragment extends WelcomeBaseFragment implements
        View.OnClickListener {

    public static final String Tag = "Forgot Password";
    private Button cancel, login;
    private TextView title, loginContent, loginUserNameCode;
    private EditText email;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null parent means the root's XML layout params are not resolved against the container.
        View v = inflater.inflate(R.layout.f_welcome_forgot_pwd, null);
        findViews(v);

        // Taps on the background, outside the input field, dismiss the soft keyboard.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.hideSoftInput(getLifecycleActivity());
            }
        });
        return v;
    }

    /**
     * Colors are looked up by theme key in SingleAppConfig on every inflate, so the screen follows
     * the configured palette. The same button-background color is used as text color on the code
     * label.
     */
    private void findViews(View v) {
        email = (EditText) v.findViewById(R.id.email);
        cancel = (Button) v.findViewById(R.id.cancel);
        cancel.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
        cancel.setOnClickListener(this);
        login = (Button) v.findViewById(R.id.login);
        login.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
        login.setOnClickListener(this);
        title = (TextView) v.findViewById(R.id.forgot_pwd_title);
        title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
        loginContent = (TextView) v.findViewById(R.id.login_content);
        loginContent.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
        loginUserNameCode = (TextView) v.findViewById(R.id.login_user_name_code_view);
        loginUserNameCode.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
        loginUserNameCode.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("secondary_button_background"));
    }

    /**
     * Views are told apart by resource id, so only the two buttons registered in findViews reach
     * this switch.
     */
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.cancel:
                ((MainActivity) getLifecycleActivity()).popBackStack();
                break;
            case R.id.login:
                // Go to the reset password
                resetPwd();
                break;
        }
    }

    /**
     * Hiding the keyboard here keeps it from staying open when another screen replaces this one.
     */
    public void onPause() {
        super.onPause();
        Utils.hideSoftInput(getLifecycleActivity());
    }

    /**
     * The title bar is set again on every resume, so it is restored when this screen comes back
     * from the back stack.
     */
    public void onResume() {
        super.onResume();
        ((MainActivity) getLifecycleActivity()).setTitleBar(
                true,
                false,
                getString(R.string.title_welcome),
                SingleAppConfig.getInstance().getHotelName(), "ForgotPwdFragment");
    }

    protected void updateUi() {

    }

    protected void getData() {

    }

    @Override
    public String getScreenName() {
        return Tag;
    }

    // Reset Password
    private void resetPwd() {

        // Without a network this method ends quietly; it shows no dialog of its own.
        if (!Utils.isNetworkAvailable(getLifecycleActivity()))
            return;

        // The blank check comes before the format check, so an empty or whitespace-only field gets
        // the 'email required' message rather than 'invalid email'.
        if (StringUtils.isBlank(email.getText().toString())) {
            Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error),
                    getString(R.string.prompt_require_email));
            return;
        }
        if (!Utils.validEmail(email.getText().toString())) {
            Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error),
                    getString(R.string.prompt_invalid_email));
            return;
        }

        MembersAPI membersAPI = new MembersAPI(getLifecycleActivity());
        DefaultHttpCallback cb = new DefaultHttpCallback() {

            @Override
            public void onSuccess(ModelResult result) {
                CallResult callResult = (CallResult) result.getObj();
                // Only a non-null, successful result pops this screen, and that happens after the
                // dialog is dismissed; a null result goes to the else branch with no message.
                if (callResult != null && callResult.isSuccess()) {
                    View.OnClickListener clicker = new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            ((MainActivity) getLifecycleActivity()).popBackStack();
                        }
                    };

                    Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_success),
                            callResult.getMessage(), clicker);
                } else {
                    Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_failed),
                            callResult != null ? callResult.getMessage() : null);
                }
                // The button label goes back to its reset text in both branches, undoing the
                // processing label set after the request.
                login.setText(getString(R.string.reset_pwd_button));

            }
        };
        // The request is issued before the label changes, and the callback later restores it.
        membersAPI.resetPassword(email.getText().toString(), cb);
        login.setText(getString(R.string.processing_button));
    }

}
