/*
 * Shows Reservation rows using the ViewHolder pattern: lookups and config colours run once per
 * inflated view, and data is bound on every getView call. The target field, set through setTarget,
 * decides both the label on each row's button and what a click does. A click first saves the last
 * name and confirmation number into the activity's private preferences. It then either opens
 * ReservationDetailFragment with a bundle of those two values, or opens a target-specific fragment
 * after checking the reservation status or link, showing an error prompt when the check fails.
 */
package com.seltetor.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltetor.R;
import com.seltetor.config.SingleAppConfig;
import com.seltetor.fragments.MainActivity;
import com.seltetor.fragments.book.CustomPageLinkFragment;
import com.seltetor.fragments.concierge.ConciergeFragment;
import com.seltetor.fragments.concierge.ItineraryConciergeFragment;
import com.seltetor.fragments.concierge.TracNCareFragment;
import com.seltetor.fragments.reservations.ReservationDetailFragment;
import com.seltetor.models.Reservation;
import com.seltetor.utils.StringUtils;
import com.seltetor.widgets.GDTextView;
import com.seltetor.widgets.dialogs.Prompt;

public class ReservationAdapter extends ListViewAdapter<Reservation> {
    /**
     * Null or "reservationDetails" opens the detail screen. For any other value that matches none
     * of the five handled targets, a click only saves the preferences and opens nothing.
     */
    private String target;

    public ReservationAdapter(Context context) {
        super(context);
    }

    /**
     * The click handler reads this field when the click happens, so clicks follow a change at
     * once, but button labels change only when rows are bound again.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up and coloured only on first inflation; a recycled view gets the same
        // holder back from its tag, so this set-up is skipped for it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.reservation_list_item, null);

            holder = new ViewHolder();

            holder.guestName = (TextView) convertView.findViewById(R.id.guest_name);
            holder.guestName.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_text"));

            holder.confirmationNumber = (TextView) convertView.findViewById(R.id.confirmation_number);
            holder.confirmationNumber.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_text"));

            holder.arrival = (TextView) convertView.findViewById(R.id.arrival);
            holder.arrival.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_text"));

            holder.departure = (TextView) convertView.findViewById(R.id.departure);
            holder.departure.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_text"));


            // details is the clickable button area; its image and text are switched further down
            // according to target.
            holder.details = convertView.findViewById(R.id.details);
            holder.details.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("common_button_background"));
            holder.detailsViewImage = (ImageView) convertView.findViewById(R.id.details_view_image);
            holder.detailsViewText = (GDTextView) convertView.findViewById(R.id.details_view_text);


            // The four label views take the heading colour, while the value views above take the
            // label-text colour.
            holder.guestNameLabel = (TextView) convertView.findViewById(R.id.reservation_list_item_view_1);
            holder.guestNameLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_heading"));

            holder.confirmationNumberLabel = (TextView) convertView.findViewById(R.id.reservation_list_item_view_2);
            holder.confirmationNumberLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_heading"));

            holder.arrivalLabel = (TextView) convertView.findViewById(R.id.reservation_list_item_view_3);
            holder.arrivalLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_heading"));

            holder.departureLabel = (TextView) convertView.findViewById(R.id.reservation_list_item_view_4);
            holder.departureLabel.setTextColor(SingleAppConfig.getInstance().colorForKey("reservation_block_label_heading"));


            holder.guestNameRow = (LinearLayout) convertView.findViewById(R.id.layout1);
            holder.guestNameRow.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("reservation_block_background"));
            holder.confirmationNumberRow = (LinearLayout) convertView.findViewById(R.id.layout2);
            holder.confirmationNumberRow.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("reservation_block_background"));
            holder.arrivalRow = (LinearLayout) convertView.findViewById(R.id.layout3);
            holder.arrivalRow.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("reservation_block_background"));
            holder.departureRow = (LinearLayout) convertView.findViewById(R.id.layout4);
            holder.departureRow.setBackgroundColor(SingleAppConfig.getInstance().colorForKey("reservation_block_background"));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled rows alike, so every field is overwritten for the
        // current reservation.
        final Reservation reservation = items.get(position);
        holder.guestName.setText(reservation.getGuestName());
        holder.confirmationNumber.setText(reservation.getConfirmationNumber());
        // Dates are formatted as two-digit month/day/year, for example 03/15/24.
        holder.arrival.setText(reservation.getArrival("MM/dd/yy"));
        holder.departure.setText(reservation.getDeparture("MM/dd/yy"));

        // Each bind attaches a new listener capturing this reservation, so a recycled row acts for
        // the item it now shows.
        holder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("lastName", reservation.getLastName());
                bundle.putString("confirmationNumber", reservation.getConfirmationNumber());

                // Saving happens before any check, so the two values are stored even when an error
                // prompt follows.
                saveReservation(reservation.getLastName(), reservation.getConfirmationNumber());

                if (target != null && !target.equals("reservationDetails")) {
                    if (target.equals("trackNCare")) {
                        // Only a status of "InHouse" or "Reservation", in any letter case, opens
                        // TrackNCare; for example, "inhouse" passes, while any other status shows
                        // the concierge error prompt.
                        if (reservation.getReservationStatus().equalsIgnoreCase("InHouse") || reservation.getReservationStatus().equalsIgnoreCase("Reservation")) {
                            ((MainActivity) context).startFragment(TracNCareFragment.newInstance(), "TrackNCare", null, null, null);
                        } else {
                            Prompt.showDialog(context, context.getString(R.string.prompt_error), context.getString(R.string.manage_reservation_concierge_valid));
                        }
                    } else if (target.equals("concierge")) {
                        // This uses the same status rule and error message as TrackNCare.
                        if (reservation.getReservationStatus().equalsIgnoreCase("InHouse") || reservation.getReservationStatus().equalsIgnoreCase("Reservation")) {
                            ((MainActivity) context).startFragment(ConciergeFragment.newInstance(), "Concierge", null, null, null);
                        } else {
                            Prompt.showDialog(context, context.getString(R.string.prompt_error), context.getString(R.string.manage_reservation_concierge_valid));
                        }
                    } else if (target.equals("itineraryConcierge")) {
                        // This uses the same status rule as concierge, and it is also started
                        // under the "Concierge" tag.
                        if (reservation.getReservationStatus().equalsIgnoreCase("InHouse") || reservation.getReservationStatus().equalsIgnoreCase("Reservation")) {
                            ((MainActivity) context).startFragment(ItineraryConciergeFragment.newInstance(), "Concierge", null, null, null);
                        } else {
                            Prompt.showDialog(context, context.getString(R.string.prompt_error), context.getString(R.string.manage_reservation_concierge_valid));
                        }
                    } else if (target.equals("book-services")) {
                        // Book-services requires a non-empty link from the reservation, which is
                        // passed to CustomPageLinkFragment.
                        if (!StringUtils.isEmpty(reservation.getBookServicesLink())) {
                            ((MainActivity) context).startFragment(new CustomPageLinkFragment(-1, reservation.getBookServicesLink()), "Custom-From Link", null, null, null);
                        } else {
                            Prompt.showDialog(context, context.getString(R.string.prompt_error), context.getString(R.string.manage_reservation_services_added));
                        }
                    } else if (target.equals("expressCheckIn")) {
                        // Express check-in likewise requires its own non-empty link and has its
                        // own error text.
                        if (!StringUtils.isEmpty(reservation.getExpressCheckInLink())) {
                            ((MainActivity) context).startFragment(new CustomPageLinkFragment(-1, reservation.getExpressCheckInLink()), "Custom-From Link", null, null, null);
                        } else {
                            Prompt.showDialog(context, context.getString(R.string.prompt_error), context.getString(R.string.member_manage_reservation_express_check_in));
                        }
                    }
                } else {
                    ((MainActivity) context).startFragment(new ReservationDetailFragment(), "Reservation-Detail", null, bundle, null);
                }


            }
        });

        // Targets other than detail and express check-in show a "continue" label without the
        // image; for example, "concierge" shows continue, while "expressCheckIn" keeps the details
        // image and label even though its click opens a link.
        if (target != null && !target.equals("reservationDetails") && !target.equals("expressCheckIn")) {
            holder.detailsViewImage.setVisibility(View.GONE);
            holder.detailsViewText.setText(R.string.continue_button);
        } else {
            holder.detailsViewImage.setVisibility(View.VISIBLE);
            holder.detailsViewText.setText(R.string.details);
        }

        return convertView;
    }

    private void saveReservation(String lastName, String confirmationNumber) {
        // getPreferences uses the activity's own private preferences, so context must be a
        // MainActivity, and each click overwrites the same two keys.
        SharedPreferences sp = ((MainActivity) context).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("lastName", lastName);
        editor.putString("confirmationNumber", confirmationNumber);
        // commit writes synchronously, and its boolean result is not checked.
        editor.commit();
    }

    /**
     * Caches a row's views once per inflated layout so that binding does no findViewById lookups.
     */
    private class ViewHolder {
        public TextView guestName;
        public TextView confirmationNumber;
        public TextView arrival;
        public TextView departure;
        public View details;
        public TextView guestNameLabel;
        public TextView confirmationNumberLabel;
        public TextView arrivalLabel;
        public TextView departureLabel;
        public ImageView detailsViewImage;
        public GDTextView detailsViewText;
        public LinearLayout guestNameRow;
        public LinearLayout confirmationNumberRow;
        public LinearLayout arrivalRow;
        public LinearLayout departureRow;
    }
}
