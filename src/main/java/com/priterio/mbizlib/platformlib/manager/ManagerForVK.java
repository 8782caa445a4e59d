/*
 * Logs in to VK with wall and photos scope and posts a share through VKShareDialog. When no
 * session exists, Share only starts the login. Otherwise it downloads the share image with
 * getImageFromURL on a new thread, then shows the dialog with the message, the image and a link.
 * The dialog listener recycles the bitmap and reports the outcome through UI controller toasts.
 */
package com.priterio.mbizlib.platformlib.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;

import com.priterio.mbizlib.JsonUtil;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.platformlib.Consts;
import com.priterio.mbizlib.platformlib.MbizPlatformLib;
import com.priterio.mbizlib.platformlib.data.GameInfoData;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ManagerForVK {
 
	/**
	 * Created eagerly; getInstance builds a new one only after Clear has set this to null.
	 */
	private static ManagerForVK instance = new ManagerForVK();
	
	public static ManagerForVK getInstance() {
		if(instance == null) instance = new ManagerForVK();
		
		return instance;
	}
	
	private ManagerForVK() {
		
	}
	
	public static void Clear() {
		instance = null;
	}
	
	/**
	 * Requests the wall and photos permission scopes that posting with an image attachment uses.
	 */
	public void Login(Activity act) {
		String[] sMyScope = new String[] {
                "wall",
                "photos"
        };
		
		VKSdk.login(act, sMyScope);		
	}
	
	public void Share(Activity act, final FragmentManager fragmentManager, final String appName) {
		// When the user is not logged in, only the login starts and no share follows in this call,
		// so the caller has to call Share again after login.
		if(!VKSdk.isLoggedIn()) {
			Login(act);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Progress updates are skipped when no UI controller is registered.
					if(MbizPlatformLib.getInstance().getUIController() != null) {
						MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_SHOW, null);										
					}
					// Uses the Facebook share image URL; the network download is the reason this
					// work runs on a separate thread.
					final Bitmap bm = getImageFromURL(GameInfoData.getInstance().getShareImgFacebook());
					if(bm != null) {
						if(MbizPlatformLib.getInstance().getUIController() != null) {
							MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_PROGRESSBAR_HIDE, null);										
						}
						new VKShareDialog()
			            .setText(GameInfoData.getInstance().getShareMsg())
			            .setAttachmentImages(new VKUploadImage[]{
			                    new VKUploadImage(bm, VKImageParameters.pngImage())
			            })
			            .setAttachmentLink(appName, GameInfoData.getInstance().getShareUrl()+"?s=vk")
			            .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
			                @Override
			                public void onVkShareComplete(int postId) {
			                	// Each of the three listener outcomes recycles the bitmap, so bm
			                	// must not be used after the dialog finishes.
			                	bm.recycle();
			                	LogUtil.i("Complete to post");
			                	
			                	// The toast is skipped when no current activity exists, because
			                	// the string resource is resolved through it.
			                	if(MbizPlatformLib.currentActivity != null) {
									MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(100, MbizPlatformLib.currentActivity.getString(
											MbizPlatformLib.getResourceId(MbizPlatformLib.currentActivity, "msg_invite_game_success", "string", 
													MbizPlatformLib.currentActivity.getPackageName()))));
								}
			                }
			                @Override
			                public void onVkShareCancel() {
			                	bm.recycle();
			                	LogUtil.i("Cancel");
			                }
			                
			                @Override
			                public void onVkShareError(VKError vkError) {
			                	bm.recycle();
			                	LogUtil.e(vkError.errorMessage);
			                	if(MbizPlatformLib.currentActivity != null) {
									MbizPlatformLib.getInstance().getUIController().onUpdateUI(Consts.Component.CPN_POPUP_TOAST, JsonUtil.createResultJSON(100, MbizPlatformLib.currentActivity.getString(
											MbizPlatformLib.getResourceId(MbizPlatformLib.currentActivity, "msg_share_fail", "string", 
													MbizPlatformLib.currentActivity.getPackageName()))));
								}
			                }
			            }).show(fragmentManager, "VK_SHARE_DIALOG");
					}
					
				}
			}).start();
		}
	}
	
	/**
	 * Get BitMap from URL
	 */
	public static Bitmap getImageFromURL(String imageURL) {
		Bitmap imgBitmap = null;
		HttpURLConnection connection = null;
		BufferedInputStream bis = null;
		
		try {
			URL url = new URL(imageURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			
			// getContentLength returns -1 when the server sends no length; the buffer is sized to
			// the content only when the length is positive, and otherwise the default size is
			// used.
			int nSize = connection.getContentLength();
			bis = nSize > 0 ? new BufferedInputStream(connection.getInputStream(), nSize)
					: new BufferedInputStream(connection.getInputStream());
			// decodeStream returns null for data it cannot decode, and exceptions are printed and
			// also leave null, so callers must check the result.
			imgBitmap = BitmapFactory.decodeStream(bis);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed before the connection is disconnected; a failure to close is
			// ignored.
			if(bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					
				}
			}
			if(connection != null) {
				connection.disconnect();
			}
		}
		
		return imgBitmap;
	}
}
