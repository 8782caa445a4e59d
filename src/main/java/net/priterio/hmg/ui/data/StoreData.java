/*
 * Holds one purchase-history entry as plain strings. It is either copied from the library's
 * PAPurchaseResultData.StoreData in the copying constructor, or built empty and filled through the
 * setters. Counts, price and dates are all kept as text, so callers parse them wherever they need
 * numbers or times.
 */
package net.priterio.hmg.ui.data;

import com.priterio.mbizlib.platformlib.data.PAPurchaseResultData;

public class StoreData {
    /**
     * Each initialized field starts as an empty string, so getters on an instance built with the
     * no-argument constructor return "" until a setter is called.
     */
    private String s_storehistoryno="";
    private String s_downloadcount="";
    private String s_downloadable="";
    private String s_title="";
    private String s_description="";
    private String s_price="";
    private String s_price_num;
    private String s_registdate="";
    private String s_expiredate="";
    private String s_newnoti="";
    private String s_rewardtype="";
    private String s_specificdisclaimer="";
    private String s_registtime="";

	/**
	 * Assigns twelve values from the library object, one for one. Whatever each library getter
	 * returns, null included, replaces the empty-string default for that field.
	 */
	public StoreData(PAPurchaseResultData.StoreData data) {
		s_storehistoryno = data.getS_storehistoryno();
		s_downloadcount = data.getS_downloadcount();
		s_downloadable = data.getS_downloadable();
		s_title = data.getS_title();
		s_description = data.getS_description();
		s_price = data.getS_price();
		s_registdate	= data.getS_registdate(); 
		s_expiredate	= data.getS_expiredate(); 
		s_newnoti	= data.getS_newnoti(); 
		s_rewardtype	= data.getS_rewardtype(); 
		s_specificdisclaimer	= data.getS_specificdisclaimer(); 
		s_registtime	= data.getS_registtime(); 
	}

	/**
	 * Leaves the field defaults in place, for callers that fill the entry piece by piece through
	 * the setters.
	 */
	public StoreData() {
	}

	/**
	 * Returns a fixed tag whatever the field contents are, so every instance reports the same
	 * notification type.
	 */
	public String getNotificationType() {
		return "TYPE_PURCHASE";
	}
	
	public String getS_storehistoryno() {
		return s_storehistoryno;
	}

	public void setS_storehistoryno(String p_storehistoryno) {
		this.s_storehistoryno = p_storehistoryno;
	}
	
	public String getS_downloadcount() {
		return s_downloadcount;
	}

	public void setS_downloadcount(String s_downloadcount) {
		this.s_downloadcount = s_downloadcount;
	}
	
	public String getS_downloadable() {
		return s_downloadable;
	}

	public void setS_downloadable(String s_downloadable) {
		this.s_downloadable = s_downloadable;
	}

	public String getS_title() {
		return s_title;
	}

	public void setS_title(String s_title) {
		this.s_title = s_title;
	}

	public String getS_description() {
		return s_description;
	}

	public void setS_description(String s_description) {
		this.s_description = s_description;
	}

	public String getS_price() {
		return s_price;
	}

	public void setS_price(String s_price) {
		this.s_price = s_price;
	}

	public String getS_registdate() {
		return s_registdate;
	}

	public void setS_registdate(String s_registdate) {
		this.s_registdate = s_registdate;
	}
	
	public String getS_expiredate() {
		return s_expiredate;
	}

	public void setS_expiredate(String s_expiredate) {
		this.s_expiredate = s_expiredate;
	}
	
	public String getS_newnoti() {
		return s_newnoti;
	}

	public void setS_newnoti(String s_newnoti) {
		this.s_newnoti = s_newnoti;
	}
	
	public String getS_rewardtype() {
		return s_rewardtype;
	}

	public void setS_rewardtype(String s_rewardtype) {
		this.s_rewardtype = s_rewardtype;
	}

	public String getS_specificdisclaimer() {
		return s_specificdisclaimer;
	}

	public void setS_specificdisclaimer(String s_specificdisclaimer) {
		this.s_specificdisclaimer = s_specificdisclaimer;
	}
	
	public String getS_registtime() {
		return s_registtime;
	}

	public void setS_registtime(String s_registtime) {
		this.s_registtime = s_registtime;
	}
		
}
