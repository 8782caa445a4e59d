/*
 * Callback run when leaderboard data changes.
 */
package com.priterio.mbizlib.platformlib;

public interface LeaderboardChangedListener {
    void onDataChanged();
}
