package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

/**
 * A date and time: month 1 to 12, day of month from 1, hour 0 to 23.
 */
public class TiveDateTime {
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private int mHour = 0;
	private int mMinute = 0;
	private int mSecond = 0;

	public TiveDateTime() {
	}

	/**
	 * Takes the date and time the library answers with, in the order year, month (1 to 12), day,
	 * hour, minute, second. Returns false and changes nothing when the array is null or shorter.
	 */
	public boolean set(int[] dateTime) {
		if (dateTime == null || dateTime.length < 6) {
			TiveLog.print("(set #) invalid date time");
			return false;
		}
		mYear = dateTime[0];
		mMonth = dateTime[1];
		mDay = dateTime[2];
		mHour = dateTime[3];
		mMinute = dateTime[4];
		mSecond = dateTime[5];
		return true;
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonth;
	}

	public int getDay() {
		return mDay;
	}

	public int getHour() {
		return mHour;
	}

	public int getMinute() {
		return mMinute;
	}

	public int getSecond() {
		return mSecond;
	}

	public void setYear(int year) {
		mYear = year;
	}

	public void setMonth(int month) {
		mMonth = month;
	}

	public void setDay(int day) {
		mDay = day;
	}

	public void setHour(int hour) {
		mHour = hour;
	}

	public void setMinute(int minute) {
		mMinute = minute;
	}

	public void setSecond(int second) {
		mSecond = second;
	}

	public void print() {
		TiveLog.print("(print #) " + mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute + ":" + mSecond);
	}
}
