/*
 * Shows one accommodation: its name, its description as HTML or plain text, an image flipper, and
 * book and share buttons. onCreateView inflates the layout and wires the views. It always hides
 * the map and directions buttons, and hides share unless a stored flag is set. getData reads the
 * "accommodationId" argument, skips the request when offline, and fetches the detail through a
 * cache-aware API call. The callback stores the result and calls updateUi while the fragment is
 * still attached. updateUi fills the text views and adds one image view per image to the flipper.
 * onClick opens the booking link or triggers sharing.
 */
package com.seltetor.fragments.property;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.PropertyBaseFragment;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.models.AccommodationDetail;
import com.seltetor.models.Image;
import com.seltetor.models.ScreenConfig;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PageContentAPI;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.FlipperView;
import com.seltetor.widgets.GDTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PropertyAccomodationDetailFragment extends PropertyBaseFragment implements View.OnClickListener {
	private MainActivity mainActivity;
	/**
	 * Stays null until the fetch returns an object; updateUi and the book button both check it
	 * before use.
	 */
	private AccommodationDetail accommodation;

	private FlipperView flipper;
	private RelativeLayout mainLayout;

	/** screen configuration **/
	private ScreenConfig screenConfig;

	private GDTextView accomName;
	private GDTextView unitAddress;
	private TextView aName;
	private TextView accommodationDescription;
	
	private View share;
	private View directions;
	private View book;
	private View map;
	/**
	 * Read from the arguments in getData and reused by the share click; it keeps the int default 0
	 * if getData returned early because the device was offline.
	 */
	private int accommodationId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_property_accomodation_details, null);
		mainActivity = (MainActivity) getLifecycleActivity();

		mainLayout = mainActivity.getMainLayout();
		screenConfig = Utils.applyScreenSettings((MainActivity) getLifecycleActivity(), mainLayout, "PropertyAccomodationDetailFragment");

    	mainActivity.setTitleBar(true, true, SingleAppConfig.getInstance().getHotelName(), "", "PropertyAccomodationDetailFragment");
	    
	    // findViews reads screenConfig, so it must run after applyScreenSettings above has set
	    // that field.
	    findViews(view);
	    
	    // map and directions buttons are always hidden
	    map.setVisibility(View.GONE);
	    directions.setVisibility(View.GONE);
	    // Share stays visible only when the stored boolean under this key reads true.
	    if (!Utils.getSharePersistentBoolean(getLifecycleActivity(), "SHOW_ACCOMMODATIONS_SHARE_BUTTON")) {
	    	share.setVisibility(View.GONE);
	    }
	    
	    return view;
	}
	
	private void findViews(View view) {
		// Every button gets the common button background colour and this fragment as its click
		// listener; onClick acts only on book and share.
		flipper = (FlipperView) view.findViewById(R.id.flipper);
		book = view.findViewById(R.id.book_now);
		book.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		book.setOnClickListener(this);
	
		map = view.findViewById(R.id.accommodations_view_map);
		map.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		map.setOnClickListener(this);

		directions = view.findViewById(R.id.accommodations_view_directions);
		directions.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		directions.setOnClickListener(this);

		share = view.findViewById(R.id.accommodations_share);
		share.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
		share.setOnClickListener(this);
		
		// aName and accomName are looked up with the same id, so they are one view: the colour set
		// through accomName and the text set through aName land on the same widget.
		aName = (TextView)view.findViewById(R.id.accomodation_name);
		accommodationDescription = (TextView)view.findViewById(R.id.detail_content);
		accommodationDescription.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		
		accomName = (GDTextView) view.findViewById(R.id.accomodation_name);
		accomName.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
		unitAddress = (GDTextView) view.findViewById(R.id.unit_address);
		unitAddress.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

		GDTextView descriptionLabel = (GDTextView) view.findViewById(R.id.property_accom_details_text_1);
		descriptionLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
		
		// With transparent tiles on, the same opacity goes to all four button backgrounds;
		// Drawable.setAlpha takes 0 (invisible) to 255 (opaque).
		if (screenConfig.getHasTransparentTiles()) {
			int Alpha = mainActivity.getTransparentTilesOpacity();
			book.getBackground().setAlpha(Alpha);
			map.getBackground().setAlpha(Alpha);
			directions.getBackground().setAlpha(Alpha);
			share.getBackground().setAlpha(Alpha);
		}
	}

	@Override
	protected void getData() {
		// Offline, no request is made and dataGetted keeps its previous value.
		if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
			return;
		}
		
		// Bundle.getInt returns 0 when the key is absent, so a missing argument requests id 0.
		accommodationId = getArguments().getInt("accommodationId");
		
		PageContentAPI api = new PageContentAPI(getLifecycleActivity());
		DefaultHttpCallback callback = new DefaultHttpCallback()
		{
			@Override
			public void onSuccess(ModelResult result)
			{
				accommodation = (AccommodationDetail) result.getObj(); 

				// dataGetted is true whenever a detail object came back.
				dataGetted = (accommodation != null);
				
				// A screen left while the detail was loading has no views to fill.
				if (getLifecycleActivity() != null)
					updateUi();
			}
		};
		api.accommodationDetailsWithCache(accommodationId, callback);
	}
	
	@Override
	protected void updateUi() {
		// With no detail loaded, the views keep their layout defaults.
		if (accommodation != null) {
			aName.setText(accommodation.getName());
			if (SingleAppConfig.getInstance().getAllowHtmlInRoomDescriptions()) {
				// With HTML allowed, the description's markup is rendered as styled text instead
				// of shown as literal tags.
				accommodationDescription.setText(Html.fromHtml(accommodation.getDescription()));
			} else {
				accommodationDescription.setText(accommodation.getDescription());
			}
			List<Image> images = accommodation.getImages();
			if (images != null && !images.isEmpty()) {
				// Each image gets a full-size, centre-cropped ImageView that is added to the
				// flipper before its bitmap is requested, so loading happens into a view already
				// in place.
				for (Image image : images) {
					ImageView imageView = new ImageView(getLifecycleActivity());
					imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					flipper.addFlipperView(imageView);
					displayImage(image.getImageUrl(), imageView);
				}
				// The flipper is shown only when there is at least one image; a null or empty list
				// hides it entirely.
				flipper.setVisibility(View.VISIBLE);
			} else {
				flipper.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public String getScreenName() {
		return Tag;
	}
	
	private void displayImage(String url, ImageView image) {
		// Images are cached on disk and decoded as RGB_565, which uses 2 bytes per pixel and has
		// no alpha channel. A null or empty URL, or a failed load, shows the image_not_available
		// drawable instead.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.drawable.image_not_available)
		.showImageOnFail(R.drawable.image_not_available)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoader.getInstance().displayImage(url, image, options);
	}

	@Override
	public void onClick(View v) {
    	MainActivity activity = (MainActivity) getLifecycleActivity();
		// Only book_now and accommodations_share are handled; map and directions clicks fall
		// through the switch.
		switch (v.getId()) {
			case R.id.book_now:
				// The book URL comes from the fetched detail, so nothing opens until it has loaded.
				if (accommodation != null)
					activity.startFragment(new CustomPageLinkFragment(0, accommodation.getBookUrl()), "Custom-From Link", null, null, null);
				break;
			case R.id.accommodations_share:
				// Shares this unit type by its id; the trailing 0 is passed through to
				// MainActivity.ShareData as it stands.
				activity.ShareData("UnitTypes", accommodationId, 0);
				break;
		}
	}

	public static final String Tag = "Property-Accomodation Detail";
}
