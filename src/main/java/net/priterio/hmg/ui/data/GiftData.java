package net.priterio.hmg.ui.data;

import com.priterio.mbizlib.platformlib.data.PANotifyResultData;

/**
 * UI copy of a gift notification. Type, counts and dates are kept as strings as received, so
 * callers must parse them. The no-argument constructor leaves every field empty, not null.
 */
public class GiftData {
	//Gift Notification Data
	private String g_notificationno;  //선물 아이디
	private String g_gifttype;	      //선물 타입, 1: 코인, 2: 쿠폰, 3: 퀘스트, 4: 기타 아이템, 5: 뽑기 아이템
	private String g_downloadcount;   //선물 다운로드 횟수
	private String g_downloadable;    //선물 다운로드 가능 횟수
	private String g_gifttitle;       //선물 이름
	private String g_giftimage;       //선물 이미지
	private String g_giftdescription; //선물 내용
	private String g_registdate;      //등록일자
	private String g_expiredate;	  //만료일자
	private String g_newnoti;		  //안읽은 선물목록개수
	
	//Informaiton for Notification Gift View Adapter	
	private boolean detailview_visible = false;   
	public GiftData(){
		g_notificationno = "";  //선물 아이디
		g_gifttype = "";	      //선물 타입, 1: 코인, 2: 쿠폰, 3: 퀘스트, 4: 기타 아이템, 5: 뽑기 아이템
		g_downloadcount = "";   //선물 다운로드 횟수
		g_downloadable = "";    //선물 다운로드 가능 횟수
		g_gifttitle = "";       //선물 이름
		g_giftimage = "";       //선물 이미지
		g_giftdescription = ""; //선물 내용
		g_registdate = "";      //등록일자
		g_expiredate = "";	  	//만료일자
		g_newnoti = "";		    //안읽은 선물목록개수
		
		detailview_visible = false;   
	}

	public GiftData(Object inputData)
	{
		// Throws ClassCastException unless inputData is a PANotifyResultData.GiftData. A null
		// input throws NullPointerException on the first getter.
		PANotifyResultData.GiftData giftData = (PANotifyResultData.GiftData)inputData;
		
		// Values are stored as returned, so a null from a getter stays null here.
		g_notificationno = giftData.getG_notificationno();  //선물 아이디
		g_gifttype = giftData.getG_gifttype();	      //선물 타입, 1: 코인, 2: 쿠폰, 3: 퀘스트, 4: 기타 아이템, 5: 뽑기 아이템
		g_downloadcount = giftData.getG_downloadcount();   //선물 다운로드 횟수
		g_downloadable = giftData.getG_downloadable();    //선물 다운로드 가능 횟수
		g_gifttitle = giftData.getG_gifttitle();       //선물 이름
		g_giftimage = giftData.getG_giftimage();       //선물 이미지
		g_giftdescription = giftData.getG_giftdescription(); //선물 내용
		g_registdate = giftData.getG_registdate();      //등록일자
		g_expiredate = giftData.getG_expiredate();	  //만료일자
		g_newnoti = giftData.getG_newnoti();		  //안읽은 선물목록개수
		
		detailview_visible = false;   
	}
	
	/**
	 * Fixed for the class and not read from the source data.
	 */
	public String getNotificationType()
	{
		return "TYPE_GIFT";
	}
	
	public String getG_notificationno() {
		return g_notificationno;
	}
	public void setG_notificationno(String g_notificationno) {
		this.g_notificationno = g_notificationno;
	}
	public String getG_gifttype() {
		return g_gifttype;
	}
	public void setG_gifttype(String g_gifttype) {
		this.g_gifttype = g_gifttype;
	}
	public String getG_downloadcount() {
		return g_downloadcount;
	}
	public void setG_downloadcount(String g_downloadcount) {
		this.g_downloadcount = g_downloadcount;
	}
	public String getG_downloadable() {
		return g_downloadable;
	}
	public void setG_downloadable(String g_downloadable) {
		this.g_downloadable = g_downloadable;
	}
	public String getG_gifttitle() {
		return g_gifttitle;
	}
	public void setG_gifttitle(String g_gifttitle) {
		this.g_gifttitle = g_gifttitle;
	}
	public String getG_giftimage() {
		return g_giftimage;
	}
	public void setG_giftimage(String g_giftimage) {
		this.g_giftimage = g_giftimage;
	}
	public String getG_giftdescription() {
		return g_giftdescription;
	}
	public void setG_giftdescription(String g_giftdescription) {
		this.g_giftdescription = g_giftdescription;
	}
	public String getG_registdate() {
		return g_registdate;
	}
	public void setG_registdate(String g_registdate) {
		this.g_registdate = g_registdate;
	}
	public String getG_expiredate() {
		return g_expiredate;
	}
	public void setG_expiredate(String g_expiredate) {
		this.g_expiredate = g_expiredate;
	}
	public String getG_newnoti() {
		return g_newnoti;
	}
	public void setG_newnoti(String g_newnoti) {
		this.g_newnoti = g_newnoti;
	}

	public boolean isDetailview_visible() {
		return detailview_visible;
	}

	public void setDetailview_visible(boolean detailview_visible) {
		this.detailview_visible = detailview_visible;
	}
	
	
	
}
