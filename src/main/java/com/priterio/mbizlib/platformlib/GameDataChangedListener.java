/*
 * Single no-argument callback interface, notified through onGameDataChanged.
 */
package com.priterio.mbizlib.platformlib;

public interface GameDataChangedListener {
	public void onGameDataChanged();
}
