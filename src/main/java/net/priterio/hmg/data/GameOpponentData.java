/*
 * Holds one match opponent's details as plain strings, filled through setters and read back
 * through matching getters with no parsing or checks.
 */
package net.priterio.hmg.data;

/**
 * 게임 대전 상대 정보 데이터
 */

public class GameOpponentData {
	/**
	 * Every field here starts as an empty string, so a getter returns "" rather than null until
	 * its setter stores something else.
	 */
	private String competeno = "", oppoappuserno = "", nickname = "", userimg = "", bonusscore = "", winpoints = ""
			, losepoints = "", levelphoto = "", levelname = "", queueno = "", gamescore = "", countryimg = "";
	/**
	 * Unlike the fields above, campaignno has no initializer and reads as null until setCampaignno
	 * is called.
	 */
	private String campaignno;

	public String getCompeteno() {
		return competeno;
	}
	public void setCompeteno(String competeno) {
		this.competeno = competeno;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	/**
	 * Scores and points are kept as strings, so any arithmetic needs the caller to parse them, and
	 * an unset value is the empty string, which Integer parsing rejects.
	 */
	public String getBonusscore() {
		return bonusscore;
	}
	public void setBonusscore(String bonusscore) {
		this.bonusscore = bonusscore;
	}
	public String getWinpoints() {
		return winpoints;
	}
	public void setWinpoints(String winpoints) {
		this.winpoints = winpoints;
	}
	public String getLosepoints() {
		return losepoints;
	}
	public void setLosepoints(String losepoints) {
		this.losepoints = losepoints;
	}
	public String getLevelName() {
		return levelname;
	}
	public void setLevelName(String levelName) {
		this.levelname = levelName;
	}
	public String getLevelPhoto() {
		return levelphoto;
	}
	public void setLevelPhoto(String levelimg) {
		this.levelphoto = levelimg;
	}
	public String getQueueno() {
		return queueno;
	}
	public void setQueueno(String queueno) {
		this.queueno = queueno;
	}
	public String getCampaignno() {
		return campaignno;
	}
	public void setCampaignno(String campaignno) {
		this.campaignno = campaignno;
	}

	public String getGamescore() {
		return gamescore;
	}
	public void setGamescore(String gamescore) {
		this.gamescore = gamescore;
	}

	public String getCountryImg() {
		return this.countryimg;
	}

	public void setCountryImg(String countryimg) {
		this.countryimg = countryimg;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getOppoappuserno() {
		return oppoappuserno;
	}

	public void setOppoappuserno(String oppoappuserno) {
		this.oppoappuserno = oppoappuserno;
	}	
}
