/*
 * Builds one list row per Message, colouring it from SingleAppConfig and showing its title,
 * content and posted time as a relative phrase. Each row has a delete button and a "more" button
 * with their own click handlers. Delete runs through onItemRemove: it drops the message from the
 * adapter and refreshes, removes it through MessageManager, asks NotificationAPI to delete it on
 * the server behind a progress dialog, and then tells the optional listener how many items remain.
 * The "more" button wraps the message link in a MenuItem and passes it to MainActivity's navigate.
 */
package com.seltetor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.managers.MessageManager;
import com.seltetor.models.MenuItem;
import com.seltetor.models.Message;
import com.seltetor.sdk.DefaultHttpCallback;
import com.seltetor.sdk.ModelResult;
import com.seltetor.sdk.NotificationAPI;
import com.seltetor.widgets.dialogs.Progresser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * The class is registered as a View.OnClickListener, but its own onClick does nothing; row clicks
 * are handled by anonymous listeners created in getView.
 */
public class MessageListAdapter extends ListViewAdapter<Message> implements View.OnClickListener {
    /**
     * Optional callback for deletes; while it is null, deletes still happen but no one is told.
     */
    private OnMessageDeleteListener onMessageDeleteListener;

    public MessageListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Message msg = items.get(position);

        // A new row is inflated on every call, so the passed-in convertView is replaced rather
        // than reused, and the row is tagged with its position.
        convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
        convertView.setTag(position);

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.message_item_linear_layout);
        // The configured body background is the default; a read message then has it replaced by a
        // fixed grey.
        layout.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("body_background"));
        if (msg.getIsRead())
            layout.setBackgroundColor(Color.parseColor("#CDCDCD"));

        TextView content = (TextView) convertView.findViewById(R.id.message_content);
        content.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

        TextView title = (TextView) convertView.findViewById(R.id.message_title);
        title.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content_heading"));

        TextView removeButton = (TextView) convertView.findViewById(R.id.click_remove);
        removeButton.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("button_delete"));
        // LayoutParams sizes are in pixels, so each action button is 200 px wide and fills the row
        // height.
        removeButton.setLayoutParams(new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT));
        removeButton.setTag(false);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the row is built, so the click removes whatever
                // item is at that index when onItemRemove runs.
                onItemRemove(position);
            }
        });

        final TextView clickMoreButton = (TextView) convertView.findViewById(R.id.click_more);
        clickMoreButton.setBackgroundColor(Color.parseColor("#FDB92C"));
        clickMoreButton.setLayoutParams(new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT));
        clickMoreButton.setTag(false);
        clickMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItem menuItem = new MenuItem();
                // The MenuItem carries only the message link as its target, and navigation is left
                // to MainActivity.
                menuItem.setLinkTarget(msg.getLink());
                MainActivity.mainActivityInstance.navigate(menuItem);
            }
        });


        TextView time = (TextView) convertView.findViewById(R.id.message_time);
        time.setTextColor(SingleAppConfig.getInstance().colorForKey("body_content"));

        title.setText(msg.getTitle());
        content.setText(msg.getContent());


        // A null or empty link hides the more button with INVISIBLE, so it still takes up its
        // space in the row.
        if (msg.getLink() == null || msg.getLink().length() == 0) {
            clickMoreButton.setVisibility(View.INVISIBLE);
        }

        PrettyTime prettyTime = new PrettyTime();
        // d starts as the current time and is kept if parsing throws, so a bad or missing added-on
        // value is shown as posted just now.
        Date d = new Date();
        try {
            // The timestamp is parsed as US/Eastern wall time, on the 24-hour clock.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            inputFormat.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            d = inputFormat.parse(msg.getAddedOn());

        } catch (Exception e) {
            // unparsable date: fall back to the current time
        }

        // PrettyTime formats d relative to now; for example, a message added three hours earlier
        // reads as about three hours ago.
        time.setText(prettyTime.format(d));

        return convertView;
    }

    private void onItemRemove(int position) {
        // The item is read before removal, the visible list is updated first, and then the stored
        // copy and the server copy are deleted.
        Message msg = getItem(position);
        removeItem(msg);
        notifyDataSetChanged();

        MessageManager.getManager().removeItem(context, msg);
        deleteMessage(msg.getMessageGuid());

        if (onMessageDeleteListener != null) {
            // count is items.size() read after removeItem, so it reflects the list after this
            // removal.
            onMessageDeleteListener.onMessageDelete(msg, items.size());
        }
    }

    private void deleteMessage(UUID uuid) {
        // Both server callbacks only close the dialog, so it closes on success or failure and the
        // response is otherwise ignored.
        Progresser.show(context, "");
        new NotificationAPI(context).deleteNotification(uuid, new DefaultHttpCallback() {
            @Override
            public void onSuccess(ModelResult rsp) {
                Progresser.close();
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                Progresser.close();
            }
        });
    }

    public OnMessageDeleteListener getOnMessageDeleteListener() {
        return onMessageDeleteListener;
    }

    public void setOnMessageDeleteListener(OnMessageDeleteListener onMessageDeleteListener) {
        this.onMessageDeleteListener = onMessageDeleteListener;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Implemented by whoever owns the list to react to a deleted message and the number of
     * messages left.
     */
    public interface OnMessageDeleteListener {
        void onMessageDelete(Message msg, int count);
    }

}
