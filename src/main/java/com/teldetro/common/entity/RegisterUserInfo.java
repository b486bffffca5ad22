/*
 * Mutable runner record filled through setters and sent as JSON by toString; it is Serializable,
 * so it can be passed whole in an Intent or Bundle.
 */
package com.teldetro.common.entity;

import java.io.Serializable;

import com.google.gson.Gson;

/** The runner's data sent with a sign-up order (names and codes as in UserInfo). */
public class RegisterUserInfo implements Serializable {
	private String passport_name;
	private String nationality;
	/**
	 * Birthday is kept as a string; its format is whatever the caller sets.
	 */
	private String birthday;
	/**
	 * An int, so an unset id_type is 0, which lies outside the codes 1 to 4 that UserInfo names,
	 * and it is still written to the JSON.
	 */
	private int id_type;
	private String id_number;
	/**
	 * Phone and e-mail are plain strings; nothing here checks their format.
	 */
	private String user_cell;
	private String user_email;
	private String address;
	private String emerge_name;
	private String emerge_ship;
	private String emerge_cell;
	/**
	 * These three flags have setters but no getters, so they are read only through the JSON.
	 */
	private int has_id_copy;
	private int has_medical_report;
	private int has_cert;

	public String getPassport_name() {
		return passport_name;
	}

	public void setPassport_name(String passport_name) {
		this.passport_name = passport_name;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getId_type() {
		return id_type;
	}

	public void setId_type(int id_type) {
		this.id_type = id_type;
	}

	public String getId_number() {
		return id_number;
	}

	public void setId_number(String id_number) {
		this.id_number = id_number;
	}

	public String getUser_cell() {
		return user_cell;
	}

	public void setUser_cell(String user_cell) {
		this.user_cell = user_cell;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmerge_name() {
		return emerge_name;
	}

	public void setEmerge_name(String emerge_name) {
		this.emerge_name = emerge_name;
	}

	public String getEmerge_ship() {
		return emerge_ship;
	}

	public void setEmerge_ship(String emerge_ship) {
		this.emerge_ship = emerge_ship;
	}

	public String getEmerge_cell() {
		return emerge_cell;
	}

	public void setEmerge_cell(String emerge_cell) {
		this.emerge_cell = emerge_cell;
	}

	public void setHas_id_copy(int has_id_copy) {
		this.has_id_copy = has_id_copy;
	}

	public void setHas_medical_report(int has_medical_report) {
		this.has_medical_report = has_medical_report;
	}

	public void setHas_cert(int has_cert) {
		this.has_cert = has_cert;
	}

	/** The JSON that OrderCommitRQ sends. */
	@Override
	public String toString() {
		// Default Gson drops null fields but keeps ints, so a fresh object gives only id_type and
		// the three has_* flags, all 0; logging the object prints the same JSON.
		return new Gson().toJson(this);
	}
}
