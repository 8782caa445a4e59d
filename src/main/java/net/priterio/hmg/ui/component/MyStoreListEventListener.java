package net.priterio.hmg.ui.component;

/**
 * The delete callback passes a code, while the up button passes an id.
 */
public interface MyStoreListEventListener {
	/**
	 * 삭제버튼 클릭 이벤트
	 * @param position : 아이템 인덱스값
	 * @param code : 아이템 code값
	 */
	public void onMyBtnDelete(int position, int code);
	public void onMyBtnUp(int position, int id);
}
