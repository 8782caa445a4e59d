/*
 * Keeps a list of purchase records and persists it as JSON in a string preference under the key
 * "hmg_purchase_info". The first getInstance call restores the list from that preference, or
 * starts an empty one when nothing is stored. addPurchaseInfo prunes the list, appends the new
 * record and writes the result back. Each record carries one of the four status codes defined
 * below.
 */
package com.priterio.mbizlib.platformlib.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.priterio.mbizlib.platformlib.util.PreferenceUtil;

import java.util.ArrayList;

public class PurchaseData {
	
	/**
	 * Status codes stored in PurchaseInfo.status. A new PurchaseInfo starts at 0, which is READY.
	 */
	public static final int READY		 			    = 0;
	public static final int PURCHASED		 			= 1;
	public static final int SAVED						= 2;
	public static final int CONSUMED					= 3;
	
	private static PurchaseData instance = null;
	
	public static PurchaseData getInstance() {
		if(null==instance){
			String history = PreferenceUtil.getStringPreference("hmg_purchase_info");
			if(TextUtils.isEmpty(history)){
				instance = new PurchaseData();	
			}else{
				Gson g = new Gson();
				// Gson rebuilds the whole object from the stored JSON, including the purchaseInfos
				// list.
				instance = g.fromJson(history, PurchaseData.class);
			}
		}
		return instance;
	}
	
	ArrayList<PurchaseInfo> purchaseInfos = new ArrayList<PurchaseInfo>();	
	private PurchaseData(){
	}
	
	/**
	* 구매정보를 클리알하는 메쏘드
	*/
	public void Clear(){
		this.purchaseInfos.clear();
	}
	public ArrayList<PurchaseData.PurchaseInfo> getPurchaseInfos() { return purchaseInfos; }
	/**
	 * Returns the most recently appended record, or null when the list is empty.
	 */
	public PurchaseInfo getCurrentPurchaseinfo(){return purchaseInfos.size()== 0 ? null : purchaseInfos.get(purchaseInfos.size()-1);}
	public void addPurchaseInfo(PurchaseInfo purchaseInfo){
		
		ArrayList<PurchaseInfo> temp = new ArrayList<PurchaseInfo>();
		// Worked example: with stored statuses [PURCHASED, SAVED, CONSUMED], the loop puts SAVED
		// and CONSUMED into temp and removeAll drops them. The list then holds the PURCHASED
		// record followed by the new one. The new record is appended whatever its own status is.
		synchronized(purchaseInfos){
			// keep only entries still in PURCHASED state
			for(PurchaseInfo info : purchaseInfos){
				if(info.getPurchaseStatus()!=PURCHASED)
					temp.add(info);
			}
			purchaseInfos.removeAll(temp);
			purchaseInfos.add(purchaseInfo);
			save();
		}
	}
	
	/**
	 * Serializes this entire object. Clear does not call this method, so a cleared list reaches
	 * the preference only when save runs again.
	 */
	public void save(){
		Gson g= new Gson();
		PreferenceUtil.setStringPreference("hmg_purchase_info", g.toJson(this).toString());
	}

	
	public static class PurchaseInfo{
		private String purchaseno = "";	public String getPurchaseno() { return purchaseno; } 	public void setPurchaseno(String purchaseno) { this.purchaseno = purchaseno; }
		private String purchasecode = "";	public String getPurchasecode() { return purchasecode; } 	public void setPurchasecode(String purchasecode) { this.purchasecode = purchasecode; }
		private String shopno = "";		public String getShopno() { return shopno; } 		public void setShopno(String shopno) { this.shopno = shopno; }
		private String shopcode = "";	public String getShopcode() { return shopcode; } 	public void setShopcode(String shopcode) { this.shopcode = shopcode; }
		private int status = 0;		public int getPurchaseStatus() { return status; } 	public void setPurchaseStatus(int status_purchase) { this.status = status_purchase; }
		
	}
}
