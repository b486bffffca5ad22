/*
 * Pins PersonalUtil's phone and password checks and IDCardUtil's ID number check with accepted and
 * rejected samples; it uses no Robolectric runner.
 */
package com.teldetro.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChecksTest {

	@Test
	public void phoneIsAnElevenDigitMobileNumber() {
		assertTrue(PersonalUtil.checkPhone("13800138000"));
		assertTrue(PersonalUtil.checkPhone("19912345678"));
		// Differs from the first accepted number only in its second digit, so more than the
		// leading 1 and the length is checked.
		assertFalse(PersonalUtil.checkPhone("12800138000"));
		assertFalse(PersonalUtil.checkPhone("1380013800"));
		assertFalse(PersonalUtil.checkPhone("138001380001"));
		assertFalse(PersonalUtil.checkPhone("1380013800a"));
	}

	@Test
	public void passwordIsLettersAndDigitsOnly() {
		assertTrue(PersonalUtil.checkPassword("abc12345"));
		assertTrue(PersonalUtil.checkPassword("ABCDEFGH"));
		assertFalse(PersonalUtil.checkPassword("abc 1234"));
		assertFalse(PersonalUtil.checkPassword("abc_1234"));
		assertFalse(PersonalUtil.checkPassword("密码密码密码密码"));
		// Seventeen letters and digits fail, so the password has an upper length bound.
		assertFalse(PersonalUtil.checkPassword("a1234567890123456"));
	}

	@Test
	public void idNumberNeedsItsCheckDigitAndARealBirthDate() {
		assertTrue(IDCardUtil.IDCardValidate("11010519491231002X"));
		// The final letter is accepted in either case.
		assertTrue(IDCardUtil.IDCardValidate("11010519491231002x"));
		assertTrue(IDCardUtil.IDCardValidate("440524188001010014"));
		assertFalse(IDCardUtil.IDCardValidate("110105194912310021"));
		assertFalse(IDCardUtil.IDCardValidate("110105194913310021"));
		assertFalse(IDCardUtil.IDCardValidate("110105209901010020"));
		assertFalse(IDCardUtil.IDCardValidate("11010519491231002"));
		assertFalse(IDCardUtil.IDCardValidate("1101051949123100X2"));
	}
}
