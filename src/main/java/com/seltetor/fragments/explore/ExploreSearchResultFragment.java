/*
 * Shows the results of an area search and lets the user search again from the list header. getData
 * reads the "searchTerm" argument, trims it and calls search, which sends the request through
 * PageContentAPI and shows a progress dialog until the callback closes it. On success the callback
 * stores the SearchResults in result, and updateUi rebuilds the adapter from it or shows the
 * no-results prompt. The header button runs search again with the typed text. A location request
 * rebuilds the list from the stored result without sending a new request.
 */
package com.seltetor.fragments.explore;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.adapters.SearchResultAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.ExploreBaseFragment;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.utility.LocationRequestFragment;
import com.seltetor.models.ScreenConfig;
import com.seltetor.models.SearchResultItem;
import com.seltetor.models.SearchResults;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.PageContentAPI;
import com.seltetor.utils.StringUtils;
import com.seltetor.utils.Utils;
import com.seltetor.widgets.GDButton;
import com.seltetor.widgets.PagerListView;
import com.seltetor.widgets.dialogs.Progresser;
import com.seltetor.widgets.dialogs.Prompt;

import java.util.List;

public class ExploreSearchResultFragment extends ExploreBaseFragment implements
  View.OnClickListener, LocationRequestFragment.LocationRequestListener {

  public static final String Tag = "Explore Area-Search Results";
  private ScreenConfig config;
  private RelativeLayout mainLayout;
  private PagerListView list;
  private GDButton searchBtn;
  private EditText searchText;
  private SearchResultAdapter adapter;
  private SearchResults result;
  private String searchTerm;
  private TextView noResultPrompt;
  private MainActivity mainActivity;
  private TextView searchPrompt;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflated with a null parent, so root layout params are not resolved against any container.
    View view = inflater.inflate(R.layout.f_explore_search_result, null);
    mainActivity = (MainActivity) getLifecycleActivity();
    mainLayout = mainActivity.getMainLayout();
    config = Utils.applyScreenSettings((MainActivity) getLifecycleActivity(), mainLayout, "ExploreSearchResultFragment");
    mainActivity.setTitleBar(true, true, SingleAppConfig.getInstance().getHotelName(), "", "ExploreSearchResultFragment");
    list = (PagerListView) view.findViewById(R.id.list);
    // The search box, button and prompts live in a header inflated separately and added to the
    // list, so they scroll together with the results.
    View header = inflater.inflate(R.layout.explore_search_result_header, null);
    searchText = (EditText) header.findViewById(R.id.search_box);
    ((GradientDrawable) searchText.getBackground()).setStroke(5, SingleAppConfig.getInstance().colorForKey("secondary_button_background"));
    searchBtn = (GDButton) header.findViewById(R.id.search_button);
    searchBtn.setBackgroundColor(SingleAppConfig.getInstance()
      .colorForKey("secondary_button_background"));
    searchBtn.setTextColor(SingleAppConfig.getInstance()
      .colorForKey("secondary_button_text"));
    searchBtn.setOnClickListener(this);
    noResultPrompt = (TextView) header.findViewById(R.id.no_result_prompt);
    noResultPrompt.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
    searchPrompt = (TextView) header.findViewById(R.id.search_label);
    searchPrompt.setTextColor(SingleAppConfig.getInstance().colorForKey("body_heading"));
    View footer = inflater.inflate(R.layout.layout_bottom_logo, null);
    list.addHeaderView(header);
    list.addFooterView(footer);
    adapter = new SearchResultAdapter((MainActivity) getLifecycleActivity(), this);
    list.setAdapter(adapter);

    // Tapping anywhere in the header dismisses the soft keyboard.
    header.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Utils.hideSoftInput(getLifecycleActivity());
      }
    });
    return view;
  }

  @Override
  protected void getData() {
    // The fragment must be created with an arguments bundle; a missing or empty term skips the
    // search, leaving the list empty and the no-results prompt hidden.
    searchTerm = getArguments().getString("searchTerm");
    if (!StringUtils.isEmpty(searchTerm)) {
      searchTerm = searchTerm.trim();
      search();
    }
  }

  @Override
  protected void updateUi() {
    // Clearing first means repeated calls never duplicate rows. The early return leaves the prompt
    // untouched when items exist, so the prompt is shown only for a null result or an empty item
    // list; for the term "spa" with zero items it shows the no-results text formatted with "spa".
    adapter.removeAll();
    if (result != null) {
      List<SearchResultItem> items =
        result.getResults(getLifecycleActivity());
      if (!items.isEmpty()) {
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
        return;
      }
    }
    noResultPrompt.setText(String.format(getString(R.string.prompt_no_search_results), searchTerm));
    noResultPrompt.setVisibility(View.VISIBLE);
  }

  private void search() {
    PageContentAPI api = new PageContentAPI(getLifecycleActivity());
    DefaultHttpCallback callback = new DefaultHttpCallback() {
      @Override
      public void onSuccess(ModelResult modelResult) {
        result = (SearchResults) modelResult.getObj();
        // True only when the response carried a SearchResults object.
        dataGetted = result != null;
        // A screen left while the search was in flight has no views to update.
        if (getLifecycleActivity() == null) {
          Progresser.close();
          return;
        }
        // Hides any earlier no-results message before rebuilding; updateUi shows it again if this
        // result is empty as well.
        noResultPrompt.setVisibility(View.GONE);
        updateUi();
        Progresser.close();
      }

      @Override
      public void onFailure(int statusCode, String strMsg) {
        // The progress dialog is closed before the activity check, so it is dismissed even when
        // the screen is gone.
        Progresser.close();
        if (getLifecycleActivity() == null)
          return;
        // A failure with no message is shown as an empty result rather than an error dialog.
        if (StringUtils.isEmpty(strMsg)) {
          adapter.removeAll();
          noResultPrompt.setText(String.format(getString(R.string.prompt_no_search_results), searchTerm));
          noResultPrompt.setVisibility(View.VISIBLE);
        } else {
          Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_error),
            strMsg);
        }
      }
    };

    api.search(searchTerm, callback);
    Progresser.show(getLifecycleActivity(), getString(R.string.prompt_getting_data));
  }

  @Override
  public void onClick(View v) {
    // The empty check runs on the untrimmed text; only the stored term is trimmed.
    if (StringUtils.isEmpty(searchText.getText().toString())) {
      Prompt.showDialog(getLifecycleActivity(), getString(R.string.prompt_info),
        getString(R.string.prompt_require_search_term));
    } else {
      searchTerm = searchText.getText().toString().trim();
      search();
    }
    // The keyboard is hidden whether or not a search started.
    Utils.hideSoftInput(getLifecycleActivity());
  }

  /**
   * Passes the activity to the adapter, then refills it from the last stored result; no request is
   * sent.
   */
  private void setLocation() {
    adapter.removeAll();
    adapter.setLocation(mainActivity);
    updateUi();
  }

  @Override
  public void requestLocation() {
    setLocation();
  }

  @Override
  public String getScreenName() {
    return Tag;
  }
}
