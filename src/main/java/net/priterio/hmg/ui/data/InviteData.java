/*
 * Holds one invite notification as strings for a view adapter: title, image, description,
 * registration date and unread count, keyed by a notification id. Fields come either from empty
 * defaults or from a PANotifyResultData.InviteData, and a local flag tracks whether its detail
 * view is shown.
 */
package net.priterio.hmg.ui.data;

import com.priterio.mbizlib.platformlib.data.PANotifyResultData;

public class InviteData {
	//Invite Notification Data
	private String i_notificationno;  //초대 아이디
	private String i_invitetitle;	     //초대장 제목
	private String i_inviteimage;		 //초대장 이미지
	private String i_invitedescription;		 //초대장 내용
	private String i_registdate;      //등록일자
	private String i_newnoti;		      //안읽은 초대장 목록의 개수

	//Informaiton for Notification Invite View Adapter	
	private boolean detailview_visible = false;   
	/**
	 * Uses empty strings rather than null, so getters on a blank instance return non-null values
	 * until a setter stores null.
	 */
	public InviteData(){
		i_notificationno = "";  //초대 아이디
		i_invitetitle = "";	     //초대장 제목
		i_inviteimage = "";		 //초대장 이미지
		i_invitedescription = "";		 //초대장 내용
		i_registdate = "";      //등록일자
		i_newnoti = "";		      //안읽은 초대장 목록의 개수
		
		detailview_visible = false;
	}
	
	/**
	 * Casts inputData to PANotifyResultData.InviteData; passing another type throws
	 * ClassCastException, and null throws NullPointerException.
	 */
	public InviteData(Object inputData) {
		PANotifyResultData.InviteData inviteData = (PANotifyResultData.InviteData)inputData;
		i_notificationno = inviteData.getI_notificationno();  //초대 아이디
		i_invitetitle = inviteData.getI_invitetitle();	     //초대장 제목
		i_inviteimage = inviteData.getI_inviteimage();		 //초대장 이미지
		i_invitedescription = inviteData.getI_invitedescription();		 //초대장 내용
		i_registdate = inviteData.getI_registdate();      //등록일자
		i_newnoti = inviteData.getI_newnoti();
		detailview_visible = false;
	}

	/**
	 * Returns a fixed tag regardless of field contents, matching the pattern of the other
	 * notification data classes.
	 */
	public String getNotificationType()
	{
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

	/**
	 * False after either constructor; only the setter changes it, and nothing else in this class
	 * reads it.
	 */
	public boolean isDetailview_visible() {
		return detailview_visible;
	}

	public void setDetailview_visible(boolean detailview_visible) {
		this.detailview_visible = detailview_visible;
	}
}
