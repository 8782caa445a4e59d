/*
 * Keeps one shared list of store product entries, each holding a product id, a price and a price
 * string. addItemvoInfos replaces the list's contents while holding the list's own lock.
 * getItemvoInfos returns the live list without taking that lock.
 */
package com.priterio.mbizlib.platformlib.data;

import java.util.ArrayList;

public class SamsungItemVoData {
	private static SamsungItemVoData instance = null;
	
	public static SamsungItemVoData getInstance() {
		// getNewInstance is reached only while no instance exists. Once it runs, every later call
		// returns the stored object.
		return(null!= instance)? instance : getNewInstance();
	}
	
	private static SamsungItemVoData getNewInstance() {
		instance = new SamsungItemVoData();	
		return instance;
	}
	private ArrayList<MItemVo> ItemvoInfos = new ArrayList<MItemVo>();	
	/**
	 * 삼성앱에 입주된 물품Id 정보
	 */
	public ArrayList<MItemVo> getItemvoInfos() { return ItemvoInfos; 
	}
	public void addItemvoInfos(ArrayList<MItemVo> lbInfos){
		synchronized(ItemvoInfos){
			ItemvoInfos.clear();
			ItemvoInfos.addAll(lbInfos);
		}
	}
	
	/**
	 * 삼성앱에 입주된 물품 하나의 정보
	 */
	public static class MItemVo{
		/**
		 * These fields start as null rather than an empty string, so a getter returns null for any
		 * value that was never set.
		 */
		private String productid = null;	public String getProductID() { return productid; } 	public void setProductID(String productid) { this.productid = productid; }
		private String price = null;	public String getPrice() { return price; } 	public void setPrice(String price) { this.price = price; }
		private String pricestring = null;	public String getPriceString() { return pricestring; } 	public void setPriceString(String pricestring) { this.pricestring = pricestring; }
	}
}
