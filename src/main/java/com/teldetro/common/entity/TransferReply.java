/*
 * Mutable reply record; it is Serializable, so it travels with its TransferRelease when the note
 * is passed whole.
 */
package com.teldetro.common.entity;

import java.io.Serializable;

/** A reply to a transfer note. */
public class TransferReply implements Serializable {
	/**
	 * Has a setter but no getter, so the replier's uid cannot be read back through this class.
	 */
	private int uid;
	private String nick_name;
	private String user_face;
	private String reply_body;
	/**
	 * Creation time kept as a string, unparsed.
	 */
	private String create_time;

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}

	public String getReply_body() {
		return reply_body;
	}

	public void setReply_body(String reply_body) {
		this.reply_body = reply_body;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
