/*
 * Formats the gap between a given moment and now as localized relative text. The constructor loads
 * word templates from string resources. timeAgo and timeUntil subtract the moment from the current
 * time and pass the difference to time, which picks a magnitude bucket and wraps the words with
 * join, using the prefix and suffix. Setters return this, so templates and affixes can be
 * overridden in a chain before formatting.
 */
package net.priterio.hmg.utils;

import android.content.Context;

import java.util.Date;

import net.priterio.hmg.R;

public class TimeAgo {

	public static TimeAgo instance = null;

	private String prefixAgo = null;
	private String prefixFromNow = null;
	private String suffixAgo = "";
	private String suffixFromNow = "";
	private String seconds = "";
	private String minute = "";
	private String minutes = "";
	private String hour = "";
	private String hours = "";
	private String day = "";
	private String days = "";
	private String month = "";
	private String months = "";
	private String year = "";
	private String years = "";

	public TimeAgo(Context con) {
		// internationalization shortcuts
        suffixAgo = con.getString(R.string.timeago_ago);
        // Future phrases get no suffix by default. The prefixes stay null, and join skips them.
        suffixFromNow = "";
        seconds = con.getString(R.string.timeago_seconds);
        minute = con.getString(R.string.timeago_minute);
        // The plural strings are String.format templates that receive a number in time. The
        // singular ones are used as they are.
        minutes = con.getString(R.string.timeago_minutes);
        hour = con.getString(R.string.timeago_hour);
        hours = con.getString(R.string.timeago_hours);
        day = con.getString(R.string.timeago_day);
        days = con.getString(R.string.timeago_days);
        month = con.getString(R.string.timeago_month);
        months = con.getString(R.string.timeago_months);
        year = con.getString(R.string.timeago_year);
        years = con.getString(R.string.timeago_years);
	}
	
	public static TimeAgo getInstance(Context con) {
        // Returns the instance field when it is non-null; otherwise it builds a new object from
        // the context's resources.
        return (instance == null ?  new TimeAgo(con) : instance);
	}

	public String timeUntil(Date date) {
		// Unlike timeAgo(Date), this dereferences the date without a null check.
		return timeUntil(date.getTime());
	}

	public String timeAgo(Date date) {
			
		return ( date == null ? "" : timeAgo(date.getTime()));
		
	}

	public String timeUntil(long date) {
		// The difference is now minus the date, so a future date gives a negative value.
		return time(System.currentTimeMillis() - date, true);
	}

	public String timeAgo(long date) {
		return time(System.currentTimeMillis() - date, false);
	}

	/**
	 * With until set and a positive difference (the date already passed), the whole block is
	 * skipped and the result is "". When until is false, the difference is used as it stands.
	 */
	public String time(long difference, boolean until) {
		String words = "";

		if (!until || difference <= 0) {

			String prefix = prefixAgo;
			String suffix = suffixAgo;

			// A future moment more than 24 hours away returns the string "-1" instead of words.
			// Nearer future moments switch to the from-now prefix and suffix.
			if (until && difference < 0) {
				difference = Math.abs(difference); // until needs absolute
													// ("5 seconds ago" and "in
													// 5 seconds" makes the same
													// sense)

				if (difference > 3600 * 24 * 1000) {
					// more than 1 day until
					return "-1";
				} else {
					// less than 1 day until
					prefix = prefixFromNow;
					suffix = suffixFromNow;
				}
			}

			// Long division truncates to whole seconds before widening, so 1999 ms counts as 1
			// second.
			double diffSecs = (difference / 1000);
			double diffMins = diffSecs / 60.0;
			double diffHours = diffMins / 60.0;
			double diffDays = diffHours / 24.0;
			double diffYears = diffDays / 365.0;

			// Buckets are checked in order. For example, 6000 seconds is 100 minutes, past the
			// 90-minute cut, and 1.67 hours rounds to 2 in the hours template. Months count 30
			// days and years 365, so 200 days gives floor(200/30) = 6 months and 800 days gives 2
			// years.
			if (diffSecs < 45)
				words = seconds;
			else if (diffSecs < 90)
				words = minute;
			else if (diffMins < 45)
				words = String.format(minutes, Math.round(diffMins));
			else if (diffMins < 90)
				words = hour;
			else if (diffHours < 24)
 				words = String.format(hours, Math.round(diffHours));
			else if (diffHours < 48)
				words = day;
			else if (diffDays < 30)
 				words = String.format(days, (long) Math.floor(diffDays));
			else if (diffDays < 60)
				words = month;
			else if (diffDays < 365)
				words = String.format(months, (long) Math.floor(diffDays / 30));
			else if (diffYears < 2)
				words = year;
			else
				words = String.format(years, (long) Math.floor(diffYears));

			words = join(prefix, words, suffix);
		}
		return words;
	}

	/**
	 * Adds a separating space only around a non-null, non-empty prefix or suffix. With both empty,
	 * the word comes back unchanged.
	 */
	public String join(String prefix, String word, String suffix) {
		StringBuilder joined = new StringBuilder();
		if (prefix != null && prefix.length() > 0)
			joined.append(prefix).append(' ');
		joined.append(word);
		if (suffix != null && suffix.length() > 0)
			joined.append(' ').append(suffix);

		return joined.toString();
	}

	// Getters and Setters
	public String getPrefixAgo() {
		return prefixAgo;
	}

	/**
	 * Each setter returns this so calls chain, and the new value affects every later call to time
	 * on this object.
	 */
	public TimeAgo setPrefixAgo(String prefixAgo) {
		this.prefixAgo = prefixAgo;
		return this;
	}

	public String getPrefixFromNow() {
		return prefixFromNow;
	}

	public TimeAgo setPrefixFromNow(String prefixFromNow) {
		this.prefixFromNow = prefixFromNow;
		return this;
	}

	public String getSuffixAgo() {
		return suffixAgo;
	}

	public TimeAgo setSuffixAgo(String suffixAgo) {
		this.suffixAgo = suffixAgo;
		return this;
	}

	public String getSuffixFromNow() {
		return suffixFromNow;
	}

	public TimeAgo setSuffixFromNow(String suffixFromNow) {
		this.suffixFromNow = suffixFromNow;
		return this;
	}

	public String getSeconds() {
		return seconds;
	}

	public TimeAgo setSeconds(String seconds) {
		this.seconds = seconds;
		return this;
	}

	public String getMinute() {
		return minute;
	}

	public TimeAgo setMinute(String minute) {
		this.minute = minute;
		return this;
	}

	public String getMinutes() {
		return minutes;
	}

	public TimeAgo setMinutes(String minutes) {
		this.minutes = minutes;
		return this;
	}

	public String getHour() {
		return hour;
	}

	public TimeAgo setHour(String hour) {
		this.hour = hour;
		return this;
	}

	public String getHours() {
		return hours;
	}

	public TimeAgo setHours(String hours) {
		this.hours = hours;
		return this;
	}

	public String getDay() {
		return day;
	}

	public TimeAgo setDay(String day) {
		this.day = day;
		return this;
	}

	public String getDays() {
		return days;
	}

	public TimeAgo setDays(String days) {
		this.days = days;
		return this;
	}

	public String getMonth() {
		return month;
	}

	public TimeAgo setMonth(String month) {
		this.month = month;
		return this;
	}

	public String getMonths() {
		return months;
	}

	public TimeAgo setMonths(String months) {
		this.months = months;
		return this;
	}

	public String getYear() {
		return year;
	}

	public TimeAgo setYear(String year) {
		this.year = year;
		return this;
	}

	public String getYears() {
		return years;
	}

	public TimeAgo setYears(String years) {
		this.years = years;
		return this;
	}
}
