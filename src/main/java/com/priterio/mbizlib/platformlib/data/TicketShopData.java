/*
 * Holds one shared list of ticket shop items and a single static change listener. Clear and
 * setItems each notify that listener after they change the list. Clear calls the listener while
 * holding the listener object's lock, and removeListener takes the same lock before it unregisters
 * the listener.
 */
package com.priterio.mbizlib.platformlib.data;

import com.priterio.mbizlib.platformlib.DataChangedListener;

import java.util.ArrayList;

/**
 * 티켓충전매장거래정보를 보관한다.
 */
public class TicketShopData {
	private static TicketShopData instance = null;
	/**
	 * Static and single-valued, so setListener replaces any earlier listener rather than adding a
	 * second one.
	 */
	private static DataChangedListener dataChangedListener = null;	
	
	public static TicketShopData getInstance() {
		if(null==instance){
			instance = new TicketShopData();
		}
		return instance;
	}
	
	ArrayList<TicketShopItem> ticketshop_items = new ArrayList<TicketShopItem>();	
	
	private TicketShopData(){
	}
	
	//=====티켓매장 거래Info=====
	/**
	 * 티켓매장 거래정보를 클리알하는 메쏘드
	 */
	public void Clear(){
		this.ticketshop_items.clear();
		// Copies the field into a local first, so the null check and the callback both use the
		// same reference even if removeListener clears the field in between.
		DataChangedListener listener = dataChangedListener;
		if(listener!=null){
			// Holding the listener's monitor during the callback makes a concurrent removeListener
			// wait until onDataChanged has returned.
			synchronized(listener){
				listener.onDataChanged();
			}
		}
	}
	
	public ArrayList<TicketShopItem> getItems() { return ticketshop_items; }
	/**
	 * Replaces the contents under the list's lock and notifies the listener after the lock is
	 * released. A null argument throws from addAll after the list has been cleared, so the
	 * listener is never told.
	 */
	public void setItems(ArrayList<TicketShopItem> items){
		synchronized(ticketshop_items){
			this.ticketshop_items.clear();
			this.ticketshop_items.addAll(items);
		}
		if(dataChangedListener!=null)
			dataChangedListener.onDataChanged();
	}
	
	public void setListener(DataChangedListener dataListener){
		dataChangedListener = dataListener;
	}
	/**
	 * Does nothing when no listener is set. Otherwise it waits on the same monitor that Clear
	 * holds during its callback.
	 */
	public void removeListener(){
		if(dataChangedListener==null)
			return;
		synchronized(dataChangedListener){
			dataChangedListener = null;
		}
	}
	
	/**
	 * 티켓충전거래리스트의 매개 거래들에 대한 정보
	 */
	public static class TicketShopItem{
		private String shopno = "";		public String getShopno() { return shopno; } 		public void setShopno(String shopno) { this.shopno = shopno; }
		private String shopcode = "";	public String getShopcode() { return shopcode; } 	public void setShopcode(String shopcode) { this.shopcode = shopcode; }
		
		private String shoptype = "";
		/**
		 * 매장형태를 돌려준다.
		 */
		public String getShopType(){ return shoptype; }
		public void setShopType(String shoptype){ this.shoptype = shoptype; }

		private String currency = "";		public String getCurrency() { return currency; } 	public void setCurrency(String currency) { this.currency = currency; }
		private String price = "";			public String getPrice() { return price; } 			public void setPrice(String price) { this.price = price; }
		private String price_num = "";		public String getPrice_num() { return price_num; } 	public void setPrice_num(String price_num) { this.price_num = price_num; }
		private String ticketamt = "";		public String getTicketamt() { return ticketamt; } 			public void setTicketamt(String ticketamt) { this.ticketamt = ticketamt; }
		private String imageurl = "";			public String getImageurl() { return imageurl; } 	public void setImageurl(String imageurl) { this.imageurl = imageurl; }
		private String barcolor = "";			public String getBarcolor() { return barcolor; } 	public void setBarcolor(String barcolor) { this.barcolor = barcolor; }
		private String buyavailable = "";			public String getBuyavailable() { return buyavailable; } 	public void setBuyavailable(String buyavailable) { this.buyavailable = buyavailable; }

		/**
		 * 구매할수 있는 제품Id 설정정보
		 */
		private String productid = "";			public String getProductID() { return productid; } 	public void setProductID(String productid) { this.productid = productid; }
	}
	
}
