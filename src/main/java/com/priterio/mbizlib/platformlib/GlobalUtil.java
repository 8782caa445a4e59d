/*
 * Converts between server timestamp strings ("yyyy-MM-dd HH:mm:ss") and device-local dates and
 * strings, and formats dates for display. The converters parse the string, add or subtract the
 * default time zone's offset at that instant, and rebuild a Date or string. The display methods
 * take a Date from a converter and format it with an Android date style picked by the user's
 * locale. The static formatter fields are shared by every caller.
 */
package com.priterio.mbizlib.platformlib;

import android.content.Context;
import android.text.TextUtils;

import com.priterio.mbizlib.platformlib.data.UserInfoData;

import java.text.DateFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GlobalUtil {
    /**
     * Shared parser and formatter for getConvertToLocalTime; the other converters build their own
     * instance with the same pattern.
     */
    static DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns the long display name of the default zone, in the default locale.
     */
    public String getDeviceTimezone() {
        TimeZone timeZone = TimeZone.getDefault();
        String displayName = timeZone.getDisplayName();
        return displayName;
    }

    /**
     * Overwritten on each getLocalDate or getLocalDate2 call, so it only holds the formatter of
     * the latest call.
     */
    static DateFormat dateFormatLocale;

    /**
     * Returns "" when the time is empty or fails to parse; otherwise it formats the offset-shifted
     * Date.
     */
    public static String getLocalDate(Context con, String servertime) {
        Date d = getConvertToLocalDate(servertime);

        String localdate = "";
        if (d == null) {
            return localdate;
        } else {
            // The "ko" locale gets the long date style; every other locale gets the medium style.
            if (UserInfoData.getInstance().getLocale().equals("ko")) {
                dateFormatLocale =
                        android.text.format.DateFormat.getLongDateFormat(con);
            } else {
                dateFormatLocale =
                        android.text.format.DateFormat.getMediumDateFormat(con);
            }

            localdate = dateFormatLocale.format(d);
            return localdate;
        }
    }



    /**
     * Same as getLocalDate, but the Date comes from getConvertToDate, so no zone offset is added.
     */
    public static String getLocalDate2(Context con, String servertime) {
            Date d = getConvertToDate(servertime);

            String localdate = "";
            if (d == null) {
                return localdate;
            } else {
                if (UserInfoData.getInstance().getLocale().equals("ko")) {
                    dateFormatLocale =
                            android.text.format.DateFormat.getLongDateFormat(con);
                } else {
                    dateFormatLocale =
                            android.text.format.DateFormat.getMediumDateFormat(con);
                }

                localdate = dateFormatLocale.format(d);
                return localdate;
            }
        }



    public static String getLocalDateFormat(Context con) {
        Format dtdf = android.text.format.DateFormat.getDateFormat(con);
        // The cast assumes the Android formatter is a SimpleDateFormat; an empty pattern falls
        // back to "MM/dd/yyyy".
        String p = ((SimpleDateFormat) dtdf).toLocalizedPattern();
        if (TextUtils.isEmpty(p)) {
            p = "MM/dd/yyyy";
        }
        return p;
    }

    /**
     * Returns "" for empty input or a parse failure. With an offset of +9 hours (32,400,000 ms),
     * "… 10:00:00" becomes "… 19:00:00".
     */
    public static String getConvertToLocalTime(String servertime) {
        String localtime = "";
        try {
            if (TextUtils.isEmpty(servertime)) return "";
            Date dateGMT = sdf.parse(servertime);
            long longGmtTime = dateGMT.getTime();
            TimeZone tz = TimeZone.getDefault();
            // shift the server (GMT) time by the device's time zone offset
            int offsetFromUTC = tz.getOffset(longGmtTime);
            long longLocalTime = longGmtTime + offsetFromUTC;
            Date dateLocalTime = new Date();
            dateLocalTime.setTime(longLocalTime);

            localtime = sdf.format(dateLocalTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return localtime;
    }

    public static Date getConvertToLocalDate(String servertime) {
        Date dateLocalTime = null;
        // This local formatter hides the static field of the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Returns null for empty input; a parse failure also returns null, because
            // dateLocalTime stays unset.
            if (TextUtils.isEmpty(servertime)) return null;
            Date dateGMT = sdf.parse(servertime);
            long longGmtTime = dateGMT.getTime();
            TimeZone tz = TimeZone.getDefault();
            // shift the server (GMT) time by the device's time zone offset
            int offsetFromUTC = tz.getOffset(longGmtTime);

            long longLocalTime = longGmtTime + offsetFromUTC;
            dateLocalTime = new Date();
            dateLocalTime.setTime(longLocalTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateLocalTime;
    }



    /**
     * Returns the parsed instant unchanged, or null for empty or unparsable input.
     */
    public static Date getConvertToDate(String servertime) {
        Date dateLocalTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (TextUtils.isEmpty(servertime)) return null;
            Date dateGMT = sdf.parse(servertime);
            long longGmtTime = dateGMT.getTime();
            TimeZone tz = TimeZone.getDefault();
            int offsetFromUTC = tz.getOffset(longGmtTime);

            // the offset is not applied here; the parsed time is kept as is
            long longLocalTime = longGmtTime;
            dateLocalTime = new Date();
            dateLocalTime.setTime(longLocalTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateLocalTime;
    }

    /**
     * Reverses getConvertToLocalTime: with +9 hours, "… 19:00:00" becomes "… 10:00:00". It returns
     * "" on a parse failure.
     */
    public static String getConvertToServerTime(String localtime) {
        String gmtTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try{
            Date dateLocal = sdf.parse(localtime);
            TimeZone tz =  TimeZone.getDefault();
            long longLocalTime = dateLocal.getTime();
            // subtract the device's time zone offset to get GMT
            int offsetFromUTC = tz.getOffset(longLocalTime);
            long longGmtTime = longLocalTime - offsetFromUTC;
            // DateFormat.format accepts a Number and treats it as epoch milliseconds.
            gmtTime = sdf.format(Long.valueOf(longGmtTime));
        }catch(ParseException ex){
            ex.printStackTrace();
        }
        return gmtTime;
    }
}
