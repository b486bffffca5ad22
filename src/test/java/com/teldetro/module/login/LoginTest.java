/*
 * Exercises account flows reached from the mine tab against the test backend: SMS registration,
 * phone and password login, WeChat login and its failures, the checks made before sending,
 * password change and password recovery. openLogin reaches the login screen through the mine tab
 * header and logIn fills and submits it, while TestSupport.next yields each screen a click starts.
 * SMS codes are read back from the backend for the number, and login state is judged by
 * BasePreference's access token.
 */
package com.teldetro.module.login;

import static com.teldetro.TestSupport.toast;
import static com.teldetro.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import android.app.Activity;
import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.common.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void registerWithSmsCodeThenLogInShowsNicknameOnMineTab() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Activity login = openLogin(main.get());
		login.findViewById(R.id.login_regist).performClick();
		Activity regist = TestSupport.next(login);
		type(regist, R.id.regist_accountET, "13912345678");
		regist.findViewById(R.id.regist_account_getCode).performClick();
		toast("验证码已发送");
		// The code typed is the one the backend recorded for this same number.
		type(regist, R.id.regist_account_inputCode, backend.server.smsCode("13912345678"));
		type(regist, R.id.regist_passwordET, "run12345");
		type(regist, R.id.regist_twice_passwordET, "run12345");
		regist.findViewById(R.id.registBtn).performClick();
		// A successful registration finishes the register screen, leaving the login screen on top.
		TestSupport.waitFor(regist::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		logIn(login, "13912345678", "run12345");
		TestSupport.waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The pause and resume of main come before reading the nickname; "跑友5678" ends with the
		// last four digits of 13912345678.
		main.pause().resume();
		assertEquals("跑友5678", ((TextView) main.get().findViewById(R.id.nickname_textview)).getText().toString());
	}

	@Test
	public void wechatLoginStoresTokenAndProfile() {
		Activity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
		login.findViewById(R.id.login_wein_layout).performClick();
		Activity wx = TestSupport.next(login);
		// The WeChat screen finishes on its own, after which the token and profile are in
		// preferences.
		TestSupport.waitFor(wx::isFinishing);
		BasePreference pref = BasePreference.getInstance(wx);
		assertTrue(pref.isValidAccessToken());
		assertTrue(pref.getProfile().getNick_name().startsWith("微信用户"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatTokenErrorOrNoAnswerEndsTheWait() throws Exception {
		Activity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
		int closed;
		// Binding port 0 takes a free port, and closing the socket at once leaves a local port
		// with no listener for the second case.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		for (String origin : new String[] {backend.server.baseUrl() + "expired", "http://127.0.0.1:" + closed}) {
			// The property points the WeChat calls first at the backend's "expired" path, then at
			// the closed port; either way the wait dialog must close with "登录失败".
			System.setProperty("teldetro.wxapi", origin);
			login.findViewById(R.id.login_wein_layout).performClick();
			TestSupport.next(login);
			Dialog wait = ShadowDialog.getLatestDialog();
			TestSupport.waitFor(() -> !wait.isShowing());
			assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		}
		// Neither failure leaves a valid token behind.
		assertFalse(BasePreference.getInstance(login).isValidAccessToken());
	}

	@Test
	public void wrongPasswordWrongCodeAndRegisteredNumberGetTheServersAnswer() {
		Activity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
		logIn(login, "13800138000", "wrong1234");
		// The server's rejection is shown and no token is stored.
		toast("用户名或密码错误");
		assertFalse(BasePreference.getInstance(login).isValidAccessToken());

		login.findViewById(R.id.login_regist).performClick();
		Activity regist = TestSupport.next(login);
		type(regist, R.id.regist_accountET, "13912345678");
		regist.findViewById(R.id.regist_account_getCode).performClick();
		toast("验证码已发送");
		type(regist, R.id.regist_account_inputCode, "abcdef");
		type(regist, R.id.regist_passwordET, "run12345");
		type(regist, R.id.regist_twice_passwordET, "run54321");
		regist.findViewById(R.id.registBtn).performClick();
		// The mismatch toast is read right after the tap with no wait, so this check happens
		// before the code reaches the server.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.regist_twice_passwordET, "run12345");
		regist.findViewById(R.id.registBtn).performClick();
		toast("验证码错误");
		// A wrong code from the server keeps the register screen open.
		assertFalse(regist.isFinishing());

		type(regist, R.id.regist_accountET, "13800138000");
		regist.findViewById(R.id.regist_account_getCode).performClick();
		// For an already registered number the code request shows a popup instead; confirming it
		// closes the register screen and saves the number as the username.
		PopupWindow warn = waitPopup();
		assertTrue(TestSupport.find(warn.getContentView(), "该手机号已注册，请直接登录") != null);
		TestSupport.find(warn.getContentView(), "确定").performClick();
		assertTrue(regist.isFinishing());
		assertEquals("13800138000", BasePreference.getInstance(regist).getUsername());
	}

	@Test
	public void loginChecksPhoneAndPasswordBeforeSending() {
		Activity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
		// Each row is phone, password and expected toast, read right after the tap: empty phone,
		// 11 digits starting "12", empty password, "abc1234" with 7 characters (fewer than 8), and
		// an underscore; idle plus isFinishing then confirm none logged in.
		String[][] cases = {{"", "abc12345", "请输入手机号"}, {"12345678901", "abc12345", "手机号格式不正确"},
				{"13800138000", "", "请输入密码"}, {"13800138000", "abc1234", "密码不能少于8位"},
				{"13800138000", "abc_12345", "密码格式不正确"}};
		for (String[] c : cases) {
			logIn(login, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		TestSupport.idle();
		assertFalse(login.isFinishing());
	}

	@Test
	public void changePasswordThenOnlyTheNewOneLogsIn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity login = openLogin(main);
		logIn(login, "13800138000", "abc12345");
		TestSupport.waitFor(login::isFinishing);
		main.findViewById(R.id.setting_textview).performClick();
		Activity setting = TestSupport.next(main);
		setting.findViewById(R.id.activity_setting_modify_layout).performClick();
		Activity modify = TestSupport.next(setting);
		type(modify, R.id.modify_oldpwET, "abc54321");
		type(modify, R.id.modify_newpwET, "new12345");
		type(modify, R.id.modify_newpw_TwiceET, "new12345");
		modify.findViewById(R.id.modify_button).performClick();
		// The old-password toast is read straight after the tap, like the mismatch that follows.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.modify_oldpwET, "abc12345");
		type(modify, R.id.modify_newpw_TwiceET, "new54321");
		modify.findViewById(R.id.modify_button).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.modify_newpw_TwiceET, "new12345");
		modify.findViewById(R.id.modify_button).performClick();
		TestSupport.waitFor(modify::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// No value in the "teldetro" shared preferences equals either password, so neither is kept
		// there as plain text.
		Collection<?> kept = RuntimeEnvironment.getApplication().getSharedPreferences("teldetro", 0).getAll().values();
		assertFalse(kept.contains("abc12345") || kept.contains("new12345"));

		// After the settings exit row is tapped, login is reopened; the old password is then
		// refused and only the new one logs in.
		setting.findViewById(R.id.activity_setting_exit_layout).performClick();
		login = openLogin(main);
		logIn(login, "13800138000", "abc12345");
		toast("用户名或密码错误");
		logIn(login, "13800138000", "new12345");
		TestSupport.waitFor(login::isFinishing);
	}

	@Test
	public void recoverPasswordSendsANewOneThatLogsIn() {
		Activity login = openLogin(Robolectric.buildActivity(MainActivity.class).setup().get());
		login.findViewById(R.id.login_forget_password).performClick();
		Activity find = TestSupport.next(login);
		type(find, R.id.find_passwordET, "13800138000");
		find.findViewById(R.id.find_passwordBtn).performClick();
		TestSupport.find(waitPopup().getContentView(), "确定").performClick();
		TestSupport.waitFor(find::isFinishing);
		assertEquals("新密码已通过短信发送到您的手机，请登录后修改", ShadowToast.getTextOfLatestToast());
		// The recovered password is the SMS code the backend recorded for the number, and it logs
		// in.
		logIn(login, "13800138000", backend.server.smsCode("13800138000"));
		TestSupport.waitFor(login::isFinishing);
	}

	/** The mine tab's header, clicked while logged out. */
	private static Activity openLogin(MainActivity main) {
		TestSupport.find(main.getWindow().getDecorView(), "我的").performClick();
		TestSupport.idle();
		// The header is tapped only after the mine tab has been shown and the looper drained.
		main.findViewById(R.id.actionbar_layout).performClick();
		return TestSupport.next(main);
	}

	private static void logIn(Activity login, String phone, String password) {
		type(login, R.id.login_accountET, phone);
		type(login, R.id.login_passwordET, password);
		login.findViewById(R.id.login_button).performClick();
	}

	private static PopupWindow waitPopup() {
		// Polls until the application's latest popup exists and is showing, then returns that same
		// popup.
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
