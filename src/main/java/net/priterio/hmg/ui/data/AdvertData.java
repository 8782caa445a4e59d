/*
 * Holds one advert notification as strings for a view adapter, filled either with empty defaults
 * or from the library's PANotifyResultData.AdvertData, plus a local flag for whether its detail
 * view is shown.
 */
package net.priterio.hmg.ui.data;

import com.priterio.mbizlib.platformlib.data.PANotifyResultData;

public class AdvertData {
	//Advert Notification Data
	private String a_notificationno;  //광고 아이디
	private String a_heartcount;
	private String a_registdate;      //등록일자
	private String a_newnoti;		      //안읽은 광고목록의 개수

	//Informaiton for Notification Advert View Adapter	
	private boolean detailview_visible = false;   
	public AdvertData(){
		a_notificationno = "";  //광고 아이디
		a_heartcount = "";
		a_registdate = "";      //등록일자
		a_newnoti = "";		      //안읽은 광고목록의 개수
		
		detailview_visible = false;
	}

	/**
	 * Casts inputData to PANotifyResultData.AdvertData, so any other type throws
	 * ClassCastException and null throws NullPointerException on the first getter.
	 */
	public AdvertData(Object inputData)
	{
		PANotifyResultData.AdvertData advertData = (PANotifyResultData.AdvertData)inputData;
		a_notificationno = advertData.getA_notificationno();  
		a_heartcount = advertData.getA_heartcount();
		a_registdate = advertData.getA_registdate();    
		a_newnoti = advertData.getA_newnoti();		 
		
		detailview_visible = false;
	}
	
	/**
	 * Returns a fixed tag, independent of field values, so callers can tell this type apart from
	 * the other notification data types.
	 */
	public String getNotificationType()
	{
		return "TYPE_ADVERT";
	}
	
	public String getA_notificationno() {
		return a_notificationno;
	}
	public void setA_notificationno(String a_notificationno) {
		this.a_notificationno = a_notificationno;
	}
	public String getA_heartcount() {
		return a_heartcount;
	}
	public void setA_heartcount(String a_heartcount) {
		this.a_heartcount = a_heartcount;
	}
	public String getA_registdate() {
		return a_registdate;
	}
	public void setA_registdate(String a_registdate) {
		this.a_registdate = a_registdate;
	}
	public String getA_newnoti() {
		return a_newnoti;
	}
	public void setA_newnoti(String a_newnoti) {
		this.a_newnoti = a_newnoti;
	}

	/**
	 * Starts false in both constructors; only the setter changes it.
	 */
	public boolean isDetailview_visible() {
		return detailview_visible;
	}

	public void setDetailview_visible(boolean detailview_visible) {
		this.detailview_visible = detailview_visible;
	}
}
