/*
 * Holds one member's user number, nickname, image string and fixed flag, with getters and setters.
 */
package net.priterio.hmg.data;

public class MemberInfo {
	String appuserno;
	String nick;
	String userimg;
	boolean isFixed;

	public MemberInfo(){
		appuserno	= "";
		nick	= "";
		userimg = "";
		// A new member starts with empty strings and isFixed true until the setters change them.
		isFixed	= true;
	}
	public String getAppuserno() {
		return appuserno;
	}
	public void setAppuserno(String appuserno) {
		this.appuserno = appuserno;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public boolean isFixed() {
		return isFixed;
	}
	public void setIsFixed(boolean a_isFixed) {
		this.isFixed = a_isFixed;
	}
}
