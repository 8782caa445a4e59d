/*
 * Builds and launches an Android ACTION_SEND share aimed at WhatsApp, Instagram, Twitter or any
 * app that accepts it, after downloading the share image to external storage. shareHMG starts a
 * ShareWorkerTask. Its constructor shows a progress bar. doInBackground empties the temp folder,
 * downloads the image and builds an Intent that depends on the type. If any step throws, it builds
 * the same routing without the image. onPostExecute hides the progress bar 1500 ms later, starts
 * the activity, and shows a toast when no app can handle the intent.
 */
package com.priterio.mbizlib.platformlib.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ManagerForNativeShare {
	
	/**
	 * Lazily created singleton; Clear sets it back to null, so the next getInstance call builds a
	 * fresh one.
	 */
	private static ManagerForNativeShare instance = null;
	
	public static ManagerForNativeShare getInstance() {
		if(instance == null) instance = new ManagerForNativeShare();
		
		return instance;
	}
	
	public static void Clear() {
		instance = null;
	}
	
	/**
	 * type is compared with ShareWorkerTask's SNS_ constants; the empty argument array is passed
	 * because doInBackground never reads its parameters.
	 */
	public static void shareHMG(Context con, int type) {
		ShareWorkerTask shareWorkerTask = new ShareWorkerTask(con, type);
		shareWorkerTask.execute(new String[0]);
	}
	
	
	static class ShareWorkerTask extends AsyncTask<String, Void, Intent> {
		/**
		 * These values are only compared with snstype; any value outside 0 to 3 takes the generic
		 * branch, which sets no target package and appends "?s=android_native".
		 */
		public final int SNS_WHATSAPP = 0;
		public final int SNS_NATIVE_SHARE = 1;
		public final int SNS_INSTAGRAM = 2;
		public final int SNS_TWITTER = 3;
		private Context context = null;
		private int snstype = SNS_WHATSAPP;
		/**
		 * Runs on the caller's thread, so the progress bar appears before any background work
		 * starts; only onPostExecute hides it again.
		 */
		public ShareWorkerTask(Context con, int type) {
			super();
			snstype = type;
			context = con;
			// 201: show progress
			MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);
		}
		
		@Override
		protected Intent doInBackground(String... imgUrls) {
			
			try {
				// The /data folder under external storage is created first because mkdir creates a
				// single level, and the temp subfolder needs its parent.
				File tempDirectory = new File(Environment.getExternalStorageDirectory()+"/data");
				boolean success = true;
				if(!tempDirectory.exists()) {
					success = tempDirectory.mkdir();
				}
				
				// The outer catch takes this exception, so a folder that cannot be created
				// produces the text-only fallback intent rather than a failure.
				if(!success) throw new IllegalAccessException("Can not new create folder.");

				// Create a directory for your PictureData
				tempDirectory = new File(Environment.getExternalStorageDirectory()+"/data/temp");
				success = true;
				
				 // An existing temp folder is emptied, so only the attachment written by this run
				 // remains; a missing folder is created instead.
				 if(!tempDirectory.exists()) {
					 success = tempDirectory.mkdir();
				   }else if(tempDirectory.isDirectory())
		            {
		               String[] children = tempDirectory.list();
		               for (int i = 0; i < children.length; i++)
		               {
		                   new File(tempDirectory, children[i]).delete();
		               }
		            }
				
				if(!success) throw new IllegalAccessException("Can not new create folder.");
				
				// The name carries the current time in milliseconds, as in
				// attachment_<millis>.png, so the delete below only matters when the same name is
				// reused.
				File saveImageFile = new File(tempDirectory, "attachment_"+System.currentTimeMillis()+".png");
				 if(saveImageFile.exists())
		                saveImageFile.delete();
				 
				 saveImageFile.createNewFile();

				FileOutputStream fos = null;
				HttpURLConnection myFileUrlConnection = null;
				InputStream inputStream = null;
				try {
				fos = new FileOutputStream(saveImageFile);
				
				// The image URL comes from GameInfoData's Google Plus share image field; trim
				// strips surrounding whitespace before the URL is parsed.
				URL url = new URL(GameInfoData.getInstance().getShareImgGoogleplus().trim());

				// Download the share image into the temp file.
				myFileUrlConnection = (HttpURLConnection) url.openConnection();
				myFileUrlConnection.setDoInput(true);
				myFileUrlConnection.connect();
				inputStream = myFileUrlConnection.getInputStream();
				
				// Copies the response in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
		        int size = 0;
		        while((size = inputStream.read(buffer)) > 0)
		            fos.write(buffer, 0, size);
				
				fos.close();
				} finally {
					// The finally block closes every resource whether or not the copy completed;
					// the stream was already closed above, and the second close is wrapped so it
					// cannot throw out.
					if(inputStream != null) try { inputStream.close(); } catch(Exception ignored) {}
					if(fos != null) try { fos.close(); } catch(Exception ignored) {}
					if(myFileUrlConnection != null) myFileUrlConnection.disconnect();
				}

				Uri shareUri = Uri.fromFile(saveImageFile);
				
				Intent intentShareAction = new Intent();
				intentShareAction.setAction(Intent.ACTION_SEND);
				// Instagram gets only the image, with no text, and is restricted to its package,
				// so startActivity throws ActivityNotFoundException when that app is missing.
				if(snstype == SNS_INSTAGRAM) {
					intentShareAction.setType("image/*");
					intentShareAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentShareAction.putExtra(Intent.EXTRA_STREAM, shareUri);
					intentShareAction.setPackage("com.instagram.android");
				} else {
					if(snstype == SNS_TWITTER) {
						intentShareAction.putExtra(Intent.EXTRA_TEXT, GameInfoData.getInstance().getShareTitle()+"\r\n "+GameInfoData.getInstance().getShareMsg()+"\r\n"+GameInfoData.getInstance().getShareUrl());//this is your text message.
						intentShareAction.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(saveImageFile));
						intentShareAction.setType("image/*");
						
						// Picks the first resolved activity whose class name contains "twitter".
						// If none matches, the intent stays unrestricted and any app that handles
						// images can receive it.
						PackageManager pm = context.getPackageManager();
				        List<ResolveInfo> activityList = pm.queryIntentActivities(intentShareAction, PackageManager.MATCH_DEFAULT_ONLY);
				        for (final ResolveInfo app : activityList) 
				        {
				            if ((app.activityInfo.name).contains("twitter")) {
				            	intentShareAction.setClassName(app.activityInfo.packageName, app.activityInfo.name);
				                break;
				             }
				        }
				        
				        return intentShareAction;
					} else {
						// Only WhatsApp is restricted to a package; the native share leaves the
						// choice to the system.
						if(snstype == SNS_WHATSAPP) {
							intentShareAction.setPackage("com.whatsapp");
						}
						
						// The text is the title, "\r\n ", the message, "\r\n" and the share URL;
						// the URL gets "?s=whatsapp" or "?s=android_native" appended, depending on
						// the type.
						intentShareAction.putExtra(Intent.EXTRA_TEXT, GameInfoData.getInstance().getShareTitle()+"\r\n "+GameInfoData.getInstance().getShareMsg()+"\r\n"+GameInfoData.getInstance().getShareUrl()+(snstype == SNS_WHATSAPP?"?s=whatsapp":"?s=android_native"));//this is your text message.
						intentShareAction.putExtra(Intent.EXTRA_STREAM, shareUri);
						intentShareAction.setType("image/png");
						intentShareAction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				}
				
				return intentShareAction;
			} catch(Exception e) {
				// Fall back to sharing without the image.
				Intent intentShareAction = new Intent();
				intentShareAction.setAction(Intent.ACTION_SEND);
				if(snstype == SNS_INSTAGRAM) {
					intentShareAction.setType("image/*");
					intentShareAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intentShareAction.putExtra(Intent.EXTRA_TEXT, GameInfoData.getInstance().getShareTitle()+"\r\n "+GameInfoData.getInstance().getShareMsg()+"\r\n"+GameInfoData.getInstance().getShareUrl());//this is your text message.
					intentShareAction.setPackage("com.instagram.android");
				} else {
					if(snstype == SNS_TWITTER) {
						intentShareAction.putExtra(Intent.EXTRA_TEXT, GameInfoData.getInstance().getShareTitle()+"\r\n "+GameInfoData.getInstance().getShareMsg()+"\r\n"+GameInfoData.getInstance().getShareUrl());//this is your text message.
						intentShareAction.setType("image/*");
						
						PackageManager pm = context.getPackageManager();
				        List<ResolveInfo> activityList = pm.queryIntentActivities(intentShareAction, PackageManager.MATCH_DEFAULT_ONLY);
				        for (final ResolveInfo app : activityList) 
				        {
				            if ((app.activityInfo.name).contains("twitter")) {
				            	intentShareAction.setClassName(app.activityInfo.packageName, app.activityInfo.name);
				                break;
				             }
				        }
				        
				        return intentShareAction;
					} else {
						if(snstype == SNS_WHATSAPP) {
							intentShareAction.setPackage("com.whatsapp");
						}
						
						intentShareAction.putExtra(Intent.EXTRA_TEXT, GameInfoData.getInstance().getShareTitle()+"\r\n "+GameInfoData.getInstance().getShareMsg()+"\r\n"+GameInfoData.getInstance().getShareUrl()+(snstype == SNS_WHATSAPP?"?s=whatsapp":"?s=android_native"));//this is your text message.
						intentShareAction.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
				}
				
				return intentShareAction;
			}
			
		}

		@Override
		protected void onPostExecute(Intent shareIntent) {
			// The Handler is created on the thread that runs onPostExecute. The progress bar is
			// hidden 1.5 s later, whether or not startActivity succeeds.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 202: hide progress
					MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);
				}
			}, 1500);
			
			try {
				// Only ActivityNotFoundException is caught here. WhatsApp gets its own "not
				// installed" message, and every other type gets msg_share_fail.
				context.startActivity(shareIntent);
			} catch (ActivityNotFoundException e) {
				if(context != null) {
					if(snstype == SNS_WHATSAPP) {
						// The message string is looked up through
						// MbizPlatformLib.currentActivity's resources and wrapped by JsonUtil with
						// result code 100 before it is sent to the toast component.
						MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(100, context.getString(
								MbizPlatformLib.getResourceId(MbizPlatformLib.currentActivity, "txt_not_installed_whatsapp", "string", 
								MbizPlatformLib.currentActivity.getPackageName()))));
						
					} else {
						MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(100, context.getString(
								MbizPlatformLib.getResourceId(MbizPlatformLib.currentActivity, "msg_share_fail", "string", 
								MbizPlatformLib.currentActivity.getPackageName()))));
					}
				}
			}
		}
	}
}
