package net.priterio.hmg.ui.component;

/**
 * Unlike the other listeners, delete here also passes isRead.
 */
public interface MyMessageEventListener {
	public void onSetPassword(boolean isHasPassword, int position);
	public void onAcceptChallenge(int position, String notificationNo, String noticeTYpe, String campaignNo);
	/**
	 * 삭제버튼 클릭 이벤트
	 * @param position : 아이템 인덱스값, id값
	 */
	public void onMyBtnDelete(int position, int id, boolean isRead);
	public void onMyBtnUp(int position, int id);
}
