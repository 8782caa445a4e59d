/*
 * Callback for message data changes, with a bottom-position flag.
 */
package com.priterio.mbizlib.platformlib;

public interface MessageChangedListener {
    void onDataChanged(boolean isBottom);
}
