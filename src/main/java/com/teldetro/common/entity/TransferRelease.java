/*
 * Mutable transfer note with its replies nested in a list; it is Serializable, so a note and its
 * replies can be passed whole in an Intent or Bundle.
 */
package com.teldetro.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A note offering (note_type 0) or wanting (1) a place: gender 1 male / 2 female, status 0 open /
 * 1 dealt, is_self 1 when the user wrote it.
 */
public class TransferRelease implements Serializable {
	private int noteid;
	/**
	 * uid, nick_name and note_type have setters but no getters, so callers cannot read them back
	 * through this class.
	 */
	private int uid;
	private String nick_name;
	private String user_face;
	private String course_name;
	private double course_mileage;
	private int place_gender;
	/**
	 * The fee as a double; the setter does no check on its value.
	 */
	private double note_fee;
	/**
	 * Flag codes as in the class comment; the setters accept any int, with no check against 0 or
	 * 1.
	 */
	private int note_status;
	private int note_type;
	private int is_self;
	/**
	 * Starts empty and has no setter: replies are added to the list the getter returns, which is
	 * this list itself.
	 */
	private List<TransferReply> replyList = new ArrayList<TransferReply>();

	public int getNoteid() {
		return noteid;
	}

	public void setNoteid(int noteid) {
		this.noteid = noteid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public double getCourse_mileage() {
		return course_mileage;
	}

	public void setCourse_mileage(double course_mileage) {
		this.course_mileage = course_mileage;
	}

	public int getPlace_gender() {
		return place_gender;
	}

	public void setPlace_gender(int place_gender) {
		this.place_gender = place_gender;
	}

	public double getNote_fee() {
		return note_fee;
	}

	public void setNote_fee(double note_fee) {
		this.note_fee = note_fee;
	}

	public int getNote_status() {
		return note_status;
	}

	public void setNote_status(int note_status) {
		this.note_status = note_status;
	}

	public void setNote_type(int note_type) {
		this.note_type = note_type;
	}

	public int getIs_self() {
		return is_self;
	}

	public void setIs_self(int is_self) {
		this.is_self = is_self;
	}

	public List<TransferReply> getReplyList() {
		return replyList;
	}
}
