package net.priterio.hmg.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.priterio.hmg.R;

/**
 * Static helpers shared by the screens: number, date and nickname text, the title bar's fade,
 * the soft keyboard, the screen width, and the profile image file kept in the app's files folder.
 */
public class MbizFunc {

	/**
	 * Alpha (0 to 255) of the two title-bar backgrounds for a list scrolled by scrollY pixels. The
	 * solid colour layer (color true) fades in over the first 255 pixels while the gradation layer
	 * fades out by the same amount.
	 */
	public static int TitleBackAlpha(int scrollY, boolean color) {
		int alpha = Math.max(0, Math.min(255, scrollY));
		return color ? alpha : 255 - alpha;
	}

	public static void hideSoftKeyboard(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * True adds the given number of days to today and false subtracts them. The result is
	 * formatted with the locale's short date format.
	 */
	public static String setOperationDate(boolean mode, int value) {
		Calendar cal = Calendar.getInstance();
		if (mode) {
			cal.add(Calendar.DATE, value);
		} else {
			cal.add(Calendar.DATE, -value);
		}
		return DateFormat.getDateInstance(DateFormat.SHORT).format(cal.getTime());
	}

	/**
	 * "1234567" gives "1,234,567" and "1234.5" gives "1,234.5". Text that is not a number, or null
	 * (a value not stored yet), is returned as it is.
	 */
	public static String getNumberFormat(String number) {
		try {
			return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US))
					.format(Double.parseDouble(number));
		} catch (NumberFormatException | NullPointerException e) {
			return number;
		}
	}

	/**
	 * A nickname longer than maxLength is cut to maxLength characters followed by "...".
	 */
	public static String ReplaceNick(String nick, int maxLength) {
		if (nick != null && nick.length() > maxLength) {
			return nick.substring(0, maxLength) + "...";
		}
		return nick;
	}

	/**
	 * Days from fromDate to toDate, both read as "yyyy-MM-dd" (any time after the date is ignored):
	 * positive when toDate is later.
	 */
	public static long getDateGab(String fromDate, String toDate) throws ParseException {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
		long from = dayFormat.parse(fromDate).getTime();
		long to = dayFormat.parse(toDate).getTime();
		return Math.round((to - from) / (24.0 * 60 * 60 * 1000));
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The heart count with its label, e.g. "Heart 1,234".
	 */
	public static String getHeartText(Context context, String ticketAmt) {
		return context.getString(R.string.pa_text_heart) + " " + getNumberFormat(ticketAmt);
	}

	/**
	 * Writes the bitmap as a PNG file of that name in the app's files folder, replacing any
	 * earlier one. False when it could not be written.
	 */
	public static boolean saveImage(Context context, Bitmap bitmap, String fileName) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Path of the file saveImage writes under that name.
	 */
	public static String getLocalImageURL(Context context, String fileName) {
		return context.getFileStreamPath(fileName).getAbsolutePath();
	}

	/**
	 * Scales to exactly width x height; the aspect ratio is not kept.
	 */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int width, int height) {
		return UIUtils.reSizeImage(bitmap, width, height);
	}

	/**
	 * The image saveImage wrote under that name, or null when there is none.
	 */
	public static Bitmap getThumbnail(Context context, String fileName) {
		return BitmapFactory.decodeFile(getLocalImageURL(context, fileName));
	}
}
