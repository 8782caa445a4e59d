/*
 * Process-wide singleton that answers keyed data requests from a file cache or the network.
 * initialize() must run once before getInstance(), which throws otherwise. load() looks up "Data"
 * plus receiveKey in the "MbizCache" file cache and sends any cached text to the receiver right
 * away. When the entry is older than its lifetime, load() also starts a fresh POST through
 * HttpConnection. Successful network replies are forwarded to the receiver and, unless caching is
 * disabled, stored under the same key, so one call can deliver DID_SUCCEED twice.
 */
package com.priterio.mbizlib.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.priterio.mbizlib.Consts;
import com.priterio.mbizlib.LogUtil;
import com.priterio.mbizlib.MbizLib;
import com.priterio.mbizlib.ValiedCheckUtil;
import com.priterio.mbizlib.cache.ByteProviderUtil;
import com.priterio.mbizlib.cache.FileCache;
import com.priterio.mbizlib.cache.FileCacheFactory;
import com.priterio.mbizlib.cache.FileEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HttpRequestManager {

	private static HttpRequestManager instance = new HttpRequestManager();
	private static boolean initialized = false;

	private Context ctx;
	private int cacheSize = 0;
	private FileCache fileCache = null;
	
	private HttpRequestManager() {
	}
	
	/**
	 * Only the first call's application context is kept. Later calls do nothing.
	 */
	public static void initialize(Context ctx) {
		// Double-checked under a lock on the instance, so concurrent first calls run init only
		// once.
		if (!initialized) {
			synchronized (instance) {
				if (!initialized) {
					instance.init(ctx);
					initialized = true;
				}
			}
		}
	}
	
	public static HttpRequestManager getInstance() {
		if (!initialized) {
			throw new IllegalArgumentException("You must call HttpRequestManager.initialize() before getInstance()");
		}
		
		return instance;
	}
	
	private void init(Context ctx) {
		this.ctx = ctx.getApplicationContext();
		
        // Use 1/8th of the maximum heap size (in KB) as the cache size.
        this.cacheSize = (int)(Runtime.getRuntime().maxMemory()/8/1024);
        FileCacheFactory.initialize(ctx);
        
        // Creates the cache only when absent, so an existing "MbizCache" and its entries are
        // reused.
        if (!FileCacheFactory.getInstance().has("MbizCache")) {
        	FileCacheFactory.getInstance().create("MbizCache", cacheSize);
        }
        fileCache = FileCacheFactory.getInstance().get("MbizCache");
	}
	
	public void ClearCache() {
        if (fileCache != null) {
        	fileCache.clear();
        }
	}
	
	public void load(final int receiveKey, final String url, final String param, boolean useCache, boolean disableCache, final Handler receiveHandler) {
		if (useCache) {
			final String saveKey = "Data" + receiveKey;
			
			FileEntry fileEntry = null;
			// Reads and writes of fileCache are serialized on the cache object, matching the put
			// in loadingDataRealSource.
			synchronized (fileCache) {
				fileEntry = fileCache.get(saveKey);
			}
			if (fileEntry != null) {
				long lastKnownTime = fileEntry.getFile().lastModified();
				// A lastModified of 0 skips the expiry check, so only the cached copy is
				// delivered.
				if (lastKnownTime > 0) {
					int maxCacheTime = 0;
					
					// Cache lifetime in minutes, by receive key
					switch (receiveKey) {
						case Consts.CACHE_GROUP_GET_GROUP_LIST:
							maxCacheTime = MbizLib.cacheTimeGroupList;
							break;
							
						case 101:
							maxCacheTime = MbizLib.cacheTimeCampaignInfo;
							break;
							
						case Consts.CACHE_MISSIONS:
							maxCacheTime = MbizLib.cacheTimeMissions;
							break;
							
						case Consts.CACHE_MESSAGE_NOTI:
							maxCacheTime = MbizLib.cacheTimeMessageNoti;
							break;	
							
						case Consts.CACHE_MESSAGE_GIFT:
							maxCacheTime = MbizLib.cacheTimeMessageGift;
							break;	
						
						case Consts.CACHE_LEADERBOARD_GLOBAL:
							maxCacheTime = MbizLib.cacheTimeLeaderboardGlobal;
							break;
							
						case 114:
							maxCacheTime = MbizLib.cacheTimeTicketShop;
							break;
					}
					
					// For example, a file modified at 10:00 with a 30-minute lifetime expires at
					// 10:30; after that a network request starts, but the cached copy below is
					// still sent first.
					lastKnownTime += (maxCacheTime*60*1000);
					Log.d("modifiedTime is", receiveKey + " maxCacheTime:" + maxCacheTime + " modifiedTime:" + lastKnownTime);
					if (lastKnownTime < System.currentTimeMillis()) {
						loadingDataRealSource(receiveKey, url, param, useCache, disableCache, receiveHandler);
					}
				}
				
				String data = null;
				try {
					// If reading fails, data stays null and is still sent as DID_SUCCEED.
					data = loadDataFromFile(fileEntry.getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				if (receiveHandler != null) {
		    		Message msg = receiveHandler.obtainMessage();
		    		msg.what = HttpConnection.DID_SUCCEED;
		    		msg.obj = data;
		    		receiveHandler.sendMessage(msg);
		    	}
				
				return;
			}
		}
		
		loadingDataRealSource(receiveKey, url, param, useCache, disableCache, receiveHandler);
	}
	
	private String loadDataFromFile(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Appends "\n" after every line, including the last one.
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
 
        return sb.toString();
	}
	
	@SuppressLint("HandlerLeak")
	private void loadingDataRealSource(final int receiveKey, final String url, final String param, boolean useCache, final boolean disableCache, final Handler receiveHandler) {
		final String saveKey = "Data" + receiveKey;
		 
        // Created on the calling thread's Looper, so the replies from HttpConnection are handled
        // on that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case HttpConnection.DID_ERROR: {
                    	if (receiveHandler != null) {
                    		Message msg = receiveHandler.obtainMessage();
                    		msg.what = HttpConnection.DID_ERROR;
                    		try {
                    			// HttpConnection sends either a String or an exception object
                    			// here; a failed cast falls back to the app's "msg_request_fail"
                    			// string resource.
                    			msg.obj = (String) message.obj;
                    		} catch (Exception ex) {
                    			LogUtil.e(ex.toString());
                    			msg.obj = ctx.getString(ctx.getResources().getIdentifier("msg_request_fail", "string", ctx.getPackageName()));
                    		}
                    		receiveHandler.sendMessage(msg);
                    	}
                    }
                    break;
               
                    // DID_START has no case and is ignored.
                    case HttpConnection.DID_SUCCEED: {
                    	String data = (String) message.obj;
                    	
                    	if (receiveHandler != null) {
                    		Message msg = receiveHandler.obtainMessage();
                    		msg.what = HttpConnection.DID_SUCCEED;
                    		msg.obj = data;
                    		receiveHandler.sendMessage(msg);
                    	}
                    	
                    	// Caches only when caching is not disabled and ValiedCheckUtil accepts the
                    	// data; the old entry is removed before the new one is put.
                    	if (disableCache == false && ValiedCheckUtil.GetValiedResult(data) != null) {
                    		try {
            					synchronized (fileCache) {
            						fileCache.remove(saveKey);
            						fileCache.put(saveKey, ByteProviderUtil.create(data));
            					}
        					} catch (IOException e) {
        						e.printStackTrace();
        					}
                    	}
                    }
                    break;
                }
            }
        };
        
        // Every network fetch from this class is a form-encoded POST with param as the body.
        new HttpConnection(handler).post(url, param);
	}
}
