/*
 * Signs a member in and sends them on to their reservations. A login tap checks that both fields
 * are non-empty, then calls memberLogin. On success, memberLogin saves the member and switches the
 * app to the logged-in state. Forgot password first fetches the member config: a non-empty reset
 * link is opened through MainActivity.navigate, and otherwise, including on request failure, the
 * in-app ForgotPwdFragment is started. An isDigitalKey argument, read before the views are bound,
 * controls the instruction text and the registration links. It is also passed on to the
 * registration and reservation screens.
 */
package com.seltetor.fragments.welcome;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.WelcomeBaseFragment;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.reservations.ReservationListFragment;
import com.seltetor.models.MemberConfig;
import com.seltetor.models.MemberConfigResult;
import com.seltetor.models.MemberInfo;
import com.seltetor.models.MenuItem;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.MembersAPI;
import com.seltetor.sdk.ModelResult;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

public class LoginFragment extends WelcomeBaseFragment implements View.OnClickListener {
    public static final String Tag = "Login";
    private EditText email, password;
    private ImageButton forgotPwd;
    private Button login;
    private Button register;
    private GDTextView loginTitle;
    private TextView loginContent;
    private TextView loginUserNameCode;
    private TextView loginPasswordCode;
    private GDTextView registerText;
    private TextView digitalKeyInstructions;

    /**
     * Set only from the fragment arguments in onCreateView; it defaults to false when no arguments
     * are given.
     */
    private boolean isDigitalKey = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_welcome_login, null);
        RelativeLayout mainLayout = ((MainActivity) getLifecycleActivity()).getMainLayout();
        Utils.applyScreenSettings(
                (MainActivity) getLifecycleActivity(),
                mainLayout,
                "LoginFragment");

        // This must run before findViews, which uses the flag to show or hide the digital key
        // instructions.
        if (getArguments() != null && getArguments().getBoolean("isDigitalKey")) {
            isDigitalKey = true;
        }

        findViews(view);

        // Registration stays visible if the persisted flag is true or the screen is in digital key
        // mode. A missing flag hides it in normal mode.
        if (!Utils.getSharePersistentBoolean(getLifecycleActivity(), "MEMBER_DISPLAY_REGISTRATION") && !isDigitalKey) {
            register.setVisibility(View.GONE);
            registerText.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.hideSoftInput(getLifecycleActivity());
            }
        });

        return view;
    }

    private void findViews(View view) {
        email = (EditText) view.findViewById(R.id.email);
        ((GradientDrawable)email.getBackground()).setStroke(5, SingleAppConfig.getInstance().colorForKey("secondary_button_background"));
        password = (EditText) view.findViewById(R.id.password);
        ((GradientDrawable)password.getBackground()).setStroke(5, SingleAppConfig.getInstance().colorForKey("secondary_button_background"));
        forgotPwd = (ImageButton) view.findViewById(R.id.forgot_pwd);
        forgotPwd.setOnClickListener(this);
        login = (Button) view.findViewById(R.id.login);
        login.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
        login.setOnClickListener(this);
        register = (Button)view.findViewById(R.id.login_register);
        register.setTextColor(SingleAppConfig.getInstance().colorForKey("body_links"));
        register.setOnClickListener(this);
        registerText = (GDTextView)view.findViewById(R.id.login_register_text);
        registerText.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
        loginTitle = (GDTextView) view.findViewById(R.id.login_title);
        loginTitle.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
        loginContent = (TextView) view.findViewById(R.id.login_content);
        loginContent.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
        loginUserNameCode = (TextView) view.findViewById(R.id.login_user_name_code_view);
        loginUserNameCode.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
        loginUserNameCode.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("secondary_button_background"));
        loginPasswordCode = (TextView) view.findViewById(R.id.login_password_code_view);
        loginPasswordCode.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
        loginPasswordCode.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("secondary_button_background"));

        digitalKeyInstructions = (GDTextView) view.findViewById(R.id.digital_key_login_instructions);
        digitalKeyInstructions.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
        digitalKeyInstructions.setText(R.string.digital_key_member_instructions);
        // The instructions are shown only in digital key mode.
        digitalKeyInstructions.setVisibility(isDigitalKey ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.forgot_pwd:
                MembersAPI membersAPI = new MembersAPI(getLifecycleActivity());
                // The progress dialog is closed in both callbacks, after the next screen has been
                // started.
                Progresser.show(getLifecycleActivity(), getString(R.string.prompt_getting_data));

                membersAPI.memberConfig(false, new DefaultHttpCallback() {

                    @Override
                    public void onSuccess(ModelResult result) {
                        // The result object is a MemberConfigResult; an empty reply (null) leads
                        // to the in-app reset screen.
                        MemberConfigResult data = (MemberConfigResult) result.getObj();
                        // A null payload or a null config both count as 'no link'.
                        MemberConfig config = data != null ? data.getMemberConfig() : null;
                        // An empty reset link is treated the same as a missing one, so both lead
                        // to the in-app reset screen.
                        if(config != null && config.getResetPasswordLink() != null && config.getResetPasswordLink().length() > 0) {
                            MenuItem item = new MenuItem();
                            item.setLinkTarget(config.getResetPasswordLink());
                            ((MainActivity) getLifecycleActivity()).navigate(item);
                        } else {
                            ((MainActivity) getLifecycleActivity()).startFragment(
                                     new ForgotPwdFragment(),
                                     ForgotPwdFragment.Tag, null,
                                     null, null);
                        }

                        Progresser.close();
                    }

                    // On a failed config request, the in-app reset screen is opened anyway, so the
                    // user can still ask for a reset.
                    @Override
                    public void onFailure(int statusCode, String response) {
                        ((MainActivity) getLifecycleActivity()).startFragment(
                                new ForgotPwdFragment(),
                                ForgotPwdFragment.Tag, null,
                                null, null);
                        Progresser.close();
                    }
                });

                break;
            case R.id.login:
                // Only an exact empty string is rejected here; a value of spaces is passed on to
                // the server.
                if (email.getText().toString().equals("")) {
                    Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error),
                            getString(R.string.prompt_require_username));
                } else if (password.getText().toString().equals("")) {
                    Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error),
                            getString(R.string.prompt_require_password));
                } else {
                    memberLogin(email.getText().toString(), password.getText()
                            .toString());
                }
                break;
            case R.id.login_register:
                // The digital key mode is passed on so the registration page can keep it.
                Bundle data = new Bundle();
                data.putBoolean("isDigitalKey", isDigitalKey);

                ((MainActivity) getLifecycleActivity())
                        .startFragment(
                                new CustomPageLinkFragment(CustomPageLinkFragment.TYPE_REGISTRATION),
                                "Custom-From Link",
                                null, data, null);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.hideSoftInput(getLifecycleActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getLifecycleActivity())
                .setTitleBar(
                        false,
                        false,
                        getString(R.string.title_welcome), SingleAppConfig.getInstance().getHotelName(),
                        "LoginFragment");
    }

    @Override
    protected void updateUi() {

    }

    @Override
    protected void getData() {

    }

    @Override
    public String getScreenName() {
        return Tag;
    }

    /**
     * Works through the static MainActivity instance and checks the login field for null at each
     * use. login is assigned only in findViews, so it stays null until this fragment has built its
     * view.
     */
    public void memberLogin(String userName, String userPassword) {
        if (!Utils.isNetworkAvailable(MainActivity.mainActivityInstance))
            return;

        MembersAPI membersAPI = new MembersAPI(MainActivity.mainActivityInstance);
        DefaultHttpCallback cb = new DefaultHttpCallback() {

            @Override
            public void onSuccess(ModelResult result) {
                MemberInfo member = (MemberInfo) result.getObj();
                // A null member leaves the app logged out and runs nothing further here.
                if (member != null) {
                    Utils.saveMember(MainActivity.mainActivityInstance, member);
                    loginSuccess();
                }


            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (login != null)
                    login.setText(getString(R.string.login_button));
                // The error body is parsed as a MemberInfo JSON object to get its user message. A
                // plain-text body, such as a bare error sentence, makes parsing throw, and the raw
                // text is then used as the message.
                Gson gson = new Gson();
                MemberInfo memberInfo;
                try {
                    memberInfo = gson.fromJson(response,
                            MemberInfo.class);
                } catch (Exception e) {
                    memberInfo = new MemberInfo();
                    memberInfo.setUserMessage(response);
                }
                // Gson returns null for a null or empty body, so in that case no dialog is shown.
                // No dialog appears either when the view was never built.
                if (memberInfo != null && login != null)
                    Prompt.showDialog(MainActivity.mainActivityInstance,
                            getString(R.string.prompt_error),
                            memberInfo.getUserMessage());
            }
        };

        membersAPI.login(userName, userPassword, cb);

        if (login != null)
            login.setText(getString(R.string.logining_button));
    }

    // Resets the login button and switches the app to the logged-in state
    private void loginSuccess() {
        if (login != null) {
            login.setText(getString(R.string.login_button));
        }

        // switchLogin runs first, then the current back-stack entry is popped, so the next screen
        // is pushed in place of the login screen.
        MainActivity.mainActivityInstance.switchLogin();
        MainActivity.mainActivityInstance.popBackStack();
        Bundle data = new Bundle();
        data.putBoolean("isDigitalKey", isDigitalKey);

        // With a built view the reservation list opens, carrying the digital key flag. Without
        // one, the app navigates straight to the digital key link target.
        if (login != null) {
            MainActivity.mainActivityInstance.startFragment(new ReservationListFragment(), "Reservation-List", null, data, null);
        } else {
            MenuItem item = new MenuItem();
            item.setLinkTarget("/digitalKey");
            MainActivity.mainActivityInstance.navigate(item);
        }

        // The tab menu is enabled only after a successful login.
        MainActivity.mainActivityInstance.setTabMenu(true);
    }
}
