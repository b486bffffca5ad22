/*
 * Mutable profile record: most fields have a getter and a setter so edits can be applied to it,
 * while uid, site and login_type can only be read. It is not Serializable, unlike
 * RegisterUserInfo, which repeats many of these names.
 */
package com.teldetro.common.entity;

/** The user's profile: gender 1 male / 2 female, id_type 1 ID card / 2 passport / 3 Taiwan / 4 HK-Macau pass, has_* 0/1, login_type 2 = phone and password. */
public class UserInfo {
	/**
	 * Getter only, so the id cannot be changed through this class.
	 */
	private int uid;
	/**
	 * nick_name, site and user_face start as empty strings, so their getters give non-null text
	 * unless null is assigned; the other strings start as null.
	 */
	private String nick_name = "";
	private String site = "";
	private String user_face = "";
	/**
	 * An int, so an unset gender is 0, neither 1 nor 2.
	 */
	private int user_gender;
	private String user_cell;
	private String user_email;
	/**
	 * Bind flags for phone and e-mail; the setters take any int, with no check against 0 or 1.
	 */
	private int is_cell_bind;
	private int is_email_bind;
	/**
	 * Only a getter; compare it with 2 to tell a phone-and-password login from the others.
	 */
	private int login_type;
	private String passport_name;
	/**
	 * passport_name through emerge_cell share names with RegisterUserInfo, so the getter and
	 * setter names line up between the two classes.
	 */
	private String nationality;
	private String birthday;
	/**
	 * Unset means 0, outside the four codes listed in the class comment.
	 */
	private int id_type;
	private String id_number;
	private String address;
	private String emerge_name;
	private String emerge_ship;
	private String emerge_cell;
	/**
	 * Height, weight and shoe size are whole numbers; with nothing set they read 0.
	 */
	private int height;
	private int weight;
	private int shoes_size;
	/**
	 * T-shirt size and blood type are free strings; the setters take any value, including null.
	 */
	private String tshirt_size;
	private String blood_type;
	/**
	 * Document flags, 0 when unset, mirrored by the same-named fields that RegisterUserInfo writes
	 * to its JSON.
	 */
	private int has_id_copy;
	private int has_medical_report;
	private int has_cert;

	public int getUid() {
		return uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getSite() {
		return site;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}

	public int getUser_gender() {
		return user_gender;
	}

	public void setUser_gender(int user_gender) {
		this.user_gender = user_gender;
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

	public int getIs_cell_bind() {
		return is_cell_bind;
	}

	public void setIs_cell_bind(int is_cell_bind) {
		this.is_cell_bind = is_cell_bind;
	}

	public int getIs_email_bind() {
		return is_email_bind;
	}

	public void setIs_email_bind(int is_email_bind) {
		this.is_email_bind = is_email_bind;
	}

	public int getLogin_type() {
		return login_type;
	}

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

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getShoes_size() {
		return shoes_size;
	}

	public void setShoes_size(int shoes_size) {
		this.shoes_size = shoes_size;
	}

	public String getTshirt_size() {
		return tshirt_size;
	}

	public void setTshirt_size(String tshirt_size) {
		this.tshirt_size = tshirt_size;
	}

	public String getBlood_type() {
		return blood_type;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public int getHas_id_copy() {
		return has_id_copy;
	}

	public void setHas_id_copy(int has_id_copy) {
		this.has_id_copy = has_id_copy;
	}

	public int getHas_medical_report() {
		return has_medical_report;
	}

	public void setHas_medical_report(int has_medical_report) {
		this.has_medical_report = has_medical_report;
	}

	public int getHas_cert() {
		return has_cert;
	}

	public void setHas_cert(int has_cert) {
		this.has_cert = has_cert;
	}
}
