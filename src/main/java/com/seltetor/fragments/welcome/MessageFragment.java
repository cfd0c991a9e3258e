/*
 * Lists the notification messages held by MessageManager, with swipe-to-delete on the list. The
 * mark-all-as-read checkbox sets the read flag on each unread message in memory. It then sends
 * just those changed messages to NotificationAPI in one call. The list is refreshed only when that
 * call succeeds.
 */
package com.seltetor.fragments.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seltetor.R;
import com.seltetor.adapters.MessageListAdapter;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.WelcomeBaseFragment;
import com.seltetor.listeners.SwipeToDeleteListener;
import com.seltetor.managers.MessageManager;
import com.seltetor.models.Message;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.NotificationAPI;
import com.seltetor.widgets.dialogs.Progresser;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends WelcomeBaseFragment {

    public static final String Tag = "Message";
    private MessageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The list is filled once, here, from the manager's current messages; later changes reach
        // the screen only through the adapter.
        View view = inflater.inflate(R.layout.widget_message_list, null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.message_list_holder);
        layout.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));

        adapter = new MessageListAdapter(getLifecycleActivity());
        adapter.addItems(MessageManager.getManager().getMessages());
        //Set up the listview
        ListView listview = (ListView) view.findViewById(R.id.list);
        listview.setAdapter(adapter);
        listview.setOnTouchListener(new SwipeToDeleteListener(listview));

        final CheckBox markReadBtn = (CheckBox) view.findViewById(R.id.mark_all_as_read);
        markReadBtn.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));
        markReadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Message> messages = new ArrayList<Message>();
                // getMessages() is read on each pass, so the loop walks the manager's current
                // list.
                for (int i = 0; i < MessageManager.getManager().getMessages().size(); i++) {
                    Message messageItem = MessageManager.getManager().getMessages().get(i);
                    // Already-read messages are skipped. If two of five are unread, only those two
                    // are flagged and sent.
                    if (!messageItem.getIsRead()) {
                        messageItem.setIsRead(true);
                        messages.add(messageItem);
                    }
                }
                // When nothing is unread, no request is made and no progress dialog appears.
                if (messages.size() > 0) {
                    // The progress dialog is shown with empty text.
                    Progresser.show(getLifecycleActivity(), "");
                    NotificationAPI notificationAPI = new NotificationAPI(getLifecycleActivity());
                    DefaultHttpCallback cb = new DefaultHttpCallback() {
                        @Override
                        public void onSuccess(ModelResult result) {
                            // The read flags were set before the request. onFailure closes the
                            // dialog without resetting them or refreshing the list.
                            adapter.notifyDataSetChanged();
                            Progresser.close();
                        }

                        @Override
                        public void onFailure(int statusCode, String response) {
                            Progresser.close();
                        }
                    };
                    notificationAPI.updateNotificationCollection(messages, cb);
                }
            }
        });

        return view;
    }

    @Override
    public void getData() {

    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getLifecycleActivity()).setTitleBar(true, true,
                getString(R.string.title_message), SingleAppConfig.getInstance().getHotelName(), "MessageFragment");
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    protected void updateUi() {
    }

    /**
     * This replaces only the field. The ListView keeps the adapter given to it in onCreateView,
     * while getAdapter and the success refresh use the new one.
     */
    public void setAdapter(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public String getScreenName() {
        return Tag;
    }
}
