/*
 * Receives an item event code, delete clicks and up clicks by item position.
 */
package net.priterio.hmg.ui.component;

public interface MyEventListener {
	public void onMyEvent(int position, int code);
	public void onMyBtnDelete(int position, int id);
	public void onMyBtnUp(int position, int id);
}
