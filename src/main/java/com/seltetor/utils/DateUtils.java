package com.seltetor.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class DateUtils{
	
	/**
	 * Static function to convert date to string format
	 * 
	 * @param date
	 * @return
	 */
	public static String getDateString(Date date)
	{
		String string = "";
	    
		try{
			// Uses the default locale and medium date style, so the text differs between devices;
			// a null or failing date yields the empty string.
			string = DateFormat.getDateInstance().format(date);			    	
	    } 
	    catch(Exception ex)
	    {		    	
	    }		
	    return string;
	}
	
	/**
	 * Static function to convert date to string format
	 * 
	 * @param date
	 * @param strDateFormat
	 * @return
	 */
	public static String getDateString(Date date, String strDateFormat)
	{
		// No locale is given, so month and day names follow the device default; an invalid pattern
		// throws here, before the try block.
		DateFormat dateformat = new SimpleDateFormat(strDateFormat);
	    
	    String strDate = StringUtils.EMPTY;
	    try {
	    	strDate = dateformat.format(date);
		} catch (Exception e) {

		}
	    
	    return strDate;		
	}
	
	/**
	 * Static function to convert date to string format
	 * 
	 * @param date
	 * @param strDateFormat
	 * @return
	 */
	public static String getDateString(Date date, String strDateFormat, Locale locale)
	{
		DateFormat dateformat = new SimpleDateFormat(strDateFormat, locale);
	    
	    String strDate = StringUtils.EMPTY;
	    try {
	    	strDate = dateformat.format(date);
		} catch (Exception e) {

		}
	    
	    return strDate;		
	}
	
	/**
	 * function to return string at Date format like(Thu, 26 Dec 2013 17:00:00 GMT)
	 * 
	 * @param date
	 * @return
	 */
	public static String getGMTString(Date date)
	{
		// English locale keeps day and month names fixed, e.g. a date prints as "Thu, 26 Dec 2013
		// 17:00:00 GMT" on any device.
		DateFormat dateFormat = new SimpleDateFormat("EEE',' dd MMM yyyy HH':'mm':'ss 'GMT'", Locale.ENGLISH);

		// Formatting through a zero-offset calendar makes the clock time GMT; without it the
		// device zone would print under a "GMT" label.
		Calendar calendar = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
        dateFormat.setCalendar(calendar);       
           
        String strDate = StringUtils.EMPTY;
	    
	    try {
	    	strDate = dateFormat.format(date);
		} catch (Exception e) {

		}
	    
	    return strDate;	
	}
	
	/**
	 * Function to return String date like Jan 11, 2013
	 * 
	 * @param date
	 * @return
	 */
	public static String getShortString(Date date)
	{
		// English locale keeps month names fixed; e.g. January 11, 2013 becomes "Jan 11, 2013".
		DateFormat dateFormat = new SimpleDateFormat("MMM dd',' yyyy", Locale.ENGLISH);
        
		String strDate = StringUtils.EMPTY;
	    
	    try {
	    	strDate = dateFormat.format(date);
		} catch (Exception e) {

		}
	    
	    return strDate;
	}
	
	/**
	 * Static function for string to Date from string value
	 * 
	 * @param strDate
	 * @param format
	 * @return
	 */
	public static Date getDateFromString(String strDate, String format)
	{
		DateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH); 

		Date date = null;
		
		try {
			// A string that does not match the pattern is logged and null is returned, so callers
			// must handle null.
			date = dateFormat.parse(strDate);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		
		return date;
	}
	
	/**
	 * String to string date to differ parse format
	 * 
	 * @param strDate
	 * @param parseFormat
	 * @param strFormat
	 * @return
	 */
	public static String getDateString(String strDate, String parseFormat, String strFormat)
	{
		DateFormat dateFormat = new SimpleDateFormat(parseFormat, Locale.ENGLISH); 

		Date date = null;
		
		try {
			date = dateFormat.parse(strDate);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		
		// A failed parse passes null on, which the formatter turns into the empty string.
		return getDateString(date, strFormat);
	}
	
	/**
	 * String to string date to differ parse format
	 * 
	 * @param strDate
	 * @param parseFormat
	 * @param locale
	 * @param strFormat
	 * @return
	 */
	public static String getDateString(String strDate, String parseFormat, Locale locale, String strFormat)
	{
		DateFormat dateFormat = new SimpleDateFormat(parseFormat, locale); 

		Date date = null;
		
		try {
			date = dateFormat.parse(strDate);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		
		// Output uses the device default locale, unlike parsing, which uses the given locale.
		DateFormat dateformat = new SimpleDateFormat(strFormat);
	    
	    String strDest = StringUtils.EMPTY;
	    try {
	    	strDest = dateformat.format(date);
		} catch (Exception e) {

		}
	    
	    return strDest;	
	}
}
