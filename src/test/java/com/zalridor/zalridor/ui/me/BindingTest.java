/*
 * Robolectric tests of binding an agent to a manager with an invite code, from the Me tab and from
 * the last registration step, and of the form that sends a business-card photo and an ID photo for
 * audit. Each test first reads an unused code through the manager's login, clears the session and
 * then continues as a new agent. Server calls are counted with posts() on the request log before
 * and after a submit, to show how many uploads, audits or registrations went out. photos()
 * supplies both pictures, one from the camera and one from the album, and next() follows whatever
 * screen was started next.
 */
package com.zalridor.zalridor.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalridor.zalridor.R;
import com.zalridor.zalridor.Ui;
import com.zalridor.zalridor.ui.home.InviteMembersActivity;
import com.zalridor.zalridor.ui.login.ChooseCardActivity;
import com.zalridor.zalridor.ui.login.RegisterSteponeActivity;
import com.zalridor.zalridor.ui.login.RegisterStepthreeActivity;
import com.zalridor.zalridor.ui.login.RegisterSteptwoActivity;
import com.zalridor.zalridor.ui.main.TabMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zalridor.zalridor.HttpClientRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Binding codes are the seeded manager's unused invite codes; each test here uses one up. */
@RunWith(HttpClientRunner.class)
public class BindingTest {

	/**
	 * The toast the form shows once the audit is accepted and the form closes.
	 */
	static final String AUDITED = "提交成功，我们将在24小时内进行审核，请耐心等待!";

	/** An unused invite code of the seeded manager, read from his invite screen; then logs out. */
	static String unusedCode() {
		Ui.login(Ui.AGENT_TEL, Ui.AGENT_PWD);
		InviteMembersActivity invite = Ui.start(InviteMembersActivity.class);
		// The count must leave 0 so that the code picker has a row to read.
		Ui.waitFor(() -> !"0".equals(Ui.text(invite, R.id.invite_num)));
		Ui.tap(invite, R.id.wechatbtn);
		ListView codes = (ListView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.invitecodelist_lv);
		View row = codes.getAdapter().getView(0, null, codes);
		// The preferences are cleared before returning so the caller starts logged out; the row is
		// already built, so its code can still be read.
		Ui.prefs().edit().clear().commit();
		return ((TextView) row.findViewById(R.id.invitecodelist_code)).getText().toString();
	}

	/** How many posts to the path the stand-in has logged. */
	static long posts(String path) throws Exception {
		// Counts log lines containing "POST <path> " with a trailing space, so a longer path that
		// only begins with the given one is not counted.
		return Files.readAllLines(Paths.get("target/apistub/server.log")).stream()
				.filter(l -> l.contains("POST " + path + " ")).count();
	}

	/** Takes the business card's photo and picks the ID photo from the album. */
	static void photos(BindingMechanismDetailActivity form) throws Exception {
		MeDetailActivityTest.takePhoto(form, R.id.uploadnote_rl);
		Intent album = MeDetailActivityTest.popup(form, R.id.uploadphoto_rl, R.id.btn_pick_photo);
		// The album answer is a content URI whose cursor, set on the form's content resolver,
		// leads to a file in the cache directory.
		Uri picked = Uri.parse("content://album/8");
		shadowOf(form.getContentResolver()).setCursor(picked, MeDetailActivityTest.album(new File(form.getCacheDir(), "id.jpg")));
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// The previous screen must have started another activity before that one is followed.
		Ui.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Ui.follow(from, cls);
	}

	static BindingMechanismActivity bind(TabMainActivity main, String code) {
		Ui.tap(main, R.id.me_binding);
		BindingMechanismActivity binding = Ui.follow(main, BindingMechanismActivity.class);
		// The code is typed into customeradd_name_et, the field this screen reads it from.
		Ui.type(binding, R.id.customeradd_name_et, code);
		Ui.tap(binding, R.id.bind_btn);
		return binding;
	}

	@Test
	public void aValidCodeLeadsToTheFormWhoseDetailsAndPhotosAreAuditedAndUseTheCodeUp() throws Exception {
		String code = unusedCode();
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		TabMainActivity main = MeFragmentTest.meTab();
		BindingMechanismActivity binding = bind(main, code);
		BindingMechanismDetailActivity form = next(binding, BindingMechanismDetailActivity.class);
		assertEquals("您的邀请码可用！", ShadowToast.getTextOfLatestToast());
		Ui.type(form, R.id.bindingmechanismdetail_name_et, "李四");
		Ui.type(form, R.id.bindingmechanismdetail_number_et, "E12345678");
		Ui.tap(form, R.id.bindingmechanismdetail_rl);
		ChooseCardActivity cards = Ui.follow(form, ChooseCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.card_choosecard_lv);
		// The card list holds five types, and row 1 is expected to be the passport.
		Ui.waitFor(() -> list.getAdapter().getCount() == 5);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(form).receiveResult(cards.getIntent(), shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		assertEquals("护照", Ui.text(form, R.id.bindingmechanismdetail_papers));
		photos(form);
		assertEquals(View.VISIBLE, form.findViewById(R.id.uploadnote_layout).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.uploadphoto_layout).getVisibility());

		// Submitting must post exactly two uploads, one per photo, and close the form with the
		// audit toast, after which the binding screen closes too.
		long before = posts("/user/upload");
		Ui.tap(form, R.id.bindingmechanismdetail_submit_btn);
		Ui.waitFor(form::isFinishing);
		assertEquals(AUDITED, ShadowToast.getTextOfLatestToast());
		assertEquals(before + 2, posts("/user/upload"));
		Ui.waitFor(binding::isFinishing);

		// The used code is now refused and the code field is cleared.
		BindingMechanismActivity again = bind(main, code);
		Ui.waitFor(() -> "邀请码错误！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Ui.text(again, R.id.customeradd_name_et));
	}

	@Test
	public void anIdPhotoThatFailsToUploadStopsTheAuditAndOneNotTakenOrWithNoPathIsNotSent() throws Exception {
		String code = unusedCode();
		Ui.login(Ui.newAgent(), Ui.AGENT_PWD);
		BindingMechanismDetailActivity form = next(bind(MeFragmentTest.meTab(), code), BindingMechanismDetailActivity.class);
		Ui.type(form, R.id.bindingmechanismdetail_name_et, "李四");
		Ui.type(form, R.id.bindingmechanismdetail_number_et, "E12345678");
		MeDetailActivityTest.pick(form, R.id.uploadnote_rl, MeDetailActivityTest.picture(new File(form.getCacheDir(), "n.jpg")).getPath());
		// The business-card photo is a real picture but the ID photo is not, so its upload fails
		// and no audit is posted.
		MeDetailActivityTest.pick(form, R.id.uploadphoto_rl, MeDetailActivityTest.notAPicture(new File(form.getCacheDir(), "x.jpg")));
		long audits = posts("/user/audit");
		Ui.tap(form, R.id.bindingmechanismdetail_submit_btn);
		Ui.waitFor(() -> "照片上传失败，请重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(audits, posts("/user/audit"));

		// After the ID photo is deleted, a pick with no path and a cancelled camera shot leave it
		// empty, and submit then goes through.
		Ui.tap(form, R.id.uploadphoto_delete);
		MeDetailActivityTest.pick(form, R.id.uploadphoto_rl, null);
		Intent camera = MeDetailActivityTest.popup(form, R.id.uploadphoto_rl, R.id.btn_take_photo);
		shadowOf(form).receiveResult(camera, Activity.RESULT_CANCELED, null);
		Ui.tap(form, R.id.bindingmechanismdetail_submit_btn);
		Ui.waitFor(form::isFinishing);
		assertEquals(AUDITED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registrationStepThreeWithACodeChecksTheFormThenRegistersLogsInAndAuditsThePhotos() throws Exception {
		String code = unusedCode();
		// Another 11-digit number starting with 176, this time from the microsecond clock modulo
		// 10^8, zero-padded to eight digits.
		String phone = String.format("176%08d", System.nanoTime() / 1000 % 100000000);
		TabMainActivity main = MeFragmentTest.meTab();
		Ui.tap(main, R.id.me_registerbtn);
		RegisterSteponeActivity one = Ui.follow(main, RegisterSteponeActivity.class);
		Ui.type(one, R.id.register_stepone_tel, phone);
		Ui.tap(one, R.id.register_stepone_getyzm);
		Ui.waitFor(() -> "获取验证码成功!".equals(ShadowToast.getTextOfLatestToast()));
		Ui.type(one, R.id.register_stepone_yanzhengma, Ui.smsCode(phone));
		Ui.tap(one, R.id.register_stepone_rl);
		// The area screen's answer is supplied directly, with city id 75 and the matching city
		// name.
		shadowOf(one).receiveResult(shadowOf(one).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("AREA_CITY_ID", "75").putExtra("AREA_CITY_NAME", "上海"));
		Ui.tap(one, R.id.register_stepone_nextstep);
		RegisterSteptwoActivity two = next(one, RegisterSteptwoActivity.class);
		Ui.type(two, R.id.register_steptwo_pwdet, Ui.AGENT_PWD);
		Ui.tap(two, R.id.register_steptwo_nextbtn);
		RegisterStepthreeActivity three = Ui.follow(two, RegisterStepthreeActivity.class);
		Ui.type(three, R.id.register_stepthree_invitecode, code);
		Ui.tap(three, R.id.register_stepthree_bindbtn);
		BindingMechanismDetailActivity form = next(three, BindingMechanismDetailActivity.class);
		Ui.type(form, R.id.bindingmechanismdetail_name_et, "赵六");
		Ui.type(form, R.id.bindingmechanismdetail_number_et, "310101199202021234");
		long registers = posts("/user/register");
		Ui.tap(form, R.id.bindingmechanismdetail_submit_btn);
		// Without the business-card photo, submit is refused with a toast.
		assertEquals("请上传名片照", ShadowToast.getTextOfLatestToast());
		photos(form);
		// With both photos present, an empty name is refused next.
		Ui.type(form, R.id.bindingmechanismdetail_name_et, "");
		Ui.tap(form, R.id.bindingmechanismdetail_submit_btn);
		assertEquals("请填写正确的姓名", ShadowToast.getTextOfLatestToast());
		// The pause lets any request that went out reach the log, so an unchanged register count
		// shows that neither refused submit registered.
		Thread.sleep(200);
		assertEquals(registers, posts("/user/register"));
		Ui.type(form, R.id.bindingmechanismdetail_name_et, "赵六");
		long uploads = posts("/user/upload");
		// The valid submit registers, logs in and uploads both photos for audit, and then the
		// whole registration chain finishes.
		Ui.tap(form, R.id.bindingmechanismdetail_submit_btn);
		Ui.waitFor(form::isFinishing);
		assertEquals(AUDITED, ShadowToast.getTextOfLatestToast());
		assertEquals(uploads + 2, posts("/user/upload"));
		assertTrue(Ui.prefs().getBoolean("is_login", false));
		assertEquals(phone, Ui.prefs().getString("tel", ""));
		Ui.waitFor(() -> one.isFinishing() && two.isFinishing() && three.isFinishing());
	}
}
