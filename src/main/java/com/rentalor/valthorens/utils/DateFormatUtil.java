/*
 * Formats dates as the full weekday, the day and the full month name, and parses "dd/MM/yyyy" or
 * "dd/MM/yyyy HH:mm" strings, all with the default locale.
 */
package com.rentalor.valthorens.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {
	
	/**
	 * These formatters are shared statics and SimpleDateFormat is not thread-safe, so concurrent
	 * calls must be avoided.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("EEEE d MMMM");
	private static SimpleDateFormat sdfClassique = new SimpleDateFormat("dd/MM/yyyy");
	private static SimpleDateFormat sdf_DDMMYYYY_HHMM = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	public static String getDateToStringFormat(Date date){
		return sdf.format(date);
	}
	
	public static Date getStringFormat1ToDate(String strDate) throws ParseException {
	  return sdfClassique.parse(strDate);
	}
	
	public static Date getStringFormat2ToDate(String strDate) throws ParseException {
	  return sdf_DDMMYYYY_HHMM.parse(strDate);
	}
}
