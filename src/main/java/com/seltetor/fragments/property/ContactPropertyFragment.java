/*
 * Shows a contact screen with a call button and an email button for the property. Both buttons
 * start hidden. getData fetches the property data (through the API's cache-aware call) behind a
 * progress dialog, then reveals each button only when the matching phone number or email address
 * is non-empty. A call click asks for confirmation in an OK/Cancel prompt that shows the number
 * and hands it to an OnCallListener. An email click opens a mailto link.
 */
package com.seltetor.fragments.property;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.listeners.OnCallListener;
import com.seltetor.models.PropertyData;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PropertyAPI;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

public class ContactPropertyFragment extends BaseFragment {
	private MainActivity mainActivity;
	/**
	 * Set only in getData's success callback; both click handlers read it, and the buttons stay
	 * GONE until that callback finds a phone or email here.
	 */
	private PropertyData property;
	private RelativeLayout mainLayout;

	/** screen configuration **/
	private ScreenConfig screenConfig;
	// Call Now
	// Icon
	private TextView callNowIcon;
	// Label
	private TextView callNowLabel;
	private LinearLayout callNowButton;

	// Send Email
	// Icon
	private TextView sendEmailIcon;
	// Label
	private TextView sendEmailLabel;
	private LinearLayout sendEmailButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own layout parameters are not applied
		// against a container.
		View view = inflater.inflate(R.layout.contact_property, null);
		mainActivity = (MainActivity) getLifecycleActivity();

		mainLayout = mainActivity.getMainLayout();
		// applyScreenSettings is called with this class's name as the screen key and returns the
		// configuration for that screen.
		screenConfig = Utils.applyScreenSettings((MainActivity) getLifecycleActivity(), mainLayout, "ContactPropertyFragment");

		// The fragment's Tag is passed as the title text, so the title and getScreenName share one
		// string.
		mainActivity.setTitleBar(true, true, Tag, "", "ContactPropertyFragment");
		findViews(view);
		return view;
	}
	
	/**
	 * find view by id
	 * @param view
	 */
	private void findViews(View view) {
		callNowButton = (LinearLayout) view.findViewById(R.id.call_now_button);
		callNowButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		callNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is shown as the prompt message and also given to OnCallListener,
				// which receives the user's choice from the dialog.
				Prompt.showOkCancelDialog(getLifecycleActivity(), getString(R.string.prompt_confirmation), property.getInformation().getPhone(), new OnCallListener(getLifecycleActivity(), property.getInformation().getPhone()));
			}
		});
		// Hidden until getData confirms a non-empty phone number, so the handler above never runs
		// with no property loaded.
		callNowButton.setVisibility(View.GONE);
		callNowIcon = (TextView) callNowButton.findViewById(R.id.call_now_icon);
		callNowIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		// Html.fromHtml turns the character entity into a single character for the icon text view.
		callNowIcon.setText(Html.fromHtml("&#xe0ea;"));
		
		callNowLabel = (TextView) callNowButton.findViewById(R.id.call_now_label);
		callNowLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		callNowLabel.setText("CALL NOW");

		sendEmailButton = (LinearLayout) view.findViewById(R.id.send_email_button);
		sendEmailButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		sendEmailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		// Hidden for the same reason as the call button, until a non-empty email address is found.
		sendEmailButton.setVisibility(View.GONE);
		sendEmailIcon = (TextView) sendEmailButton.findViewById(R.id.send_email_icon);
		sendEmailIcon.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		sendEmailIcon.setText(Html.fromHtml("&#xe139;"));
		
		sendEmailLabel = (TextView) sendEmailButton.findViewById(R.id.send_email_label);
		sendEmailLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("common_button_text"));
		sendEmailLabel.setText("SEND EMAIL");
	}

	@Override
	protected void getData() {
		// The dialog is closed at the end of onSuccess below.
		Progresser.show(mainActivity, getString(R.string.prompt_getting_data));

		PropertyAPI api = new PropertyAPI(getLifecycleActivity());
		api.dataWithCache(new DefaultHttpCallback()
		{
			@Override
			public void onSuccess(ModelResult result)
			{
				ContactPropertyFragment.this.property = (PropertyData)result.getObj();
				
				// dataGetted is the flag inherited from BaseFragment and is true whenever any
				// property object came back, even one without contact information.
				dataGetted = (property != null);

				// Each button is checked on its own. For example, email "" with phone "555" shows
				// only the call button, and a null getInformation() leaves both hidden.
				if (property != null && property.getInformation() != null) {
					if (property.getInformation().getEmail() != null && property.getInformation().getEmail().length() > 0) {
						sendEmailButton.setVisibility(View.VISIBLE);
					}
		
					if (property.getInformation().getPhone() != null && property.getInformation().getPhone().length() > 0) {
						callNowButton.setVisibility(View.VISIBLE);
					}
				}

				Progresser.close();
			}
		});
	}
	
	/**
	 * send a email to property
	 */
	private void sendEmail() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        // The address is placed after "mailto:" as it is, followed by a fixed subject and an empty
        // body parameter.
        Uri uri = Uri.parse("mailto:" + property.getInformation().getEmail() + "?subject=Mobile App - Contact Request&body=");
        intent.setData(uri);
		// ACTION_VIEW with a mailto URI lets the system choose an app that handles email links.
		startActivity(intent);
	}

	@Override
	public String getScreenName() {
		return Tag;
	}

	/**
	 * Used as both the title-bar text and the screen name.
	 */
	public static final String Tag = "Contact Property";
}
