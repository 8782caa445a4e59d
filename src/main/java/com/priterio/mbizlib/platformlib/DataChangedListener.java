/*
 * Single no-argument callback interface; implementers react inside onDataChanged.
 */
package com.priterio.mbizlib.platformlib;

public interface DataChangedListener {
	public void onDataChanged();
}
