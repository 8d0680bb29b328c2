/*
 * Static helpers that turn timestamps into calendar values in a configurable zone, GMT+8 by
 * default, which SetTimeZone changes. GetUTCPlus8BrokenDownTime takes milliseconds, while
 * GetUTCPlus8DayStartTimeStamp takes and returns seconds. Both read TimeZoneString, and
 * TimeZoneNumber is only stored and returned.
 */
package com.ixtaren;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Utilities extends Activity {
	static private int TimeZoneNumber = 8;
	static private String TimeZoneString = "GMT+8";

	private static final String FORMAT = "yyyy:MM:dd:HH:mm:ss:";

	static public String GetUTCPlus8BrokenDownTime(long timeStamp) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT);

		dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneString));

		String res = dateFormat.format(timeStamp);

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TimeZoneString));
		calendar.setTime(new Date(timeStamp));
		// The day of week is appended after the trailing colon of FORMAT, from 1 for Sunday to 7
		// for Saturday.
		res += calendar.get(Calendar.DAY_OF_WEEK);

		System.out.println("ok in Utilities::GetUTCPlus8BrokenDownTime timeStamp:" + timeStamp + " formated String:" + res);
		return res;
	}

	static public long GetUTCPlus8DayStartTimeStamp(long timeStamp) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TimeZoneString));
		// Seconds are scaled to milliseconds for the Calendar and divided back, so any sub-second
		// part is dropped.
		calendar.setTimeInMillis(timeStamp * 1000);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long newTimeStamp = calendar.getTimeInMillis() / 1000;

		System.out.println("ok in Utilities::GetUTCPlus8DayStartTimeStamp timeStamp:" + timeStamp + " afterAdjustment:" + newTimeStamp);

		return newTimeStamp;
	}

	static public int GetLimitedTimeZoneNumber() {
		return TimeZoneNumber;
	}

	/**
	 * A name that TimeZone.getTimeZone does not recognise falls back to GMT.
	 */
	static public void SetTimeZone(int timeZoneNumber, String timeZoneName) {
		TimeZoneNumber = timeZoneNumber;
		TimeZoneString = timeZoneName;
	}
}
