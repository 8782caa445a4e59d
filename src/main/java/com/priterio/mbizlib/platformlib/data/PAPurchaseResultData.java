/*
 * Holds one shared result page for purchase and store history, created on first use and reused
 * afterward. Paging values are kept as strings, and the page's entries sit in two lists: one of
 * PurchaseData rows and one of StoreData rows. The two add methods replace a list's contents
 * rather than append to it, and the getters return the live lists. Both nested row types report
 * the same notification type constant. Every field is a string, and all of them start empty except
 * s_rowcount, which starts as null.
 */
package com.priterio.mbizlib.platformlib.data;

import java.util.ArrayList;

public class PAPurchaseResultData extends PANotifyData {
	/**
	 * Starts null and is filled by the first getInstance call. Each later call returns that same
	 * object.
	 */
	private static PAPurchaseResultData instance = null;
	public static PAPurchaseResultData getInstance() {
		if(null==instance){
			instance = new PAPurchaseResultData();
		}
		return instance;
	}
	
	/**
	 * The value returned by getNotificationType in both PurchaseData and StoreData, so rows of
	 * either kind are tagged with the same type.
	 */
	private final static String TYPE_PURCHASE = "TYPE_PURCHASE";
	
	//=====PurchaseResult Info=====
	private String hasnext = "";	public String getHasnext() { return hasnext; } public void setHasnext(String hasnext) { this.hasnext = hasnext; }
	private String page = "";		public String getPage() { return page; } public void setPage(String page) { this.page = page; }
	private String p_rowcount = "";	public String getP_rowcount() { return p_rowcount; } public void setP_rowcount(String p_rowcount) { this.p_rowcount = p_rowcount; }
	private ArrayList<StoreData> storeDatas = new ArrayList<StoreData>(); 
	/**
	 * Unlike the other paging fields, this one has no initial value. getS_rowcount returns null
	 * until the setter has been called.
	 */
	private String s_rowcount; public String getS_rowcount() {return s_rowcount;} public void setS_rowcount(String s_rowcount) {this.s_rowcount = s_rowcount;}
	private ArrayList<PurchaseData> purchaseDatas = new ArrayList<PurchaseData>(); 
	
	/**
	 * Replaces the whole list instead of appending to it. Calling this with 3 rows and then with 2
	 * rows leaves 2 rows, not 5. A null argument makes addAll throw only after the list has
	 * already been cleared, which leaves it empty.
	 */
	public void addPurchaseDatas(ArrayList<PurchaseData> pDatas){
		this.purchaseDatas.clear();
		this.purchaseDatas.addAll(pDatas);
	}
	/**
	 * Returns the held list itself, so anything a caller adds or removes is seen by every other
	 * user of the shared instance.
	 */
	public ArrayList<PurchaseData> getPurchaseDatas() { return purchaseDatas; }
	
	/**
	 * Same replace semantics as addPurchaseDatas: the list is cleared first, then refilled from
	 * sDatas.
	 */
	public void addStoreDatas(ArrayList<StoreData> sDatas){
		this.storeDatas.clear();
		this.storeDatas.addAll(sDatas);
	}
	public ArrayList<StoreData> getStoreDatas() { return storeDatas; }

	/**
	 * Inside this file the name PurchaseData refers to this nested class, which hides the
	 * top-level PurchaseData class in the same package.
	 */
	public static class PurchaseData{
		public String getNotificationType()
		{
			return TYPE_PURCHASE;
		}
		private String p_notificationno = "";	public String getP_notificationno() { return p_notificationno; } 	public void setP_notificationno(String p_notificationno) { this.p_notificationno = p_notificationno; }
		private String p_currency = "";			public String getP_currency() { return p_currency; } 				public void setP_currency(String p_currency) { this.p_currency = p_currency; }
		private String p_price = "";			public String getP_price() { return p_price; } 						public void setP_price(String p_price) { this.p_price = p_price; }
		private String p_price_num = "";		public String getP_price_num() { return p_price_num; } 				public void setP_price_num(String p_price_num) { this.p_price_num = p_price_num; }
		private String p_heartcount = "";		public String getP_heartcount() { return p_heartcount; } 			public void setP_heartcount(String p_heartcount) { this.p_heartcount = p_heartcount; }
		private String p_registdate = "";		public String getP_registdate() { return p_registdate; } 			public void setP_registdate(String p_registdate) { this.p_registdate = p_registdate; }
		private String p_newnoti = "";			public String getP_newnoti() { return p_newnoti; } 					public void setP_newnoti(String p_newnoti) { this.p_newnoti = p_newnoti; }
		private String p_purchasetype = "";
		public String getP_purchasetype() { return p_purchasetype; } public void setP_purchasetype(String p_purchasetype) { this.p_purchasetype = p_purchasetype; } 

	}
	
	/**
	 * One store-history row. Each field has a getter and a setter, and every field starts as an
	 * empty string.
	 */
	public static class StoreData{
		public String getNotificationType()
		{
			return TYPE_PURCHASE;
		}
		/**
		 * The setter's parameter is named with a p_ prefix, but the value is written to
		 * s_storehistoryno.
		 */
		private String s_storehistoryno = "";	public String getS_storehistoryno() { return s_storehistoryno; } 	public void setS_storehistoryno(String p_storehistoryno) { this.s_storehistoryno = p_storehistoryno; }
		private String s_downloadcount = "";	public String getS_downloadcount() { return s_downloadcount; } 		public void setS_downloadcount(String s_downloadcount) { this.s_downloadcount = s_downloadcount; }
		private String s_downloadable = "";		public String getS_downloadable() { return s_downloadable; } 		public void setS_downloadable(String s_downloadable) { this.s_downloadable = s_downloadable; }
		private String s_title = "";			public String getS_title() { return s_title; } 						public void setS_title(String s_title) { this.s_title = s_title; }
		private String s_description = "";		public String getS_description() { return s_description; } 			public void setS_description(String s_description) { this.s_description = s_description; }
		private String s_price = "";			public String getS_price() { return s_price; } 						public void setS_price(String s_price) { this.s_price = s_price; }
		private String s_price_num = "";		public String getS_price_num() { return s_price_num; } 				public void setS_price_num(String s_price_num) { this.s_price_num = s_price_num; }
		private String s_registdate = "";		public String getS_registdate() { return s_registdate; } 			public void setS_registdate(String s_registdate) { this.s_registdate = s_registdate; }
		private String s_expiredate = "";		public String getS_expiredate() { return s_expiredate; } 			public void setS_expiredate(String s_expiredate) { this.s_expiredate = s_expiredate; }
		private String s_newnoti = "";			public String getS_newnoti() { return s_newnoti; } 					public void setS_newnoti(String s_newnoti) { this.s_newnoti = s_newnoti; }
		private String s_rewardtype = "";		public String getS_rewardtype() { return s_rewardtype; } 			public void setS_rewardtype(String s_rewardtype) { this.s_rewardtype = s_rewardtype; }
		private String s_specificdisclaimer = "";			public String getS_specificdisclaimer() { return s_specificdisclaimer; } 			public void setS_specificdisclaimer(String s_specificdisclaimer) { this.s_specificdisclaimer = s_specificdisclaimer; }
		private String s_registtime = "";			public String getS_registtime() { return s_registtime; } 			public void setS_registtime(String s_registtime) { this.s_registtime = s_registtime; }
	}
}
