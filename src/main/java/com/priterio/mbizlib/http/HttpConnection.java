/*
 * Runs one HTTP request per instance as a Runnable and reports its progress to an Android Handler
 * with the DID_START, DID_ERROR and DID_SUCCEED message codes. The verb methods fill in method,
 * url and data, then hand the instance to HttpConnectionManager. Later run() picks a connection
 * type: HttpURLConnection for POST and UPLOAD, and the Apache DefaultHttpClient for GET, PUT,
 * DELETE and BITMAP. Text bodies go through processEntity and arrive as a String that starts at
 * the first '{'. BITMAP bodies are decoded into a Bitmap. Every path out of run(), including early
 * setup failures, ends with HttpConnectionManager.didComplete(this).
 */
package com.priterio.mbizlib.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.priterio.mbizlib.LogUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpConnection implements Runnable{
	
    
    /**
     * Request kinds stored in method and switched on in run(); they are private, so outside code
     * chooses them through the verb methods.
     */
    private static final int GET = 0;
    private static final int POST = 1;
    private static final int PUT = 2;
    private static final int DELETE = 3;
    private static final int BITMAP = 4;
    private static final int UPLOAD = 5;
	
	/**
	 * Values for Message.what sent to handler; receivers such as HttpRequestManager switch on
	 * them.
	 */
	public static final int DID_START = 0;
	public static final int DID_ERROR = 1;
	public static final int DID_SUCCEED = 2;
	
	/**
	 * May be null when passed in; DID_START and the catch-all error path in run() skip sending in
	 * that case.
	 */
	private Handler handler;
	/**
	 * Set only for GET, PUT, DELETE and BITMAP; when non-null, run() shuts down its connection
	 * manager at the end.
	 */
	private HttpClient httpClient;
	/**
	 * Set only for POST and UPLOAD; the catch-all error path disconnects it if it was created.
	 */
	private HttpURLConnection httpURLClient;
	private int method;
	private String url;
	private String data;
	/**
	 * File path read only by UPLOAD; it is also sent as the multipart filename.
	 */
	private String photoPath;

	
	public HttpConnection() {
		// Handler() binds to the calling thread's Looper, so this constructor must be called on a
		// thread that has one.
		this(new Handler());
	}

	public HttpConnection(Handler _handler) {
		this.handler = _handler;
	}
	
	public void create(int method, String url, String data) {
		this.method = method;
		this.url = url;
		this.data = data;
		// Fields must be assigned before the push, because run() reads them once the manager
		// executes this instance.
		HttpConnectionManager.getInstance().push(this);
	}
	
	public void create(int method, String url, String data, String photoPath) {
		this.method = method;
		this.url = url;
		this.data = data;
		this.photoPath = photoPath;
		HttpConnectionManager.getInstance().push(this);
	}
	
	public void get(String url) {
		create(GET, url, null);
	}
	
	public void post(String url, String data) {
		create(POST, url, data);
	}
	
	public void put(String url, String data) {
		create(PUT, url, data);
	}
	
	public void delete(String url) {
		create(DELETE, url, null);
	}
	
	public void bitmap(String url) {
		create(BITMAP, url, null);
	}
	
	public void uploadPhoto(String url, String data, String photoPath) {
		create(UPLOAD, url, data, photoPath);
	}
	
	@Override
	public void run() {
		// Set, mbiz.server (e.g. "http://127.0.0.1:8080") replaces the URL's scheme, host and port.
		if (System.getProperty("mbiz.server") != null) url = System.getProperty("mbiz.server") + url.replaceFirst("^[A-Za-z]+://[^/]*", "");
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, DID_START));
		}
		
		if (method == POST) {
	        try {
	        	httpURLClient = createConnectionFromURL(new URL(url));
	        	httpURLClient.setRequestMethod("POST");

	        	httpURLClient.setDoInput(true);
	        	httpURLClient.setDoOutput(true);
	        	httpURLClient.setUseCaches(false);

	        	httpURLClient.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	        	
				httpURLClient.setConnectTimeout(10000);
	
			} catch (MalformedURLException e) {
				LogUtil.e("Http connect failed.", e);
				setupFailed(e);
				return;
			} catch (IOException e) {
				LogUtil.e("Http connect failed.", e);
				setupFailed(e);
				return;
			}
        } else if (method == UPLOAD) {
        	try {
				// For uploads, data is sent as the URL query string, and the request body carries
				// only the file.
				httpURLClient = createConnectionFromURL(new URL(url + "?" + data));
	        	httpURLClient.setRequestMethod("POST");
	
	        	httpURLClient.setDoInput(true);
	        	httpURLClient.setDoOutput(true);
	        	httpURLClient.setUseCaches(false);

	        	// The boundary here must match the boundary string written in the UPLOAD case
	        	// below, or the server cannot split the parts.
	        	httpURLClient.setRequestProperty("Content-Type", "multipart/form-data;boundary=pocketarena");
	        	
				httpURLClient.setConnectTimeout(10000);
	        	
			} catch (MalformedURLException e) {
				LogUtil.e("Http connect failed.", e);
				setupFailed(e);
				return;
			} catch (IOException e) {
				LogUtil.e("Http connect failed.", e);
				setupFailed(e);
				return;
			}
        } else {
			httpClient = new DefaultHttpClient();
	        // Read timeout of 25 seconds; the URL connections above set only a 10-second connect
	        // timeout.
	        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 25000);
        }
		
		try {
			switch (this.method) {
				case GET: {					
					HttpGet getRequest = new HttpGet(url);
					HttpResponse getResponse = httpClient.execute(getRequest);
					HttpEntity getEntity = getResponse.getEntity();
		            
					processEntity(getEntity.getContent());
				}
				break;
				case POST: {
	        		InputStream is = null;
					
					OutputStreamWriter wr = new OutputStreamWriter(httpURLClient.getOutputStream(), "UTF-8");
					wr.write(data);
					wr.flush();
					    
					// getResponseCode() completes the request after the body is written; only a
					// 200 reply is read, so for example a 404 becomes DID_ERROR with
					// "HTTP_ERROR_404".
					int responseCode = httpURLClient.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
						is = httpURLClient.getInputStream();
					}
					
					if (is != null) {
		            	processEntity(is);
		            	is.close();
		            } else {
		            	LogUtil.i("HTTPConnection response code " + responseCode);
		            	handler.sendMessage(Message.obtain(handler, DID_ERROR, "HTTP_ERROR_" + responseCode));
		            }
		            
		            httpURLClient.disconnect();
				}
				break;
				case PUT: {
					HttpPut putRequest = new HttpPut(url);
					StringEntity p = new StringEntity(data, "UTF-8");
					putRequest.setEntity(p);
					HttpResponse putResponse = httpClient.execute(putRequest);
					HttpEntity putEntity = putResponse.getEntity();
		            
					processEntity(putEntity.getContent());
				}
				break;
				case DELETE: {
					HttpDelete deleteRequest = new HttpDelete(url);
					HttpResponse deleteResponse = httpClient.execute(deleteRequest);
					HttpEntity deleteEntity = deleteResponse.getEntity();
		            
					processEntity(deleteEntity.getContent());
				}
				break;
				case BITMAP: {
					HttpGet getRequest = new HttpGet(url);
					HttpResponse getResponse = httpClient.execute(getRequest);
					HttpEntity getEntity = getResponse.getEntity();
		            
					processBitmapEntity(getEntity);
				}
				break;
				case UPLOAD: {
					String lineEnd = "\r\n";
			        String twoHyphens = "--";
			        String boundary = "pocketarena";
			        int maxBufferSize = 1024 * 1024;
			        
					// Opened outside the inner try, so a missing file throws straight to the outer
					// catch and becomes DID_ERROR with the exception.
					FileInputStream fileInputStream = new FileInputStream(new File(photoPath));
					try {
					DataOutputStream dos = new DataOutputStream(httpURLClient.getOutputStream());
					
					dos.writeBytes(twoHyphens + boundary + lineEnd);
		            dos.writeBytes("Content-Disposition: form-data; name=\"photo\";filename=\"" 
		            		+ photoPath + "\"" + lineEnd);
		            dos.writeBytes(lineEnd);
		            
		            // Copies in chunks of at most 1 MiB, sized by what the file still has
		            // available; a 2.5 MiB file is read as 1 MiB, 1 MiB and 0.5 MiB, then a
		            // zero-length read ends the loop. An empty file writes an empty part.
		            int bytesAvailable = fileInputStream.available();
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			        byte[] buffer = new byte[bufferSize];
			        
			        int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			        while (bytesRead > 0) {
			            dos.write(buffer, 0, bytesRead);
			            bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
			            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
			        }
			 
			        dos.writeBytes(lineEnd);
			        // The closing delimiter is the boundary with a trailing "--", which ends the
			        // multipart body.
			        dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			 
			        fileInputStream.close();
			        dos.flush();
			        dos.close();
					} finally {
						fileInputStream.close();
					}
			        
			        InputStream is = null;
			        int resCode = httpURLClient.getResponseCode();
					if (resCode == HttpURLConnection.HTTP_OK) {
						is = httpURLClient.getInputStream();
					}
					
					if (is != null) {
		            	processEntity(is);
		            } else {
		            	LogUtil.i("HTTPConnection response code " + resCode);
		            	handler.sendMessage(Message.obtain(handler, DID_ERROR, "HTTP_ERROR_" + resCode));
		            }
		            
		            httpURLClient.disconnect();
				}
				break;
			}
			
		} catch (Exception err) {
			// Catches failures from every case, including network errors and a missing upload
			// file, and sends the exception object itself as msg.obj.
			if (httpURLClient != null) {
				httpURLClient.disconnect();
			}
			if (handler != null) {
				handler.sendMessage(Message.obtain(handler, DID_ERROR, err));
			}
		}
		
		// Runs after both the normal and the error path, so the Apache client is released either
		// way.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		HttpConnectionManager.getInstance().didComplete(this);
	}
	
	/**
	 * Used only when URL or connection setup fails in run(), which returns right after, so
	 * didComplete is still reached once.
	 */
	private void setupFailed(Exception e) {
		if (handler != null) {
			handler.sendMessage(Message.obtain(handler, DID_ERROR, e));
		}
		HttpConnectionManager.getInstance().didComplete(this);
	}
	
	/**
	 * Joins lines with no separators, so line breaks in the body are dropped before it is sent.
	 */
	private void processEntity(InputStream in) throws IllegalStateException, IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String buf = "";
		String line = "";

		while ((line = br.readLine()) != null) {
			buf = buf + line;
		}
		
		try {
			// Drop any leading characters before the JSON object
			while (buf.startsWith("{") == false) {
				buf = buf.substring(1);
			}
			
            Message message = Message.obtain(handler, DID_SUCCEED, buf);
			handler.sendMessage(message);
		} catch (Exception ex) {
			LogUtil.e("processEntity:error:" + ex.toString());
            Message message = Message.obtain(handler, DID_ERROR, ex.toString());
			handler.sendMessage(message);
		}
	}
	
	private void processBitmapEntity(HttpEntity entity) throws IOException {
       // Buffers the whole entity in memory first; BitmapFactory.decodeStream returns null for
       // undecodable data, and that null is still sent as DID_SUCCEED.
       BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
       Bitmap bm = BitmapFactory.decodeStream(bufHttpEntity.getContent());
       handler.sendMessage(Message.obtain(handler, DID_SUCCEED, bm));
     }
     


	/**
	 * Creates an HTTP connection object for the specified
	 * <code>URL.</code> 

	 * @param url URL to connect
	 * @return the HTTP connection.
	 * @throws IOException if an I/O error occurs while opening the connection.
	 */
    public static HttpURLConnection createConnectionFromURL(URL url) throws IOException {
        // Both branches return what openConnection gives; the connection is not yet connected, so
        // callers can still set the method, properties and timeouts.
        HttpURLConnection conn;
        if (url.getProtocol().equalsIgnoreCase("https") && url.getHost().contains("pas")) {
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            conn = https;
        } else {
            conn = (HttpURLConnection) url.openConnection();
		}
        
		return conn;
    }

}
