package net.priterio.hmg.ui.data;

import com.priterio.mbizlib.platformlib.data.PANotifyResultData;

/**
 * UI copy of a challenge notification from PANotifyResultData.CompeteData. Scores, levels and the
 * game result are strings, so a caller comparing or summing them must parse first. For example,
 * "10" + "5" gives "105", not 15.
 */
public class MessageData {
	//Challenge Notification Data
	private String c_notificationno;  //대결 아이디
	private String c_campaignno;      //캠페인 아이디
	private String c_campaigntitle;   //캠페인 타이틀
	private String c_gameresult;      //게임 결과, 1:성공, 2:실패
	private String c_mynickname;      //자신의 이름
	private String c_userimg;         //자신의 사진
	private String c_mytotalscore;    //자신의 총 포인트
	private String c_mylevel;         //자신의 레벨
	private String c_myscore;         //자신의 게임 포인트
	private String c_mybonus;         //자신의 보너스 포인트
	private String c_mypoint;         //자신의 하트수
	private String c_opponickname;    //상대방이름
	private String c_oppoimg;         //상대방 사진
	private String c_oppototalscore;  //상대방 총 포인트
	private String c_oppolevel;       //상대방 레벨
	private String c_opposcore;       //상대방 게임 포인트
	private String c_oppobonus;       //상대방 보너스 포인트
	private String c_oppopoint;       //상대방 하트수
	private String c_registdate;      //등록일자
	private String c_newnoti;		  //안읽은 대결 목록 개수

	//Informaiton for Notification Message View Adapter	
	private boolean detailview_visible = false;   
	
	/**
	 * All twenty text fields start empty, not null, so the getters return "" until a setter stores
	 * something else.
	 */
	public MessageData(){
		c_notificationno = "";  //대결 아이디
		c_campaignno = "";      //캠페인 아이디
		c_campaigntitle = "";   //캠페인 타이틀
		c_gameresult = "";      //게임 결과, 1:성공, 2:실패
		c_mynickname = "";      //자신의 이름
		c_userimg = "";         //자신의 사진
		c_mytotalscore = "";    //자신의 총 포인트
		c_mylevel = "";         //자신의 레벨
		c_myscore = "";         //자신의 게임 포인트
		c_mybonus = "";         //자신의 보너스 포인트
		c_mypoint = "";         //자신의 하트수
		c_opponickname	 = "";    //상대방이름
		c_oppoimg = "";         //상대방 사진
		c_oppototalscore = "";  //상대방 총 포인트
		c_oppolevel = "";       //상대방 레벨
		c_opposcore = "";       //상대방 게임 포인트
		c_oppobonus	 = "";       //상대방 보너스 포인트
		c_oppopoint = "";       //상대방 하트수
		c_registdate = "";      //등록일자
		c_newnoti = "";		    //안읽은 대결 목록 개수
		detailview_visible = false;
	}
	
	public MessageData(Object inputData)
	{
		// Throws ClassCastException unless inputData is a PANotifyResultData.CompeteData. A null
		// input throws NullPointerException on the first getter.
		PANotifyResultData.CompeteData messageData = (PANotifyResultData.CompeteData)inputData;
		// Each value is stored as the getter returns it, with no trimming or defaulting, so a null
		// from the source stays null.
		c_notificationno = messageData.getC_notificationno();  //대결 아이디
		c_campaignno = messageData.getC_campaignno();      //캠페인 아이디
		c_campaigntitle = messageData.getC_campaigntitle();   //캠페인 타이틀
		c_gameresult = messageData.getC_gameresult();      //게임 결과, 1:성공, 2:실패
		c_mynickname = messageData.getC_mynickname();      //자신의 이름
		c_userimg = messageData.getC_userimg();         //자신의 사진
		c_mytotalscore = messageData.getC_mytotalscore();    //자신의 총 포인트
		c_mylevel = messageData.getC_mylevel();         //자신의 레벨
		c_myscore = messageData.getC_myscore();         //자신의 게임 포인트
		c_mybonus = messageData.getC_mybonus();         //자신의 보너스 포인트
		c_mypoint = messageData.getC_mypoint();         //자신의 하트수
		c_opponickname	 = messageData.getC_opponickname();    //상대방이름
		c_oppoimg = messageData.getC_oppoimg();         //상대방 사진
		c_oppototalscore = messageData.getC_oppototalscore();  //상대방 총 포인트
		c_oppolevel = messageData.getC_oppolevel();       //상대방 레벨
		c_opposcore = messageData.getC_opposcore();       //상대방 게임 포인트
		c_oppobonus	 = messageData.getC_oppobonus();       //상대방 보너스 포인트
		c_oppopoint = messageData.getC_oppopoint();       //상대방 하트수
		c_registdate = messageData.getC_registdate();      //등록일자
		c_newnoti = messageData.getC_newnoti();		    //안읽은 대결 목록 개수
		// The detail view always starts hidden, whatever the source holds.
		detailview_visible = false;
	}
	
	/**
	 * Fixed for the class and not read from the source data, so two instances always report the
	 * same type.
	 */
	public String getNotificationType()
	{
		return "TYPE_COMPETE";
	}
	
	public String getC_notificationno() {
		return c_notificationno;
	}
	public void setC_notificationno(String c_notificationno) {
		this.c_notificationno = c_notificationno;
	}
	public String getC_campaignno() {
		return c_campaignno;
	}
	public void setC_campaignno(String c_campaignno) {
		this.c_campaignno = c_campaignno;
	}
	public String getC_campaigntitle() {
		return c_campaigntitle;
	}
	public void setC_campaigntitle(String c_campaigntitle) {
		this.c_campaigntitle = c_campaigntitle;
	}
	public String getC_gameresult() {
		return c_gameresult;
	}
	public void setC_gameresult(String c_gameresult) {
		this.c_gameresult = c_gameresult;
	}
	public String getC_mynickname() {
		return c_mynickname;
	}
	public void setC_mynickname(String c_mynickname) {
		this.c_mynickname = c_mynickname;
	}
	public String getC_userimg() {
		return c_userimg;
	}
	public void setC_userimg(String c_userimg) {
		this.c_userimg = c_userimg;
	}
	public String getC_mytotalscore() {
		return c_mytotalscore;
	}
	public void setC_mytotalscore(String c_mytotalscore) {
		this.c_mytotalscore = c_mytotalscore;
	}
	public String getC_mylevel() {
		return c_mylevel;
	}
	public void setC_mylevel(String c_mylevel) {
		this.c_mylevel = c_mylevel;
	}
	public String getC_myscore() {
		return c_myscore;
	}
	public void setC_myscore(String c_myscore) {
		this.c_myscore = c_myscore;
	}
	public String getC_mybonus() {
		return c_mybonus;
	}
	public void setC_mybonus(String c_mybonus) {
		this.c_mybonus = c_mybonus;
	}
	public String getC_mypoint() {
		return c_mypoint;
	}
	public void setC_mypoint(String c_mypoint) {
		this.c_mypoint = c_mypoint;
	}
	public String getC_opponickname() {
		return c_opponickname;
	}
	public void setC_opponickname(String c_opponickname) {
		this.c_opponickname = c_opponickname;
	}
	public String getC_oppoimg() {
		return c_oppoimg;
	}
	public void setC_oppoimg(String c_oppoimg) {
		this.c_oppoimg = c_oppoimg;
	}
	public String getC_oppototalscore() {
		return c_oppototalscore;
	}
	public void setC_oppototalscore(String c_oppototalscore) {
		this.c_oppototalscore = c_oppototalscore;
	}
	public String getC_oppolevel() {
		return c_oppolevel;
	}
	public void setC_oppolevel(String c_oppolevel) {
		this.c_oppolevel = c_oppolevel;
	}
	public String getC_opposcore() {
		return c_opposcore;
	}
	public void setC_opposcore(String c_opposcore) {
		this.c_opposcore = c_opposcore;
	}
	public String getC_oppobonus() {
		return c_oppobonus;
	}
	public void setC_oppobonus(String c_oppobunus) {
		this.c_oppobonus = c_oppobunus;
	}
	public String getC_oppopoint() {
		return c_oppopoint;
	}
	public void setC_oppopoint(String c_oppopoint) {
		this.c_oppopoint = c_oppopoint;
	}
	public String getC_registdate() {
		return c_registdate;
	}
	public void setC_registdate(String c_registdate) {
		this.c_registdate = c_registdate;
	}
	public String getC_newnoti() {
		return c_newnoti;
	}
	public void setC_newnoti(String c_newnoti) {
		this.c_newnoti = c_newnoti;
	}
	/**
	 * Per-item view state only. It is never taken from the source data, and it keeps any value a
	 * setter gives it.
	 */
	public boolean isDetailview_visible() {
		return detailview_visible;
	}

	public void setDetailview_visible(boolean detailview_visible) {
		this.detailview_visible = detailview_visible;
	}
   
}
