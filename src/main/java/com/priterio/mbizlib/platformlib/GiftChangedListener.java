/*
 * Declares onDataChanged with the same signature as DataChangedListener, so one method serves
 * both.
 */
package com.priterio.mbizlib.platformlib;

public interface GiftChangedListener {
	public void onDataChanged();
}
