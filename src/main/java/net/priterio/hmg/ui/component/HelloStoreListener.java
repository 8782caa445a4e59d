/*
 * Receives delete, button and layout clicks, each with item position and type.
 */
package net.priterio.hmg.ui.component;

public interface HelloStoreListener {
	public void onClickDelete(int position, int type);
	public void onClickButton(int position, int type);
	public void onClickLayout(int position, int type);
}
