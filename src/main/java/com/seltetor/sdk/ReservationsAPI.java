package com.seltetor.sdk;

import android.content.Context;

import com.seltetor.models.GetReservationLookupsResult;
import com.seltetor.models.ReservationDetail;
import com.seltetor.models.ReservationResult;
import com.seltetor.utils.Utils;

import java.util.Map;

public class ReservationsAPI extends BaseAPI {
	private static final String RESERVATION_LIST_URL = "/reservations/list";
	private static final String RESERVATION_RETRIEVAL_URL = "/reservations";
	private static final String RESERVATION_LOOKUP_SAVE_URL = "/reservations/reservation-lookup-save";
	private static final String RESERVATION_LOOKUPS_GET_URL = "/reservations/reservation-lookup-get";
	private static final String PARAM_DIGITAL_KEYS_MAIN_CLIENT_NAME = "MainClientName";
	
	public ReservationsAPI(Context context) {
		super(context);
	}
	
	/**
	 * Reservation List service submits a dated request to look up reservations for the given dates and returns a list for reservation id’s (confirmation numbers) and room numbers.
	 * 
	 * @param memberToken
	 * @param startDate
	 * @param endDate
	 * @param callback
	 */
	public void reservationList(String memberToken, String startDate, String endDate, HttpCallback callback){
		// Every request starts from the shared base parameters, so the keys added here travel
		// alongside whatever getInitParams supplies; reusing one of its key names would replace
		// that value.
		Map<String, String> initParams = getInitParams();
		initParams.put("MemberToken", memberToken);
		initParams.put("StartDate", startDate);
		initParams.put("EndDate", endDate);
		// Passes the same options as the other lookup calls here (GET, form) and parses the
		// response into ReservationResult for the callback.
		execute(RESERVATION_LIST_URL, METHOD_GET, initParams, MODE_FORM, ReservationResult.class, null, callback);
	}
	
	/**
	 * Reservation Retrieval service retrieves reservations details based on lastName and confirmation number.
	 *         
	 * @param lastName
	 * @param confirmationNumber
	 * @param memberReference
	 * @param callback
	 */
	public void reservationRetrieval(String lastName, String confirmationNumber, String memberReference, HttpCallback callback){       
		Map<String, String> initParams = getInitParams();
		initParams.put("LastName", lastName);     
		initParams.put("ConfirmationNumber", confirmationNumber);
		initParams.put("DeviceType", "Android");
		initParams.put("MemberReference", memberReference);
		// The client name is read from the app properties on each call, not stored in
		// SharePersistent; a missing property puts a null value in the map.
		initParams.put(PARAM_DIGITAL_KEYS_MAIN_CLIENT_NAME, Utils.getProperties().getProperty(PARAM_DIGITAL_KEYS_MAIN_CLIENT_NAME));
		
		// Sends to the bare "/reservations" path and parses the reply into ReservationDetail, the
		// same type reservationLookupSave later reads from.
		execute(RESERVATION_RETRIEVAL_URL, METHOD_GET, initParams, MODE_FORM, ReservationDetail.class, null, callback);
	}
	
	/**
	 * Reservation Lookup Save service will save reservation details such as last name, date range, and confirmation number.
	 * No callback is used.
	 * 
	 * @param reservationDetail
	 */
	public void reservationLookupSave(ReservationDetail reservationDetail){
		Map<String, String> initParams = getInitParams();
		initParams.put("ConfirmationNumber", reservationDetail.getConfirmationNumber());
		initParams.put("LastName", reservationDetail.getLastName());
		initParams.put("ArrivalDate", reservationDetail.getArrival());
		initParams.put("DepartureDate", reservationDetail.getDeparture());
		initParams.put("Room", reservationDetail.getRoomNumber());
		// The flag is sent as the text "true" or "false", since every request parameter here is a
		// String.
		initParams.put("ManuallyTypedCredentials", Boolean.toString(reservationDetail.getManuallyTypedCredentials()));
		// Uses POST and JSON, unlike the retrieval calls, and passes no result class and no
		// callback, so the caller never sees the outcome.
		execute(RESERVATION_LOOKUP_SAVE_URL, METHOD_POST, initParams, MODE_JSON, null, null, null);
	}
	
	/**
	 * Reservation Lookups GET service will return the list of saved reservation details such as last name, date range, and confirmation number.
	 * 
	 * @param callback
	 */
	public void reservationLookupsRetrieval(HttpCallback callback) {
		Map<String, String> initParams = getInitParams();
		// Sends only the base parameters; no reservation field is needed to list the saved
		// lookups.
		execute(RESERVATION_LOOKUPS_GET_URL, METHOD_GET, initParams, MODE_FORM, GetReservationLookupsResult.class, null, callback);
	}
}
