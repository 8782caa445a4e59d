/*
 * Reads facts about the device and network from Android system services and Build fields, and
 * returns them as plain values. The constructor stores the Context and fetches TelephonyManager
 * once, and the SIM, network and device-id accessors share that instance. WindowManager and
 * WifiManager are looked up again on each call. Resolution is named by matching the display size
 * against a table of known sizes, within a tolerance of sizeGap pixels. The class also offers an
 * MD5 hex helper and a locale string built from the default language plus a network or locale
 * country.
 */
package com.priterio.mbizlib.platformlib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.Locale;

public class DeviceInfo {
	public final String LOG_TITLE = "DEVICE_INFO";
	private Context mContext;
	/**
	 * Fetched once in the constructor and used by every telephony-based accessor.
	 */
	private TelephonyManager tpMgr;

	/**
	 * This is the pixel tolerance for getCorrectResolution. Each dimension must lie strictly
	 * within 10 of a table entry to match.
	 */
	private int sizeGap = 10;

	public DeviceInfo(Context context) {
		mContext = context;
		tpMgr = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getDeviceId() {
		// Devices without telephony return null here, so fall back to ANDROID_ID
		return tpMgr.getDeviceId() != null ? tpMgr.getDeviceId() :
                Settings.Secure.getString(mContext.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Parses the first three characters of the SIM operator string, so "31026" gives 310. It
	 * returns 0 for a null or empty string. A shorter or non-numeric string makes substring or
	 * parseInt throw, and nothing here catches that.
	 */
	public int getMCC() {
		int mcc = 0;
		// MCC + MNC (mobile country code + mobile network code)
		// first 3 digits are MCC
		String simmccmnc = tpMgr.getSimOperator();
		if (simmccmnc != null && !simmccmnc.equals("")) {
			mcc = Integer.parseInt(simmccmnc.substring(0, 3));
		}
		return mcc;
	}

	/**
	 * Parses everything after the first three characters, so "31026" gives 26. Leading zeros are
	 * lost, so "310026" also gives 26.
	 */
	public int getMNC() {
		// MNC = digits after the first 3
		int mnc = 0;
		String simmccmnc = tpMgr.getSimOperator();
		if (simmccmnc != null && !simmccmnc.equals("")) {
			mnc = Integer.parseInt(simmccmnc.substring(3));
		}
		return mnc;
	}

	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getHandsetManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * Spaces become underscores, so "Model X 2" gives "Model_X_2".
	 */
	public String getHandsetModel() {
		return Build.MODEL.replace(" ", "_");
	}

	/**
	 * Returns "1" unless the package name equals Consts.DOWNLOAD_SAMSUNG_TYPE.
	 */
	public String getDownloadType() {
		String downloadType = "1";
		if (mContext.getPackageName().equals(Consts.DOWNLOAD_SAMSUNG_TYPE)) {
			downloadType = "2";
		}
		return downloadType;
	}

	@SuppressWarnings("deprecation")
	public int getHandsetWidth() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	@SuppressWarnings("deprecation")
	public int getHandsetHeight() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getHeight();
	}

	@SuppressWarnings("deprecation")
	public String getHandsetResolution() {
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		return getCorrectResolution(width, height);
	}

	/**
	 * Entries are tried in order and the first match wins. A width of 485 fits 240x… no, it fits
	 * the 480 range (475 < 480 < 495), so 485x800 is named 480x800_WVGA before 490x800 is ever
	 * tested. Width and height are never swapped, so a landscape 320x240 matches nothing and falls
	 * through to "320x240".
	 */
	private String getCorrectResolution(int width, int height) {
		String returnString;
		int minWidth = width - sizeGap;
		int maxWidth = width + sizeGap;
		int minHeight = height - sizeGap;
		int maxHeight = height + sizeGap;

		if (minWidth < 240 && maxWidth > 240 && minHeight < 320 && maxHeight > 320) {
			returnString = "240x320_QVGA";
		}
		else if (minWidth < 240 && maxWidth > 240 && minHeight < 400 && maxHeight > 400) {
			returnString = "240x400_WQVGA";
		}
		else if (minWidth < 320 && maxWidth > 320 && minHeight < 480 && maxHeight > 480) {
			returnString = "320x480_HVGA";
		}
		else if (minWidth < 480 && maxWidth > 480 && minHeight < 800 && maxHeight > 800) {
			returnString = "480x800_WVGA";
		}
		else if (minWidth < 490 && maxWidth > 490 && minHeight < 800 && maxHeight > 800) {
			returnString = "490x800_WVGA";
		}
		else if (minWidth < 480 && maxWidth > 480 && minHeight < 854 && maxHeight > 854) {
			returnString = "480x854_WVGA";
		}
		else if (minWidth < 600 && maxWidth > 600 && minHeight < 1024 && maxHeight > 1024) {
			returnString = "600x1024_WSVGA";
		}
		else if (minWidth < 768 && maxWidth > 768 && minHeight < 1024 && maxHeight > 1024) {
			returnString = "768x1024_XGA";
		}
		else if (minWidth < 1280 && maxWidth > 1280 && minHeight < 800 && maxHeight > 800) {
			returnString = "1280x800_WXGA";
		}
		else if (minWidth < 800 && maxWidth > 800 && minHeight < 1280 && maxHeight > 1280) {
			returnString = "800x1280_WXGA";
		}
		else {
			returnString = width + "x" + height;
		}
		return returnString;
	}

	public void getDeviceInfo() {
		tpMgr.getNetworkCountryIso();
		tpMgr.getNetworkOperator();
		tpMgr.getNetworkOperatorName();
		tpMgr.getSimCountryIso();
		tpMgr.getSimOperator();
		tpMgr.getSimOperatorName();
		getHandsetModel();
		getHandsetResolution();
	}

	/**
	 * Any exception, including a null input, returns an empty string. getBytes() uses the platform
	 * default charset. Each byte gives two hex digits, so the result has 32 characters.
	 */
	public String md5(String in) {
		String result = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(in.getBytes());
			byte[] messageDigest = digest.digest();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++) {
				// The & 0xff turns a signed byte into 0..255, so byte -1 prints "ff" rather than
				// "ffffffff".
				sb.append(String.format("%02x", messageDigest[i] & 0xff));
			}
			result = sb.toString();
		} catch (Exception ex) {
			result = "";
		}
		return result;
	}

	/**
	 * Uses the network country when there is one. If it is null or empty, the default locale's
	 * country is used instead.
	 */
	public String getIsoCountryCode() {
		String isoCounrtyCode = tpMgr.getNetworkCountryIso();
		if (isoCounrtyCode == null || isoCounrtyCode.equals("")) {
			isoCounrtyCode = Locale.getDefault().getCountry();
		}
		return isoCounrtyCode;
	}

	public String getLanguageCode() {
		// The Locale constructor upper-cases the country, so language "en" with network country
		// "us" gives "en_US".
		return new Locale(Locale.getDefault().getLanguage(), getIsoCountryCode()).toString();
	}
	
	public String getMacAddr() {
		WifiManager wimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		return wimanager.getConnectionInfo().getMacAddress();
	}
}
