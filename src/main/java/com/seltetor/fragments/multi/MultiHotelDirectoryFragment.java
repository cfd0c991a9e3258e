/*
 * Shows a two-level directory of property categories and properties fetched through
 * MultiPropertyCategoriesAPI. onCreate reads the category id from the arguments, onAttach keeps
 * the activity, and onCreateView binds the scroll views and containers that getData's callbacks
 * later fill. The response either fills two alternating columns of category tiles, or, when there
 * is one category with no sub-categories, triggers a second request whose properties are listed as
 * cards. Picking a category with several properties opens a new instance of this fragment for that
 * category's id. Picking a lone property or a property card calls ConfigureSingleApp with its
 * client name.
 */
package com.seltetor.fragments.multi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.seltetor.R;
import com.seltetor.config.MultiAppConfig;
import com.seltetor.fragments.BaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.models.MenuItem;
import com.seltetor.models.MultiComponent;
import com.seltetor.models.MultiProperty;
import com.seltetor.models.MultiPropertyCategory;
import com.seltetor.models.Property;
import com.seltetor.models.PropertyCategory;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.MultiPropertyCategoriesAPI;
import com.seltetor.utils.TileBackgroundUtils;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.MultiNavigation;
import com.seltetor.widgets.RectButton;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MultiHotelDirectoryFragment extends BaseFragment {
    public static final String Tag = "Multi Hotel Directory";

    /**
     * Categories to show as tiles. getData sets this just before calling updateCategories.
     */
    List<PropertyCategory> propertyCategories;
    /**
     * Properties to show as cards. The nested properties callback sets this before
     * updateProperties or the single-property shortcut.
     */
    List<Property> properties;
    /**
     * Id of the category whose children are requested; 0 when the fragment was started without
     * arguments.
     */
    int propertyCategory;
    /**
     * Used for API construction, resources and casts to MainActivity. It is assigned in onAttach,
     * so it is null before the fragment is attached.
     */
    protected Activity mActivity;
    private MultiNavigation multiNavigation;
    private ScrollView categoryList;
    private ScrollView propertyList;
    private LinearLayout propertyContainer;
    private LinearLayout buttonsLeft;
    private LinearLayout buttonsRight;

    @Override
    public void onCreate(Bundle savedInstancedState) {
        super.onCreate(savedInstancedState);
        propertyCategory = 0;
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Bundle.getInt also yields 0 when the "categoryId" key is absent, so a bundle without
            // that key behaves like no bundle.
            propertyCategory = bundle.getInt("categoryId");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multi_hotel_directory, container, false);

        // multiNavigation and both lists are touched only from getData's callbacks, so they must
        // be bound here before a response arrives.
        multiNavigation = (MultiNavigation)view.findViewById(R.id.multiNavigation);

        categoryList = (ScrollView)view.findViewById(R.id.directory_category_list);
        categoryList.setBackgroundColor(Color.BLACK);
        propertyList = (ScrollView)view.findViewById(R.id.directory_property_list);
        propertyList.setBackgroundColor(Color.BLACK);
        propertyContainer = (LinearLayout)view.findViewById(R.id.directory_property_list_container);
        buttonsLeft = (LinearLayout)view.findViewById(R.id.directory_list_buttons_left);
        buttonsRight = (LinearLayout)view.findViewById(R.id.directory_list_buttons_right);

        return view;
    }

    /**
     * Starts the categories request for propertyCategory. Which view is shown is decided entirely
     * inside the callback.
     */
    @Override
    protected void getData() {
        MultiPropertyCategoriesAPI propertyCategoriesApi = new MultiPropertyCategoriesAPI(mActivity);
        DefaultHttpCallback callback = new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult modelResult) {
                MultiPropertyCategory result = (MultiPropertyCategory)modelResult.getObj();
                String title = MultiAppConfig.getInstance().getHotelDirectoryLabel();
                // Falls back to the directory string when the configured label is null or empty.
                if(title == null || title.length() == 0){
                    title = mActivity.getString(R.string.directory);
                }
                multiNavigation.setMultiNavigationTitle(title);
                // For example, one category with no sub-categories fetches its properties, one
                // category with three sub-categories shows those three tiles, and two top-level
                // categories show both tiles.
                if(result.getCategories().size() == 1) {
                    PropertyCategory category = result.getCategories().get(0);
                    if(category.getSubCategories().size() == 0){
                        // The title set just above is replaced by the category's own name in this
                        // branch.
                        multiNavigation.setMultiNavigationTitle(category.getCategoryName());
                        MultiPropertyCategoriesAPI propertyAPI = new MultiPropertyCategoriesAPI(mActivity);
                        DefaultHttpCallback propertyCallback = new DefaultHttpCallback() {
                            @Override
                            public void onSuccess(ModelResult modelResult) {
                                MultiProperty propertyResult = (MultiProperty)modelResult.getObj();
                                properties = propertyResult.getProperties();
                                // Exactly one property skips the list and opens that property
                                // directly. Any other count, including zero, goes to
                                // updateProperties.
                                if(properties.size() == 1){
                                    ((MainActivity)mActivity).ConfigureSingleApp(properties.get(0).getClientName(), false);
                                }else{
                                    // Fill in the properties
                                    updateProperties();
                                }
                            }
                        };
                        // The properties are requested by the single category's id.
                        propertyAPI.properties(category.getCategoryId(), 0.0, 0.0, "", propertyCallback);
                    }else{
                        // Fill in the sub-categories
                        propertyCategories = category.getSubCategories();
                        updateCategories();
                    }
                }else{
                    // Fill in the categories
                    propertyCategories = result.getCategories();
                    updateCategories();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorBody){
                // Failure only delegates to the default handling, so neither list is made visible
                // here.
                super.onFailure(statusCode, errorBody);
            }
        };
        propertyCategoriesApi.categories(propertyCategory, callback);
    }

    /**
     * Does nothing when propertyCategories is null. It shows the category list, hides the property
     * list, and clears both columns so that a repeat call does not duplicate tiles.
     */
    private void updateCategories(){
        if(propertyCategories != null){
            categoryList.setVisibility(View.VISIBLE);
            propertyList.setVisibility(View.GONE);
            if(buttonsLeft.getChildCount() > 0){
                buttonsLeft.removeAllViews();
            }
            if(buttonsRight.getChildCount() > 0){
                buttonsRight.removeAllViews();
            }
            // Alternate buttons between the left and right columns
            boolean change = true;
            for(PropertyCategory category: propertyCategories){
                RectButton button = categoryButton(category);
                if (change){
                    buttonsLeft.addView(button);
                }else{
                    buttonsRight.addView(button);
                }
                // Flipping after each tile alternates columns. With five categories, the left
                // column gets the first, third and fifth, and the right column gets the second and
                // fourth.
                change = !change;
            }
        }
    }

    /**
     * Builds one full-width tile. The tile's background comes from TileBackgroundUtils, which is
     * given the category image URL as its only argument. A label, uppercased and in a fixed font,
     * is set only when the name is non-empty.
     */
    private RectButton categoryButton(final PropertyCategory category){
        RectButton button = new RectButton(mActivity, "Full");
        MenuItem title = new MenuItem();
        title.setBackgroundColor(MultiAppConfig.getInstance().stringColorForKey("common_button_background"));
        String[] urls = {category.getCategoryImageUrl()};
        TileBackgroundUtils tbu = new TileBackgroundUtils(button, title, true);
        tbu.execute(urls);
        if(category.getCategoryName() != null && category.getCategoryName().length() > 0) {
            title.setDisplayTileLabel(true);
            button.setButtonText(category.getCategoryName().toUpperCase());
            button.setButtonTextSize(mActivity.getResources().getDimensionPixelSize(R.dimen.text_size_20));
            button.setTextTypeface("fonts/ProximaNovaCondensed-Semibold.otf");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one property opens it directly. Zero or several push a new directory
                // screen, which requests this category's children through the "categoryId"
                // argument read in onCreate.
                if(category.getProperties().size() == 1){
                    ((MainActivity)mActivity).ConfigureSingleApp(category.getProperties().get(0).getClientName(), false);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("categoryId", category.getCategoryId());
                    ((MainActivity) mActivity).startFragment(new MultiHotelDirectoryFragment(), MultiHotelDirectoryFragment.Tag, null, bundle, "multi");
                }
            }
        });
        // A bottom margin separates tiles stacked in the same column.
        int marginBottom = mActivity.getResources().getDimensionPixelSize(R.dimen.spacing_4);
        button.setMargins(0, 0, 0, marginBottom);
        return button;
    }

    /**
     * Does nothing when properties is null. It swaps the visible list, clears previous cards, and
     * inflates one card per property into the property container.
     */
    private void updateProperties(){
        if(properties != null){
            categoryList.setVisibility(View.GONE);
            propertyList.setVisibility(View.VISIBLE);
            if(propertyContainer.getChildCount() > 0){
                propertyContainer.removeAllViews();
            }
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            for(final Property property: properties){
                View v = inflater.inflate(R.layout.multi_hotel_directory_property, null, false);

                ImageView propertyImage = (ImageView)v.findViewById(R.id.directory_property_main_image);
                // This local variable shadows the field of the same name and refers to the card's
                // info panel, which is why the finished card is added through
                // this.propertyContainer.
                LinearLayout propertyContainer = (LinearLayout)v.findViewById(R.id.property_info_container);
                GDTextView name = (GDTextView)v.findViewById(R.id.directory_property_name);
                GDTextView address = (GDTextView)v.findViewById(R.id.directory_property_address);
                GDTextView distance = (GDTextView)v.findViewById(R.id.directory_property_distance);
                RelativeLayout priceContainer = (RelativeLayout)v.findViewById(R.id.property_price_container);
                GDTextView price = (GDTextView)v.findViewById(R.id.property_price);
                RelativeLayout ratingContainer = (RelativeLayout)v.findViewById(R.id.property_rating_container);
                ImageView rating = (ImageView)v.findViewById(R.id.rating_image);
                GDTextView ratingText = (GDTextView)v.findViewById(R.id.rating_text);
                GDTextView ratingHeading = (GDTextView)v.findViewById(R.id.rating_heading);

                LinearLayout priceRatingContainer = (LinearLayout)v.findViewById(R.id.property_price_rating_container);
                GDTextView startingFrom = (GDTextView)v.findViewById(R.id.property_starting_from);
                GDTextView currency = (GDTextView)v.findViewById(R.id.property_price_currency);

                priceRatingContainer.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_background"));
                // Drawable alpha runs from 0 to 255, so 220 leaves the info panels about 86%
                // opaque over the listing image.
                priceRatingContainer.getBackground().setAlpha(220);
                propertyContainer.setBackgroundColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_background"));
                propertyContainer.getBackground().setAlpha(220);
                startingFrom.setTextColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_text"));
                price.setTextColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_text"));
                currency.setTextColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_text"));
                ratingText.setTextColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_text"));
                ratingHeading.setTextColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_text"));

                // The placeholder drawable shows until the listing image loads.
                Picasso.with(mActivity).load(property.getListingImage()).placeholder(R.drawable.multi_app_listing_background).into(propertyImage);

                name.setText(property.getName());
                address.setText(property.getCity() + ", " + property.getState());
                // The distance line is always hidden on these cards.
                distance.setVisibility(View.GONE);
                name.setTextColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_text"));
                address.setTextColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_text"));
                distance.setTextColor(MultiAppConfig.getInstance().colorForKey("directory_property_info_text"));
                // The address text is set first but hidden when the city is null or empty.
                if(property.getCity() == null || property.getCity().length() == 0){
                    address.setVisibility(View.GONE);
                }

                if(property.getShowPrice()){
                    if (property.getPrice() != null) {
                        // toBigInteger drops the fraction, so a price of 149.75 displays as "149".
                        // When showPrice is off or the price is null, the container keeps its
                        // inflated visibility.
                        price.setText(property.getPrice().toBigInteger().toString());
                        currency.setText(property.getCurrency());
                        priceContainer.setVisibility(View.VISIBLE);
                    }
                }

                if(property.getShowRating()){
                    Picasso.with(mActivity).load(property.getRatingImageUrl()).into(rating);
                    // A count of 42 gives "42 " followed by the reviews string, underlined over
                    // its whole length.
                    String reviews = property.getRatingReviewsNumber() + " " + mActivity.getString(R.string.reviews);
                    SpannableString content = new SpannableString(reviews);
                    content.setSpan(new UnderlineSpan(), 0, reviews.length(), 0);
                    ratingText.setText(content);
                    // The home fragment instance is captured when the card is built, not when it
                    // is clicked.
                    final MultiHomeFragment homeFragment = MultiHomeFragment.getInstance();
                    ratingText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only a non-empty link starting with "http" is opened; any other
                            // click on the rating text does nothing.
                            if(property.getRatingLink() != null && property.getRatingLink().length() > 0 && property.getRatingLink().startsWith("http")) {
                                MultiComponent component = new MultiComponent();
                                component.setTargetLink(property.getRatingLink());
                                homeFragment.goToComponent(v, component);
                            }
                        }
                    });
                    ratingContainer.setVisibility(View.VISIBLE);
                }

                // Tapping anywhere else on the card opens that property by its client name.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)mActivity).ConfigureSingleApp(property.getClientName(), false);
                    }
                });

                this.propertyContainer.addView(v);
            }
        }
    }

    @Override
    public String getScreenName() {
        return Tag;
    }
}
