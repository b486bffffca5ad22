/*
 * Walks the participant-info screen opened from an order's commit screen: the prefilled fields,
 * the input popups' validation toasts, the birthday picker and an ID-copy upload, then the return
 * to the commit screen and the participant the backend stores for the placed order. The commit
 * screen comes from ChannelActivityTest's helpers, and the final checks read the server's record
 * rather than the UI.
 */
package com.teldetro.module.event;

import static com.teldetro.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.teldetro.BasePreference;
import com.teldetro.R;
import com.teldetro.TestSupport;
import com.teldetro.common.widget.PersonalInputPopup;
import com.teldetro.common.widget.ProgressDialog;
import com.teldetro.module.channel.ChannelActivityTest;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoActivityTest {
	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Test
	public void editedParticipantInfoReturnsToCommitAndIsSent() {
		Activity commit = ChannelActivityTest.commitScreen(ChannelActivityTest.openChannel("上海国际马拉松"));
		commit.findViewById(R.id.order_commit_userinfo).performClick();
		// Peeking leaves the started Intent in place; the saved request is used later to hand this
		// screen's result back to commit.
		ShadowActivity.IntentForResult started = shadowOf(commit).peekNextStartedActivityForResult();
		Activity modify = TestSupport.next(commit);
		assertEquals("张伟", text(modify, R.id.register_userinfo_realname));
		assertEquals("身份证", text(modify, R.id.register_userinfo_documenttype));

		// A name of only a space is refused with a toast. Rejected entries leave the field as it
		// was, so after the bad phone and ID number the name still reads "王芳" and the ID sent
		// later is the prefilled one ending 1234, not 1235.
		input(modify, R.id.register_userinfo_realname_layout, " ");
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		input(modify, R.id.register_userinfo_realname_layout, "王芳");
		input(modify, R.id.register_userinfo_phonenum_layout, "1234567");
		assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
		input(modify, R.id.register_userinfo_id_number_layout, "110101198805201235");
		assertEquals("身份证号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals("王芳", text(modify, R.id.register_userinfo_realname));

		modify.findViewById(R.id.register_userinfo_birthday_layout).performClick();
		TestSupport.idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March and the field shows "1990-03-05".
		date.updateDate(1990, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("1990-03-05", text(modify, R.id.register_userinfo_birthday));

		// A 20x20 bitmap is put in preferences as the clipped image before the ID-copy screen
		// reports RESULT_OK with no data Intent.
		BasePreference.getInstance(modify).setClipBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
		modify.findViewById(R.id.register_userinfo_idcopy).performClick();
		shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), Activity.RESULT_OK, null);
		// The upload counts as finished once the latest dialog is a ProgressDialog that is no
		// longer showing.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& !ShadowDialog.getLatestDialog().isShowing());

		modify.findViewById(R.id.common_headview_back).performClick();
		// Robolectric does not route results between activities by itself, so modify's result code
		// and Intent are delivered to commit against the request peeked earlier.
		shadowOf(commit).receiveResult(started.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		commit.findViewById(R.id.order_commit_btn).performClick();
		TestSupport.waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
		// The next started activity carries the new order id; 0 is the default when the extra is
		// absent.
		int orderid = shadowOf(commit).getNextStartedActivity().getIntExtra("orderid", 0);
		JsonObject participant = backend.server.order(orderid).getAsJsonObject("participant");
		assertEquals("王芳", participant.get("passport_name").getAsString());
		assertEquals("1990-03-05", participant.get("birthday").getAsString());
		assertEquals("110101198805201234", participant.get("id_number").getAsString());
		// has_id_copy of 1 shows the uploaded copy reached the order.
		assertEquals(1, participant.get("has_id_copy").getAsInt());
	}

	/** Opens the row's input popup, types the text and saves. */
	private static void input(Activity a, int row, String text) {
		// The popup is read from the application shadow right after the click and cast, so the row
		// click must open a PersonalInputPopup at once.
		a.findViewById(row).performClick();
		PersonalInputPopup popup = (PersonalInputPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.inputET.setText(text);
		popup.getContentView().findViewById(R.id.personal_popup_saveBtn).performClick();
	}
}
