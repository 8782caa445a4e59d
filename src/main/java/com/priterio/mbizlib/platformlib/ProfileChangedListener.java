package com.priterio.mbizlib.platformlib;

/**
 * Told by UserInfoData when the signed-in user's profile or the market version changes.
 */
public interface ProfileChangedListener {
	public void onChangedProfile(String nickname, String userimg, String rank, String level, String levelimg,
			String levelname, String wincount, String score, String ticketamt, String hpoint);

	public void onSetMarketVersion(String version, String versiontype);
}
