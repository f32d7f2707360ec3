package com.qh360.fdc.report.record;

import android.content.Context;

import app.report.ConfigStore;

import java.util.Calendar;

/**
 * The SDK's dated records: the time something last happened, under a key, to tell whether it
 * happened today or whether an interval has passed since.
 */
public final class TimeRecorder {

	public enum Key {
		TodayExceptionDate, TodayNumber, TodayNativeExceptionDate, SurvivalSendDate, SurvivalSendTime,
		SurvivalSaveDate, LastSendDate, StartDate, ControlUpdateTime
	}

	public static void markTime(Context context, String key) {
		// Every record is stored under "record_" plus the key, and the other methods read that
		// same name.
		ConfigStore.putLong(context, "record_" + key, System.currentTimeMillis());
	}

	public static boolean hasTime(Context context, String key) {
		return ConfigStore.getLong(context, "record_" + key, 0L) != 0L;
	}

	/**
	 * Compares local year and day of year. A key never marked reads as 0, the 1970 epoch, so it is
	 * never today.
	 */
	public static boolean isToday(Context context, String key) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(ConfigStore.getLong(context, "record_" + key, 0L));
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR) && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Whether the given seconds have passed since the record, or there is none.
	 */
	public static boolean isExpired(Context context, String key, long seconds) {
		long time = ConfigStore.getLong(context, "record_" + key, 0L);
		// Math.abs makes a record in the future count too; with seconds = 3600, 3,600,000 ms must
		// lie between the two times.
		return time == 0L || Math.abs(System.currentTimeMillis() - time) >= seconds * 1000L;
	}
}
