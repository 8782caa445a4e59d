/*
 * Acts as an ACRA report sender that appends crash reports to a text file named by the current
 * day, at the root of external storage. The constructor builds the file name and opens an append
 * stream. send turns the report into string keys through remap, writes each entry with a
 * timestamp, then closes the stream and clears it. A later send therefore reopens logFile in
 * append mode, and reports from the same day accumulate in one file.
 */
package net.priterio.hmg.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.acra.ACRA;
import org.acra.ACRAConstants;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class LocalReportSender implements ReportSender {

	/**
	 * Optional renaming of report fields. Where a field has no entry here, remap uses the field's
	 * own name as the key.
	 */
	private final Map<ReportField, String> mMapping = new HashMap<ReportField, String>();
	private  static String LOG_PREFIX = "acra_";
	/**
	 * Set by the constructor and reset to null after each send. It also stays null if opening
	 * failed, in which case send opens logFile itself.
	 */
	private FileOutputStream crashReport = null;
	private File logFile = null;
	private String dest;


	public LocalReportSender(Context ctx) {
        try {
            dest = Environment.getExternalStorageDirectory().toString();

            Calendar dateToFormat = new GregorianCalendar();
            String formattedDate = LOG_PREFIX;
            formattedDate += Integer.toString(dateToFormat.get(GregorianCalendar.DAY_OF_MONTH)) + "-";
            // Calendar.MONTH is zero-based, hence the +1. Day and month are not zero-padded, so
            // day 5 of month index 0 yields a name like acra_5-1-<year>.log.
            formattedDate += Integer.toString(dateToFormat.get(GregorianCalendar.MONTH) + 1) + "-";
            formattedDate += Integer.toString(dateToFormat.get(GregorianCalendar.YEAR)) + ".log";

            File d = new File(dest + "/" + formattedDate);
            // Assigned before createNewFile, so even if that call throws, send still has a file to
            // reopen.
            logFile = d;
            if (!d.exists()) Log.d("Make file", d.createNewFile() + "");
            // The true flag opens in append mode, so reports already in today's file are kept.
            crashReport = new FileOutputStream(dest + "/" + formattedDate, true);
        } catch (FileNotFoundException e) {
            Log.e("TAG", "IO ERROR", e);
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void send(Context context, CrashReportData report)
			throws ReportSenderException {

		Map<String, String> map;
		try {
			map = remap(report);
            
			if (crashReport == null) {
				// Needed on every send after the first, because the previous send closed the
				// stream.
				crashReport = new FileOutputStream(logFile, true);
			}
			OutputStreamWriter osw = new OutputStreamWriter(crashReport);
			Set set = map.entrySet();
			Iterator i = set.iterator();
			while (i.hasNext()) {
				Map.Entry me = (Map.Entry) i.next();
				// The timestamp is taken at write time, not at crash time, and each entry of one
				// report gets nearly the same value.
				osw.write("[" + me.getKey() + "] [ " + new Timestamp(new Date().getTime()) + " ]=" + me.getValue());
			}

			osw.flush();
			// Closing the writer also closes the underlying stream, which is why crashReport is
			// cleared next.
			osw.close();
			crashReport = null;

		} catch (IOException e1) {
			throw new ReportSenderException("Error while writing the crash report", e1);
		}

	}

	/**
	 * Apply the mapping
	 */
	private Map<String, String> remap(Map<ReportField, String> report) {
		// Uses the configured custom report fields, or the ACRA defaults when none are configured.
		// A field missing from the report maps to a null value. Because the result is a HashMap,
		// send writes entries in hash order rather than field order.
		ReportField[] fields = ACRA.getConfig().customReportContent();
		if (fields.length == 0) {
			fields = ACRAConstants.DEFAULT_REPORT_FIELDS;
		}

		final Map<String, String> finalReport = new HashMap<String, String>(
				report.size());
		for (ReportField field : fields) {
			if (mMapping != null && mMapping.get(field) != null) {
				finalReport.put(mMapping.get(field), report.get(field));
			} else {
				finalReport.put(field.toString(), report.get(field));
			}
		}
		return finalReport;
	}

}
