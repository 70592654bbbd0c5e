/*
 * Holds one auto-reply entry: an id, a name, reply text, an icon string, and int settings for
 * replying to calls, to SMS and to unknown numbers, for prompting, and for the any-number,
 * whitelist and blacklist modes. Every value is set through a constructor, and only anyBlack and
 * anyWhite can be changed afterwards.
 */
package com.tellavel.tools.autoreplysms.data;

public class AutoData {
	
	private int id;
	private String name;
	private String content;
	private int replySms;
	private int replyCall;
	private int promptReply;
	private int replyUnknown;
	private int anyNumHint;
	private int anyWhite;
	private int anyBlack;
	private String icon;
	
	public static final String AUTO_ICON_NONE = "-";
	public static final String AUTO_ICON_DISABLED ="";
	
	public static final int AUTO_INVALID_ID = -1;
	
	public static final int AUTO_DISABLED = 0;
	public static final int AUTO_ENABLED = 1;
	public static final int AUTO_SMSONLY = 2;
	public static final int AUTO_CALLONLY = 3;
	
	/**
	 * Defaults are id 0, empty name, content and icon, replies to calls and SMS both AUTO_ENABLED,
	 * and every other setting 0.
	 */
	public AutoData() {
		id = 0;
		name = content = icon = "";
		replyCall = replySms = AUTO_ENABLED;
		promptReply = replyUnknown = anyNumHint = anyWhite = anyBlack = 0;
	}
	
	/**
	 * Parameter order differs from the field list: replyCall comes before replySms, replyUnknown
	 * before promptReply, and blacklist before whitelist. anyNumHint is passed on as 0.
	 */
	public AutoData(int _id, String _name, String _content, int _replyCall, int _replySms, int _replyUnknown, int _promptReply, String icon, int blacklist, int whitelist) {
		this(_id, _name, _content, _replyCall, _replySms, _replyUnknown, _promptReply, icon, blacklist, whitelist, 0);
	}
	
	public AutoData(int _id, String _name, String _content, int _replyCall, int _replySms, int _replyUnknown, int _promptReply, String _icon, int _anyBlack, int _anyWhite, int _anyNumHint) {
		id = _id;
		name = _name;
		content = _content;
		replyCall = _replyCall;
		replySms = _replySms;
		replyUnknown = _replyUnknown;
		promptReply = _promptReply;
		icon = _icon;
		
		anyBlack = _anyBlack;
		anyWhite = _anyWhite;
		anyNumHint = _anyNumHint;
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getContent() {
		return content;
	}
	
	public int getReplyCall() {
		return replyCall;
	}
	
	public int getReplySms() {
		return replySms;
	}
	
	public int getReplyUnknown() {
		return replyUnknown;
	}
	
	public int getReplyPrompt() {
		return promptReply;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public int getAnyBlack() {
		return anyBlack;
	}
	
	public int getAnyWhite() {
		return anyWhite;
	}
	
	public int getAnyNumHint() {
		return anyNumHint;
	}
	
	/**
	 * Stores the mode as given, with no range check.
	 */
	public void setAnyBlack(int mode) {
		anyBlack = mode;
	}
	
	public void setAnyWhite(int mode) {
		anyWhite = mode;
	}

}
