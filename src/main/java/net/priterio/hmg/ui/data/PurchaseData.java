/*
 * Holds one purchase record as strings, including currency, display price, numeric price and
 * purchase type, copied from PAPurchaseResultData.PurchaseData or left as empty defaults. Unlike
 * the other notification data classes it has no detail-view flag.
 */
package net.priterio.hmg.ui.data;

import com.priterio.mbizlib.platformlib.data.PAPurchaseResultData;

public class PurchaseData {
	private String p_notificationno;  //구매성공 아이디
	private String p_currency;      //통화
	private String p_price;         //가격
	/**
	 * Kept separate from p_price, which is stored as given; both are strings, so any arithmetic
	 * needs parsing by the caller.
	 */
	private String p_price_num;     //가격 숫자
	private String p_heartcount;         //하트수
	private String p_registdate;      //등록일자
	private String p_newnoti;		  //안읽은 구매성공목록 개수
	private String p_purchasetype;
	
	public PurchaseData(){
		p_notificationno = "";  //구매성공 아이디
		p_currency = "";      //통화
		p_price = "";         //가격
		p_price_num = "";     //가격 숫자
		p_heartcount = "";         //하트수
		p_registdate = "";      //등록일자
		p_newnoti = "";		  //안읽은 구매성공목록 개수
		p_purchasetype = "";
	}
	
	/**
	 * A null purchaseData throws NullPointerException on the first getter; otherwise each field is
	 * stored as returned, null included.
	 */
	public PurchaseData(PAPurchaseResultData.PurchaseData purchaseData) {
		p_notificationno = purchaseData.getP_notificationno();  //구매성공 아이디
		p_currency = purchaseData.getP_currency();      //통화
		p_price = purchaseData.getP_price();         //가격
		p_price_num = purchaseData.getP_price_num();     //가격 숫자
		p_heartcount = purchaseData.getP_heartcount();         //하트수
		p_registdate = purchaseData.getP_registdate();      //등록일자
		p_newnoti = purchaseData.getP_newnoti();		  //안읽은 구매성공목록 개수
		p_purchasetype = purchaseData.getP_purchasetype();
	}

	/**
	 * Returns a fixed tag independent of the fields.
	 */
	public String getNotificationType()
	{
		return "TYPE_PURCHASE";
	}
	
	public String getP_notificationno() {
		return p_notificationno;
	}

	public void setP_notificationno(String p_notificationno) {
		this.p_notificationno = p_notificationno;
	}

	/**
	 * p_currency has no setter, so it changes only through the constructors.
	 */
	public String getP_currency() {
		return p_currency;
	}

	public String getP_heartcount() {
		return p_heartcount;
	}

	/**
	 * This is the only setter that writes p_heartcount, the value read back by getP_heartcount.
	 */
	public void setP_downloadcount(String p_heartcount) {
		this.p_heartcount = p_heartcount;
	}

	public String getP_price() {
		return p_price;
	}

	public void setP_price(String p_price) {
		this.p_price = p_price;
	}

	public String getP_price_num() {
		return p_price_num;
	}

	public void setP_price_num(String p_price_num) {
		this.p_price_num = p_price_num;
	}

	public String getP_registdate() {
		return p_registdate;
	}

	public void setP_registdate(String p_registdate) {
		this.p_registdate = p_registdate;
	}

	public String getP_newnoti() {
		return p_newnoti;
	}

	public void setP_newnoti(String p_newnoti) {
		this.p_newnoti = p_newnoti;
	}

	public String getP_purchasetype() {
		return p_purchasetype;
	}

	public void setP_purchasetype(String p_purchasetype) {
		this.p_purchasetype = p_purchasetype;
	}
}
