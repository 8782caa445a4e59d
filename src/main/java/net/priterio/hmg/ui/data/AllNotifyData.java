/*
 * Wraps one notification of any of four kinds from PANotifyResultData in a single type, so one
 * list can hold mixed kinds. Each typed constructor records the source's notification type and
 * copies its fields into the matching payload, leaving the other three as empty objects. Callers
 * read getNotify_type first and then use the matching getter.
 */
package net.priterio.hmg.ui.data;

import com.priterio.mbizlib.platformlib.data.PANotifyResultData;

public class AllNotifyData {
	/**
	 * Stays empty when the no-argument constructor is used; the typed constructors take it from
	 * the source.
	 */
	private String notify_type = "";
	
	/**
	 * All four payloads are created eagerly, so every getter returns a non-null object whichever
	 * constructor ran; only one of them holds copied data.
	 */
	private PANotifyResultData.CompeteData messageData = new PANotifyResultData.CompeteData();
	private PANotifyResultData.PurchaseData purchaseData = new PANotifyResultData.PurchaseData();
	private PANotifyResultData.AdvertData advertData = new PANotifyResultData.AdvertData();
	private PANotifyResultData.InviteData inviteData = new PANotifyResultData.InviteData();
	
	public AllNotifyData()
	{
	}
	
	/**
	 * Copies field by field into the wrapper's own CompeteData object, so later setter calls on
	 * that payload do not change inputData.
	 */
	public AllNotifyData(PANotifyResultData.CompeteData inputData)
	{
		//대결테이블일경우
		//MessageData
		notify_type = inputData.getNotificationType();
		messageData.setC_notificationno(inputData.getC_notificationno());
		messageData.setC_campaignno(inputData.getC_campaignno());
		messageData.setC_campaigntitle(inputData.getC_campaigntitle());
		messageData.setC_gameresult(inputData.getC_gameresult());
		messageData.setC_mynickname(inputData.getC_mynickname());
		messageData.setC_userimg(inputData.getC_userimg());
		messageData.setC_mytotalscore(inputData.getC_mytotalscore());
		messageData.setC_mylevel(inputData.getC_mylevel());
		messageData.setC_myscore(inputData.getC_myscore());
		messageData.setC_mybonus(inputData.getC_mybonus());
		// The source's mypoint value lands in myhscore here, and the opponent's oppopoint lands in
		// oppohscore below.
		messageData.setC_myhscore(inputData.getC_mypoint());
		messageData.setC_opponickname(inputData.getC_opponickname());
		messageData.setC_oppoimg(inputData.getC_oppoimg());
		messageData.setC_oppototalscore(inputData.getC_oppototalscore());
		messageData.setC_oppolevel(inputData.getC_oppolevel());
		messageData.setC_opposcore(inputData.getC_opposcore());
		messageData.setC_oppobonus(inputData.getC_oppobonus());
		messageData.setC_oppohscore(inputData.getC_oppopoint());
		messageData.setC_registdate(inputData.getC_registdate());
		messageData.setC_newnoti(inputData.getC_newnoti());
	}
	
	public AllNotifyData(PANotifyResultData.AdvertData inputData)
	{
		//AdvertData
		notify_type = inputData.getNotificationType();
		
		advertData.setA_notificationno(inputData.getA_notificationno());
		advertData.setA_heartcount(inputData.getA_heartcount());
		advertData.setA_registdate(inputData.getA_registdate());
		advertData.setA_newnoti(inputData.getA_newnoti());
	}
	
	public AllNotifyData(PANotifyResultData.PurchaseData inputData)
	{
		//구매성공일때 PurchaseData
		notify_type = inputData.getNotificationType();
		purchaseData.setP_notificationno(inputData.getP_notificationno());
		purchaseData.setP_price(inputData.getP_price());
		purchaseData.setP_heartcount(inputData.getP_heartcount());
		purchaseData.setP_registdate(inputData.getP_registdate());
		purchaseData.setP_newnoti(inputData.getP_newnoti());
		
	}

	/**
	 * Same pattern as the other typed constructors: a null inputData fails with
	 * NullPointerException on the first getter, before any field is set.
	 */
	public AllNotifyData(PANotifyResultData.InviteData inputData)
	{
		notify_type = inputData.getNotificationType();
		inviteData.setI_notificationno(inputData.getI_notificationno());
		inviteData.setI_inviteimage(inputData.getI_inviteimage());
		inviteData.setI_invitetitle(inputData.getI_invitetitle());
		inviteData.setI_invitedescription(inputData.getI_invitedescription());
		inviteData.setI_registdate(inputData.getI_registdate());
		inviteData.setI_newnoti(inputData.getI_newnoti());
	}
	
	/**
	 * An empty string means the wrapper came from the no-argument constructor.
	 */
	public String getNotify_type()
	{
		return notify_type;
	}
	
	public PANotifyResultData.CompeteData getMessageData() {
		return messageData;
	}

	public PANotifyResultData.PurchaseData getPurchaseData() {
		return purchaseData;
	}

	public PANotifyResultData.AdvertData getAdvertData() {
		return advertData;
	}

	public PANotifyResultData.InviteData getInviteData() {
		return inviteData;
	}
}
