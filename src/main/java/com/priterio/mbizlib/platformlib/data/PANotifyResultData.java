/*
 * Holds notification records as plain string-valued holders, plus one lazily created shared
 * instance of the outer class reached through getInstance. Each nested static class stands alone:
 * callers create it with new, fill it through setters and read it back through getters, with no
 * parsing, validation or state shared between holders. Every field of the nested holders starts as
 * an empty string, so an unset field reads back as "" rather than null. AdvertData, GiftData,
 * PurchaseData, FriendAcceptData and InviteData return a fixed type string from
 * getNotificationType, while MessageCommonData and CompeteData return whatever type was stored.
 */
package com.priterio.mbizlib.platformlib.data;

public class PANotifyResultData extends PANotifyData {

	/**
	 * Shared instance returned by getInstance; null until the first call, and nothing in this
	 * class sets it back to null, so once created the same object stays in use for the rest of the
	 * process.
	 */
	private static PANotifyResultData instance = null;
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call, so
	 * all callers share one object; this class declares no instance fields of its own, so any
	 * state that object holds comes from PANotifyData.
	 */
	public static PANotifyResultData getInstance(){
		// The null check alone decides creation: a second call finds instance already set and
		// skips the constructor.
		if( instance == null )
			instance = new PANotifyResultData();
		return instance;
	}

	/**
	 * Flat holder that keeps in one object the kinds of fields the per-type holders below keep
	 * separately: notification identity, campaign and competition result, both players' scores and
	 * levels, and ticket, ads and invite details. Setters store their argument as given, with no
	 * null or format checks, so a null passed in replaces the "" default and is what the getter
	 * then returns.
	 */
	public static class MessageCommonData {
		//Common
		private String notificationNo = "";
		/**
		 * notificationType is stored here and returned unchanged by getNotificationType, unlike
		 * the fixed strings returned by AdvertData, GiftData, PurchaseData, FriendAcceptData and
		 * InviteData.
		 */
		private String notificationType = "";
		private String campaignNo = "";
		private String campaignTitle = "";
		private String competeNo = "";
		private String gameResult = "";
		private String myNickname = "";
		private String userImg = "";
		/**
		 * Scores, levels, bonuses and points are kept as text, not numbers; code that ranks or
		 * adds them must parse them first, since compared as strings "900" sorts after "1200".
		 */
		private String myTotalScore = "";
		private String myLevel = "";
		private String myLevelTitle = "";
		private String myLevelImage = "";
		private String myScore = "";
		private String myBonus = "";
		private String myPoint = "";
		/**
		 * The opponent fields mirror the my-prefixed fields above one for one, each with its own
		 * getter and setter.
		 */
		private String oppoAppUserNo = "";
		private String oppoNickname = "";
		private String oppoImg = "";
		private String oppoTotalScore = "";
		private String oppoLevel = "";
		private String oppoLevelTitle = "";
		private String oppoLevelImage = "";
		private String oppoScore = "";
		private String oppoBonus = "";
		private String oppoPoint = "";
		
		/**
		 * Ticket, ads and invite fields sit in the same object as the competition fields; nothing
		 * here ties which group is filled to notificationType, so a reader has to check the type
		 * itself before trusting a group to be set.
		 */
		private String ticketAmount = "";
		private String ticketPrice = "";
		private String adsAmount = "";
		private String adsImage = "";
		private String inviteTitle = "";
		private String inviteImage = "";
		private String inviteDescription = "";
		private String registDate = "";
		private String newNoti = "";
		
		/**
		 * groupno and registerTime have no counterpart among the fields above; registerTime is
		 * separate from registDate and neither is derived from the other.
		 */
		private String groupno = "";
		private String registerTime = "";
		
		/**
		 * @return the notificationNo
		 */
		public String getNotificationNo() {
			return notificationNo;
		}

		/**
		 * @param notificationNo the notificationNo to set
		 */
		public void setNotificationNo(String notificationNo) {
			this.notificationNo = notificationNo;
		}

		/**
		 * @return the notificationType
		 */
		public String getNotificationType() {
			return notificationType;
		}

		/**
		 * @param notificationType the notificationType to set
		 */
		public void setNotificationType(String notificationType) {
			this.notificationType = notificationType;
		}
		
		public String getCampaignNo() {
			return campaignNo;
		}
		
		public void setCampaignNo( String no ) {
			campaignNo = no;
		}

		public String getCampaignTitle() {
			return campaignTitle;
		}

		public void setCampaignTitle(String c_campaigntitle) {
			this.campaignTitle = c_campaigntitle;
		}
		
		public String getCompeteNo() {
			return competeNo;
		}

		public void setCompeteNo(String c_groupcompno) {
			this.competeNo = c_groupcompno;
		}

		public String getGameResult() {
			return gameResult;
		}
		
		public void setGameResult(String c_gameresult) {
			this.gameResult = c_gameresult;
		}

		public String getMyNickname() {
			return myNickname;
		}

		public void setMyNickname(String c_mynickname) {
			this.myNickname = c_mynickname;
		}

		public String getUserImg() {
			return userImg;
		}

		public void setUserImg(String c_userimg) {
			this.userImg = c_userimg;
		}

		public String getMyTotalScore() {
			return myTotalScore;
		}

		public void setMyTotalScore(String c_mytotalscore) {
			this.myTotalScore = c_mytotalscore;
		}

		public String getMyLevel() {
			return myLevel;
		}

		public void setMyLevel(String c_mylevel) {
			this.myLevel = c_mylevel;
		}

		public String getMyLevelTitle() {
			return myLevelTitle;
		}

		public void setMyLevelTitle(String c_myleveltitle) {
			this.myLevelTitle = c_myleveltitle;
		}
		
		public String getMyLevelImage() {
			return myLevelImage;
		}

		public void setMyLevelImage(String c_mylevelimage) {
			this.myLevelImage = c_mylevelimage;
		}

		public String getMyScore() {
			return myScore;
		}

		public void setMyScore(String c_myscore) {
			this.myScore = c_myscore;
		}

		public String getMyBonus() {
			return myBonus;
		}

		public void setMyBonus(String c_mybonus) {
			this.myBonus = c_mybonus;
		}

		/**
		 * Reads the value written by setMyHscore: the class has no method named setMyPoint, so
		 * code that fills this field has to call setMyHscore.
		 */
		public String getMyPoint() {
			return myPoint;
		}

		// stores the value as myPoint
		public void setMyHscore(String c_mypoint) {
			this.myPoint = c_mypoint;
		}
		
		public String getOppoAppUserNo() {
			return oppoAppUserNo;
		}

		public void setOppoAppUserNo(String c_oppoappuserno) {
			this.oppoAppUserNo = c_oppoappuserno;
		}

		public String getOppoNickname() {
			return oppoNickname;
		}

		public void setOppoNickname(String c_opponickname) {
			this.oppoNickname = c_opponickname;
		}

		public String getOppoImg() {
			return oppoImg;
		}

		public void setOppoImg(String c_oppoimg) {
			this.oppoImg = c_oppoimg;
		}

		public String getOppoTotalScore() {
			return oppoTotalScore;
		}

		public void setOppoTotalScore(String c_oppototalscore) {
			this.oppoTotalScore = c_oppototalscore;
		}
		
		public String getOppoLevel() {
			return oppoLevel;
		}

		public void setOppoLevel(String c_oppolevel) {
			this.oppoLevel = c_oppolevel;
		}

		public String getOppoLevelTitle() {
			return oppoLevelTitle;
		}

		public void setOppoLevelTitle(String c_oppoleveltitle) {
			this.oppoLevelTitle = c_oppoleveltitle;
		}
		
		public String getOppoLevelImage() {
			return oppoLevelImage;
		}

		public void setOppoLevelImage(String c_oppolevelimage) {
			this.oppoLevelImage = c_oppolevelimage;
		}

		public String getOppoScore() {
			return oppoScore;
		}

		public void setOppoScore(String c_opposcore) {
			this.oppoScore = c_opposcore;
		}

		public String getOppoBonus() {
			return oppoBonus;
		}

		public void setOppoBonus(String c_oppobonus) {
			this.oppoBonus = c_oppobonus;
		}

		/**
		 * Same pairing for the opponent side: the value comes from setOppoHscore, as no
		 * setOppoPoint exists.
		 */
		public String getOppoPoint() {
			return oppoPoint;
		}

		// stores the value as oppoPoint
		public void setOppoHscore(String c_oppopoint) {
			this.oppoPoint = c_oppopoint;
		}
		
		public String getTicketAmount() {
			return ticketAmount;
		}

		public void setTicketAmount(String c_ticketamount) {
			this.ticketAmount = c_ticketamount;
		}

		public String getTicketPrice() {
			return ticketPrice;
		}
		
		public void setTicketPrice(String c_ticketprice) {
			this.ticketPrice = c_ticketprice;
		}

		public String getAdsAmount() {
			return adsAmount;
		}
		
		public void setAdsAmount(String adsAmount) {
			this.adsAmount = adsAmount;
		}

		public String getAdsImage() {
			return adsImage;
		}

		public void setAdsImage(String c_adsimage) {
			this.adsImage = c_adsimage;
		}

		public String getInviteTitle() {
			return inviteTitle;
		}

		public void setInviteTitle(String c_invitetitle) {
			this.inviteTitle = c_invitetitle;
		}

		public String getInviteImage() {
			return inviteImage;
		}

		public void setInviteImage(String c_inviteimage) {
			this.inviteImage = c_inviteimage;
		}

		public String getInviteDescription() {
			return inviteDescription;
		}

		public void setInviteDescription(String c_invitedescription) {
			this.inviteDescription = c_invitedescription;
		}

		public String getRegistDate() {
			return registDate;
		}

		public void setRegistDate(String c_registdate) {
			this.registDate = c_registdate;
		}

		/**
		 * newNoti is a string like every other field; this class gives it no boolean meaning, so
		 * whatever text the caller stores is returned unchanged.
		 */
		public String getNewNoti() {
			return newNoti;
		}

		public void setNewNoti(String c_newnoti) {
			this.newNoti = c_newnoti;
		}
		
		/**
		 * @return the groupno 
		 */
		public String getGroupno() {
			return groupno;
		}

		public void setGroupno(String groupno) {
			this.groupno = groupno;
		}
		
		/**
		 * @return the registerTime 
		 */
		public String getRegisterTime() {
			return registerTime;
		}
		
		public void setRegisterTime(String registerTime) {
			this.registerTime = registerTime;
		}
	}
	
	/**
	 * Holder for an advertisement notification. It carries two type values that do not depend on
	 * each other: getNotificationType always returns the constant "TYPE_ADVERT", while
	 * a_notificationtype is a separate stored field read through getA_notificationtype.
	 */
	public static class AdvertData{
		//Advert
		
		private String a_register_time = ""; 
		private String a_notificationtype = "";
		private String a_notificationno = "";
		private String a_heartcount = "";
		private String a_registdate = "";
		private String a_newnoti = "";
		private String a_adverimg = "";
		
		/**
		 * Assigns the same "" the field initializers already gave, so a new instance starts with
		 * all seven fields empty either way.
		 */
		public AdvertData(){
			a_register_time = "";
			a_notificationtype = "";
		}
		
		/**
		 * Fixed answer that ignores the stored field: after setA_notificationtype("X") this still
		 * gives "TYPE_ADVERT" while getA_notificationtype gives "X".
		 */
		public String getNotificationType() {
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
		 * These accessors read and write a_adverimg; their names differ from the field name, so
		 * search by field when tracing where the image is set.
		 */
		public String getAdvertImg() {
			return a_adverimg;
		}

		public void setAdvertImg(String img) {
			this.a_adverimg = img;
		}
		
		public String getA_register_time() {
			return a_register_time;
		}

		public void setA_register_time(String a_register_time) {
			this.a_register_time = a_register_time;
		}
		
		public String getA_notificationtype() {
			return a_notificationtype;
		}

		public void setA_notificationtype(String a_notificationtype) {
			this.a_notificationtype = a_notificationtype;
		}
		
	}
	
	/**
	 * Holder for a gift notification with no stored type field: getNotificationType always returns
	 * "TYPE_GIFT", and g_gifttype is a separate value that this method does not consult.
	 */
	public static class GiftData{
		private String g_notificationno = "";
		private String g_gifttype = "";
		private String g_downloadcount = "";
		private String g_downloadable = "";
		private String g_gifttitle = "";
		private String g_giftimage = "";
		private String g_giftdescription = "";
		private String g_registdate = "";
		private String g_expiredate = "";
		private String g_newnoti = "";
				
		public GiftData(){
		}
		
		public String getNotificationType() {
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
		/**
		 * g_downloadable and g_downloadcount are plain strings; nothing here checks one against
		 * the other, so the caller decides how they relate.
		 */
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
		
	}
	
	/**
	 * Holder for a purchase notification; like AdvertData it pairs a constant from
	 * getNotificationType with an independently stored p_notificationtype.
	 */
	public static class PurchaseData{

		private String p_notificationno = "";
		private String p_price = "";
		private String p_heartcount = "";
		private String p_registdate = "";
		private String p_newnoti = "";
		private String p_description = "";
		private String p_register_time = "";
		private String p_notificationtype = "";
		
		public PurchaseData(){
		}
		
		/**
		 * Always "TYPE_PURCHASE", whatever setP_notificationtype stored.
		 */
		public String getNotificationType() {
			return "TYPE_PURCHASE";
		}
		public String getP_notificationno() {
			return p_notificationno;
		}
		public void setP_notificationno(String p_notificationno) {
			this.p_notificationno = p_notificationno;
		}
		
		public String getP_price() {
			return p_price;
		}
		
		public void setP_price(String p_price) {
			this.p_price = p_price;
		}
		public String getP_heartcount() {
			return p_heartcount;
		}
		public void setP_heartcount(String p_heartcount) {
			this.p_heartcount = p_heartcount;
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
		
		public String getP_description() {
			return p_description;
		}
		public void setP_description(String p_description) {
			this.p_description = p_description;
		}
		
		public String getP_register_time() {
			return p_register_time;
		}
		
		public void setP_register_time(String p_register_time) {
			this.p_register_time = p_register_time;
		}
		
		public String getP_notificationtype() {
			return p_notificationtype;
		}

		public void setP_notificationtype(String p_notificationtype) {
			this.p_notificationtype = p_notificationtype;
		}
	}
	
	/**
	 * Holder for a friend-request notification; getNotificationType always returns
	 * "TYPE_REQUEST_FRIEND" and there is no type field to override it. Besides the invite-style
	 * title, image and description it keeps f_appuserno, read and written through getF_AppUserNo
	 * and setF_AppUserNo.
	 */
	public static class FriendAcceptData {
		
		private String f_notificationno = "";
		private String f_invitetitle = "";
		private String f_inviteimage = "";
		private String f_invitedescription = "";
		private String f_registdate = "";
		private String f_newnoti = "";
		private String f_appuserno = "";
		
		public FriendAcceptData(){
			
		}
		
		public String getNotificationType() {
			return "TYPE_REQUEST_FRIEND";
		}
		public String getF_notificationno() {
			return f_notificationno;
		}
		public void setF_notificationno(String f_notificationno) {
			this.f_notificationno = f_notificationno;
		}
		public String getF_invitetitle() {
			return f_invitetitle;
		}
		/**
		 * The parameter name a_invitetitle is only the argument name; the value goes to
		 * f_invitetitle and is what getF_invitetitle returns.
		 */
		public void setF_invitetitle(String a_invitetitle) {
			this.f_invitetitle = a_invitetitle;
		}
		
		public String getF_inviteimage() {
			return f_inviteimage;
		}
		
		public void setF_inviteimage(String f_inviteimage) {
			this.f_inviteimage = f_inviteimage;
		}
		public String getF_invitedescription() {
			return f_invitedescription;
		}
		public void setF_invitedescription(String f_invitedescription) {
			this.f_invitedescription = f_invitedescription;
		}
		
		public String getF_registdate() {
			return f_registdate;
		}
		public void setF_registdate(String f_registdate) {
			this.f_registdate = f_registdate;
		}
		public String getF_newnoti() {
			return f_newnoti;
		}
		/**
		 * Likewise the i_newnoti parameter is stored in f_newnoti and read back by getF_newnoti.
		 */
		public void setF_newnoti(String i_newnoti) {
			this.f_newnoti = i_newnoti;
		}
		public String getF_AppUserNo() {
			return f_appuserno;
		}
		public void setF_AppUserNo(String f_appuserno) {
			this.f_appuserno = f_appuserno;
		}
		
	}
	
	/**
	 * Holder for an invite notification; getNotificationType always returns "TYPE_INVITE". It has
	 * the same title, image, description, registdate and newnoti fields as FriendAcceptData, plus
	 * i_register_time, but no user number field.
	 */
	public static class InviteData{
		
		private String i_register_time = "";
		private String i_notificationno = "";
		private String i_invitetitle = "";
		private String i_inviteimage = "";
		private String i_invitedescription = "";
		private String i_registdate = "";
		private String i_newnoti = "";
		
		/**
		 * Re-assigns the "" the initializer already set, so a new instance has every field empty.
		 */
		public InviteData(){
			i_register_time = "";
		}
		
		public String getNotificationType() {
			return "TYPE_INVITE";
		}
		public String getI_notificationno() {
			return i_notificationno;
		}
		public void setI_notificationno(String i_notificationno) {
			this.i_notificationno = i_notificationno;
		}
		public String getI_invitetitle() {
			return i_invitetitle;
		}
		public void setI_invitetitle(String i_invitetitle) {
			this.i_invitetitle = i_invitetitle;
		}
		
		public String getI_inviteimage() {
			return i_inviteimage;
		}
		
		public void setI_inviteimage(String i_inviteimage) {
			this.i_inviteimage = i_inviteimage;
		}
		public String getI_invitedescription() {
			return i_invitedescription;
		}
		public void setI_invitedescription(String i_invitedescription) {
			this.i_invitedescription = i_invitedescription;
		}
		
		public String getI_registdate() {
			return i_registdate;
		}
		public void setI_registdate(String i_registdate) {
			this.i_registdate = i_registdate;
		}
		public String getI_newnoti() {
			return i_newnoti;
		}
		public void setI_newnoti(String i_newnoti) {
			this.i_newnoti = i_newnoti;
		}
		
		public String getI_register_time() {
			return i_register_time;
		}
		
		public void setI_register_time(String i_register_time) {
			this.i_register_time = i_register_time;
		}
	}

	/**
	 * Holder for a competition result. Unlike the other per-type holders it stores its
	 * notification type, so one class can carry more than one type string; until
	 * setNotificationType is called, getNotificationType returns "". Its fields mirror
	 * MessageCommonData's competition and player fields under c_ names, plus group title, isfriend
	 * and hellopoint values that MessageCommonData lacks.
	 */
	public static class CompeteData{
		
		private String c_notificationno = "";
		private String c_campaignno = "";
		private String c_campaigntitle = "";
		private String c_gameresult = "";
		private String c_mynickname = "";
		private String c_userimg = "";
		
		private String c_mytotalscore = "";
		private String c_mylevel = "";
		private String c_myleveltitle = "";
		private String c_mylevelimage = "";
		private String c_myscore = "";
		
		private String c_mybonus = "";
		private String c_mypoint = "";
		
		private String c_opponickname = "";
		private String c_oppoimg = "";	
		private String c_oppototalscore = "";
		private String c_oppolevel = "";
		private String c_oppoleveltitle = "";
		private String c_oppolevelimage = "";
		
		private String c_opposcore = "";
		private String c_oppobonus = "";
		private String c_oppopoint = "";
		
		/**
		 * c_registdate and c_register_time are two independent fields with separate accessors;
		 * setting one leaves the other at its previous value.
		 */
		private String c_registdate = "";
		private String c_newnoti = "";	
		
		private String c_notificationtype = "";	
		private String c_register_time = "";
		private String c_grouptitle = "";
		private String c_isfriend = "";
		private String c_oppappuserno = "";
		private String c_hellopoint = "";
		
		public CompeteData(){
		}
		
		/**
		 * Sets the value getNotificationType returns; nothing checks the string, so any text, ""
		 * or null, comes back unchanged.
		 */
		public void setNotificationType( String typeStr ){
			c_notificationtype = typeStr;
		}

		public String getNotificationType() {
			return c_notificationtype;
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
		
		
		public String getC_myleveltitle() {
			return c_myleveltitle;
		}

		public void setC_myleveltitle(String c_myleveltitle) {
			this.c_myleveltitle = c_myleveltitle;
		}
		
		
		public String getC_mylevelimage() {
			return c_mylevelimage;
		}

		public void setC_mylevelimage(String c_mylevelimage) {
			this.c_mylevelimage = c_mylevelimage;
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

		/**
		 * Paired with setC_myhscore, the only method that writes c_mypoint.
		 */
		public String getC_mypoint() {
			return c_mypoint;
		}

		// stores the value as c_mypoint
		public void setC_myhscore(String c_mypoint) {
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
		
		
		public String getC_oppoleveltitle() {
			return c_oppoleveltitle;
		}

		public void setC_oppoleveltitle(String c_oppoleveltitle) {
			this.c_oppoleveltitle = c_oppoleveltitle;
		}
		
		
		public String getC_oppolevelimage() {
			return c_oppolevelimage;
		}

		public void setC_oppolevelimage(String c_oppolevelimage) {
			this.c_oppolevelimage = c_oppolevelimage;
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

		public void setC_oppobonus(String c_oppobonus) {
			this.c_oppobonus = c_oppobonus;
		}

		/**
		 * Paired with setC_oppohscore, the only method that writes c_oppopoint.
		 */
		public String getC_oppopoint() {
			return c_oppopoint;
		}

		// stores the value as c_oppopoint
		public void setC_oppohscore(String c_oppopoint) {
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
		
		public String getC_register_time() {
			return c_register_time;
		}

		public void setC_register_time(String c_register_time) {
			this.c_register_time = c_register_time;
		}
		
		/**
		 * The accessors for c_grouptitle carry an extra underscore, getC_group_title and
		 * setC_group_title, so field and method names do not match letter for letter.
		 */
		public String getC_group_title() {
			return c_grouptitle;
		}

		public void setC_group_title(String c_grouptitle) {
			this.c_grouptitle = c_grouptitle;
		}

		/**
		 * c_isfriend is text, not a boolean; the class attaches no meaning to particular values,
		 * so callers compare the stored string themselves.
		 */
		public String getC_isfriend() {
			return c_isfriend;
		}

		public void setC_isfriend(String c_isfriend) {
			this.c_isfriend = c_isfriend;
		}
		
		/**
		 * The opponent user number is spelled c_oppappuserno here, against oppoAppUserNo in
		 * MessageCommonData; anything moving a value between the two holders must pair these names
		 * explicitly.
		 */
		public String getC_oppappuserno() {
			return c_oppappuserno;
		}

		public void setC_oppappuserno(String c_oppappuserno) {
			this.c_oppappuserno = c_oppappuserno;
		}

		public String getC_hellopoint() {
			return c_hellopoint;
		}

		public void setC_hellopoint(String c_hellopoint) {
			this.c_hellopoint = c_hellopoint;
		}

	}

}
