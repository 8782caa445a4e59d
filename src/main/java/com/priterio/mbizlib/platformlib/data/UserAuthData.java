/*
 * Caches one user number in memory and keeps a copy in a file named "appuserno". Both getAppUserNo
 * and setAppUserNo use the directory that init picks. The read and write helpers are synchronized
 * on the class, so a file read and a file write never overlap.
 */
package com.priterio.mbizlib.platformlib.data;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class UserAuthData {
	
	private volatile static String appuserno = null;
	static String FILE_APPUSERNO = "appuserno";
	static String rootdir = "pa_pyxis";
	public static File cacheDir_appuserno;	
	
	private UserAuthData(){
	}
	public static void init(Context mcontext){
		// Removes the dots from the package name: for example, "com.example.app" gives
		// "pa_pyxis/comexampleapp".
		UserAuthData.rootdir = "pa_pyxis/"+mcontext.getPackageName().replace(".", "");
		// When external storage is mounted, the file goes in a nested folder under it. Otherwise
		// the file sits directly in the app's cache directory.
		cacheDir_appuserno = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)?
				new File(android.os.Environment.getExternalStorageDirectory(),rootdir+"/appuserno"):
					mcontext.getCacheDir();
		if(!cacheDir_appuserno.exists()){
			cacheDir_appuserno.mkdirs();
		}
	}
	/**
	 * 인증된 유저키값을 돌려준다.
	 */
	public static String getAppUserNo(){
		// Returns the in-memory value when present. If the file is missing, appuserno stays null,
		// "" is returned, and the file is read again on the next call.
		if(UserAuthData.appuserno!=null){
			return appuserno;
		}else{
			byte[] data = readRecordByteData(cacheDir_appuserno,FILE_APPUSERNO);
			if(data!=null){
				appuserno = new String(data);
			}
			
			return appuserno == null ? "" : appuserno;
		}
	}
	
	/**
	 * 인증된 유저키값을 설정한다.
	 */
	public static void setAppUserNo(String appusno){
		// A null input is stored as "", and the value is trimmed. The in-memory value is updated
		// even if the file write fails, because the write result is ignored.
		appusno = appusno==null?"":appusno;
		appuserno = appusno.trim();
		writeRecordByteData(cacheDir_appuserno,FILE_APPUSERNO,appuserno.getBytes());
	}
	
	/**
	 * Creates or overwrites the file and returns false on any exception. The finally block closes
	 * the stream if it was not already closed.
	 */
	private synchronized static boolean writeRecordByteData(File cacheDir,String fileName,byte[] data){
		BufferedOutputStream bos = null;
		boolean result = false;
		try {
			File savefile = new File(cacheDir,fileName);
			savefile.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(savefile));
			bos.write(data);
			bos.flush();			
			bos.close();bos=null;
			result = true;
			
		} catch (Exception e) {
			result = false;
		}finally{
			try {if(bos!=null){bos.close();bos=null;}} catch (Exception e2) {}
		}
		return result;
	}
	private synchronized static byte[] readRecordByteData(File cacheDir,String fileName){
		byte[] result = null;
		BufferedInputStream in = null;
		try {
			File metafile = new File(cacheDir,fileName);
			in = new BufferedInputStream(new FileInputStream(metafile));
			
			// Uses available() as the size and reads it with one read() call. An empty file gives
			// a zero-length array, which getAppUserNo turns into a cached "".
			int available = in.available();
			int filesize = available;
			result = new byte[filesize];
			
			in.read(result);
			in.close();
			in = null;
		} catch (Exception e) {
			result = null;
		} finally{
			try {if(in!=null){in.close();in=null;}} catch (Exception e2) {}
		}
		return result;
	}
}
