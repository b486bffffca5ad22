package com.teldetro.common.util;

public class PersonalUtil {

	/** An 11-digit mainland mobile number: 1, then 3-9, then 9 digits. */
	public static boolean checkPhone(String phone) {
		return phone.matches("1[3-9]\\d{9}");
	}

	/** Letters and digits only, 8 to 16 of them (callers reject fewer than 8 first). */
	public static boolean checkPassword(String password) {
		return password.matches("[A-Za-z0-9]{8,16}");
	}
}
