/*
 * Walks the account features end to end against the backend replacement: password and third-party
 * login, registration and password reset by SMS code, profile and avatar edits, and the settings
 * actions. It also covers the error paths for a wrong password, a lost session and a stopped
 * server. Tests press the screens' own buttons and follow each started intent into the next screen
 * with nextStarted and open. They then check both what the app shows and what the server's Store
 * holds.
 */
package com.telretra.badminton.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telretra.badminton.AppHolder;
import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.ui.activity.AboutAppActivity;
import com.telretra.badminton.ui.activity.CourtListActivity;
import com.telretra.badminton.ui.activity.EditActivity;
import com.telretra.badminton.ui.activity.FeedbackActivity;
import com.telretra.badminton.ui.activity.LoginActivity;
import com.telretra.badminton.ui.activity.MainActivity;
import com.telretra.badminton.ui.activity.MiniCompetitionListActivity;
import com.telretra.badminton.ui.activity.PersonInfoActivity;
import com.telretra.badminton.ui.activity.RegisterActivity;
import com.telretra.badminton.ui.activity.ResetPasswordActivity;
import com.telretra.badminton.ui.activity.SettingActivity;
import com.telretra.badminton.util.EncryptUtil;
import com.telretra.badminton.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import net.lorleto.imageselect.imageloader.SingleImageSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;
import stubserver.Store;

public class AccountTest extends AppTestBase {

	/**
	 * The phone used to register; each test gets a freshly seeded server, so every run registers
	 * it anew.
	 */
	private static final String NEW_PHONE = "13900000001";

	// ------------------------------------------------------------------ jobs

	@Test
	public void logInFromTheMeTab() {
		Activity main = launch();
		LoginActivity login = openFromHead(main);
		fill(login, R.id.login_usercode, PHONE);
		fill(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_gotologin_iv);
		// The login screen starts a new MainActivity and finishes itself, so the checks move to
		// main2.
		Activity main2 = open(nextStarted(login));
		assertTrue(main2 instanceof MainActivity);
		assertTrue(AppHolder.logined && login.isFinishing());
		assertEquals("登陆成功", lastToast());
		assertEquals(LoginActivity.TYPE_TELRETRA, BadmintonApp.preferences.getString("AUTO_LOGIN_TYPE"));
		assertEquals(PHONE, BadmintonApp.preferences.getString("AUTO_LOGIN_USERNAME"));
		// Only the password's hash is kept, and the next start logs in with it.
		assertEquals(EncryptUtil.md5(PASSWORD), BadmintonApp.preferences.getString("AUTO_LOGIN_PASSWD"));
		click(main2, R.id.main_tab2);
		assertEquals("张伟", text(main2, R.id.main_self_nickname));
		// Clearing only the flag mimics a cold start: the next launch must log in again from the
		// saved hash alone.
		AppHolder.logined = false;
		launch();
		assertTrue(AppHolder.logined);
	}

	/** Empty fields are refused by the screen; a wrong password is code 2, shown in the error dialog. */
	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = openFromHead(launch());
		// An empty account is refused before any request, so the toast exists as soon as the
		// click's main-thread work has run.
		click(login, R.id.login_gotologin_iv);
		assertEquals("请输入账号", lastToast());
		fill(login, R.id.login_usercode, PHONE);
		click(login, R.id.login_gotologin_iv);
		assertEquals("请输入密码", lastToast());
		fill(login, R.id.login_password, "654321");
		click(login, R.id.login_gotologin_iv);
		// The wrong-password answer arrives through background work, so waitForDialog polls for
		// it.
		assertEquals("用户名或密码错误", dialogMessage(waitForDialog()));
		assertFalse(AppHolder.logined || login.isFinishing());
		assertEquals("", BadmintonApp.preferences.getString("AUTO_LOGIN_USERNAME", ""));
	}

	@Test
	public void registerWithAnSmsCode() {
		LoginActivity login = openFromHead(launch());
		click(login, R.id.login_register_iv);
		RegisterActivity reg = open(nextStarted(login));
		fill(reg, R.id.register_usercode, NEW_PHONE);
		click(reg, R.id.register_sendauthcode);
		// The server records the code it would send by SMS, and the test reads it from there.
		waitUntil("the SMS code", () -> server.getSmsCode(NEW_PHONE) != null);
		fill(reg, R.id.register_password, "abc123");
		// A wrong code: "x" before the real one. The first confirm stops at the empty nickname;
		// the second reaches the server and the code is refused.
		fill(reg, R.id.register_authcode, "x" + server.getSmsCode(NEW_PHONE));
		click(reg, R.id.register_confirm);
		assertEquals("请输入昵称", lastToast());
		fill(reg, R.id.register_nickname, "新球友");
		click(reg, R.id.register_confirm);
		assertEquals("验证码错误", dialogMessage(waitForDialog()));
		assertFalse(AppHolder.logined);

		fill(reg, R.id.register_authcode, server.getSmsCode(NEW_PHONE));
		click(reg, R.id.register_confirm);
		Activity main = open(nextStarted(reg));
		assertTrue(AppHolder.logined);
		assertEquals("注册成功", lastToast());
		Store.User u = user(NEW_PHONE);
		assertEquals("新球友", u.nickName);
		// The store keeps EncryptUtil.md5 of the password, not the password itself.
		assertEquals(EncryptUtil.md5("abc123"), u.password);
		click(main, R.id.main_tab2);
		assertEquals("新球友", text(main, R.id.main_self_nickname));
		assertEquals(NEW_PHONE, text(main, R.id.main_self_usercode));
	}

	@Test
	public void resetAForgottenPasswordFromTheLoginScreen() {
		LoginActivity login = openFromHead(launch());
		click(login, R.id.login_resetpassword_iv);
		ResetPasswordActivity reset = open(nextStarted(login));
		assertEquals("找回密码", text(reset, R.id.titleCenterText));
		fill(reset, R.id.reset_password_usercode, PHONE);
		// The reset screen finishes back to the login screen, which is still open and is filled
		// next.
		changePassword(reset, PHONE, "654321");

		fill(login, R.id.login_usercode, PHONE);
		fill(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_gotologin_iv);
		// The old password must now fail and the new one must succeed.
		assertEquals("用户名或密码错误", dialogMessage(waitForDialog()));
		assertFalse(AppHolder.logined);
		fill(login, R.id.login_password, "654321");
		click(login, R.id.login_gotologin_iv);
		waitUntil("login", () -> AppHolder.logined);
	}

	@Test
	public void changePasswordFromSettings() {
		SettingActivity setting = openSettings(launchLoggedIn(PHONE));
		click(setting, R.id.setting_xgmm);
		ResetPasswordActivity reset = open(nextStarted(setting));
		assertEquals("修改密码", text(reset, R.id.titleCenterText));
		// Opened from settings, the phone field is already filled and disabled; its text is read
		// back so the right phone's code is awaited.
		assertFalse(reset.findViewById(R.id.reset_password_usercode).isEnabled());
		changePassword(reset, text(reset, R.id.reset_password_usercode), "112233");
		assertEquals(EncryptUtil.md5("112233"), user(PHONE).password);
	}

	@Test
	public void logOutFromSettings() {
		SettingActivity setting = openSettings(launchLoggedIn(PHONE));
		click(setting, R.id.setting_exit);
		// The exit button only asks for confirmation; the positive button does the logout.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出", dialogMessage(confirm));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity main = open(nextStarted(setting));
		assertFalse(AppHolder.logined);
		assertEquals("", BadmintonApp.preferences.getString("AUTO_LOGIN_TYPE", ""));
		assertEquals("", BadmintonApp.preferences.getString("AUTO_LOGIN_USERNAME", ""));
		assertEquals("", BadmintonApp.preferences.getString("AUTO_LOGIN_PASSWD", ""));
		click(main, R.id.main_tab2);
		assertEquals("点击登陆", text(main, R.id.main_self_nickname));
		// The session is over on the server too: an edit now answers code 3.
		settle(500);
		// Built directly, because the logged-out me tab would open the login screen instead of the
		// profile.
		assertTrue(editRefused(Robolectric.buildActivity(PersonInfoActivity.class).setup().get()));
	}

	@Test
	public void editTheProfile() {
		PersonInfoActivity info = openFromHead(launchLoggedIn(PHONE));
		assertEquals("张伟", text(info, R.id.personinfo_nickname_tv2));
		edit(info, R.id.personinfo_usercode_ll, "zw001", R.id.personinfo_usercode_tv2);
		edit(info, R.id.personinfo_nickname_ll, "张大伟", R.id.personinfo_nickname_tv2);
		edit(info, R.id.personinfo_signature_ll, "天天打球", R.id.personinfo_signature_tv2);
		edit(info, R.id.personinfo_badmintonage_ll, "7", R.id.personinfo_badmintonage_tv2);
		String sex = text(info, R.id.personinfo_sex_tv2);
		String other = sex.equals("女") ? "男" : "女";
		click(info, R.id.personinfo_sex_ll);
		// Item 0 is 男 and item 1 is 女. The test always picks the opposite of what is shown, so the
		// row must change.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(other.equals("男") ? 0 : 1);
		waitUntil("sex row", () -> text(info, R.id.personinfo_sex_tv2).equals(other));

		Store.User u = user(PHONE);
		assertEquals("zw001", u.userCode);
		assertEquals("张大伟", u.nickName);
		assertEquals("天天打球", u.signature);
		// The age typed as the text "7" must come back as the number 7 in the store.
		assertEquals(7, u.badmintonAge);
		assertEquals(other, u.sexName);
	}

	/** The picker opens at the camera folder; the avatar is chosen from another folder through the folder list. */
	@Test
	public void changeTheAvatarFromTheAlbum() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A 10 px picture in the camera folder and a 40 px one in Pictures; the width later tells
		// which one became the avatar.
		putPng("DCIM/Camera", 10);
		File dir = putPng("Pictures", 40);
		PersonInfoActivity info = openFromHead(launchLoggedIn(PHONE));
		click(info, R.id.personinfo_head_image_ll);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = nextStarted(info);
		SingleImageSelectorActivity album = open(pick);
		waitUntil("the album", () -> "/Camera".equals(text(album, R.id.id_choose_dir)));
		click(album, R.id.id_bottom_ly);
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// The folder list is not in the activity's own views, so it is looked up in the newest
		// window.
		ListView dirs = (ListView) windows.get(windows.size() - 1).findViewById(R.id.id_list_dir);
		assertEquals(2, dirs.getAdapter().getCount());
		// Position 1 is Pictures here, as the next assert checks.
		dirs.performItemClick(null, 1, 1);
		assertEquals("/Pictures", text(album, R.id.id_choose_dir));
		((GridView) album.findViewById(R.id.id_gridView)).performItemClick(null, 0, 0);
		assertEquals(dir + "/a.png", shadowOf(album).getResultIntent().getStringExtra("Result"));
		// Results are not passed between screens by themselves here, so the picker's result is
		// handed to the profile by hand.
		shadowOf(info).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

		Store.User u = user(PHONE);
		// Polls until the server stores an image name of the form USER_<id>_ plus more, which
		// shows the upload was recorded.
		waitUntil("img_url", () -> u.img.startsWith("USER_" + u.id + "_"));
		// The bytes must also be in the object storage under that name.
		assertTrue(BadmintonApp.getOssService().getOssData(BadmintonApp.getBucket(), u.img).get().length > 0);
		ImageView head = (ImageView) info.findViewById(R.id.personinfo_head_image_iv);
		// A width of 40 proves that the avatar shown is the Pictures file and not the 10 px camera
		// one.
		waitUntil("the avatar", () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void clearTheImageCacheFromSettings() {
		Activity main = launch();
		File cache = new File(PathUtil.getBitmapCachePath());
		// The first screen's banner fills the disk cache, which gives files to clear.
		waitUntil("cached banner images", () -> cache.list().length > 0);
		String[] cached = cache.list();
		SettingActivity setting = openSettings(main);
		// Taken before the click: a cached file that is still there must be newer than this to
		// count as written again.
		long cleared = System.currentTimeMillis();
		click(setting, R.id.setting_qchc);
		waitUntil("the toast", () -> "清除缓存完成".equals(lastToast()));
		// The banner keeps loading and may cache a picture anew; every file cached before is gone.
		for (String name : cached) {
			File f = new File(cache, name);
			assertFalse(name, f.exists() && f.lastModified() < cleared);
		}
	}

	@Test
	public void sendFeedback() {
		SettingActivity setting = openSettings(launch());
		click(setting, R.id.setting_yjfk);
		FeedbackActivity feedback = open(nextStarted(setting));
		click(feedback, R.id.feedback_submit);
		assertEquals("内容不能为空", lastToast());
		fill(feedback, R.id.feedback_content, "希望加夜场");
		fill(feedback, R.id.feedback_contact_info, "qq 12345");
		click(feedback, R.id.feedback_submit);
		// Sending runs in the background; the screen finishes once the server has accepted the
		// feedback.
		waitUntil("feedback sent", feedback::isFinishing);
		assertEquals("成功", lastToast());
		Store.Feedback f = server.getStore().feedbacks.get(0);
		assertEquals("希望加夜场", f.content);
		assertEquals("qq 12345", f.contact);
	}

	@Test
	public void aboutShowsVersionQrCodeAndUpdateCheck() throws Exception {
		SettingActivity setting = openSettings(launch());
		click(setting, R.id.setting_gyyqzx);
		AboutAppActivity about = open(nextStarted(setting));
		assertEquals("1.0", text(about, R.id.about_app_version_name));

		click(about, R.id.about_app_tjgpy_ll);
		ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.about_app_zxing_iv);
		Bitmap bm = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// Reads every pixel as ARGB ints, the form RGBLuminanceSource takes, before the QR reader
		// decodes the text.
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
		assertEquals("http://www.sports.example/badminton.apk", link);

		click(about, R.id.about_app_bbgx_ll);
		// The update check answers through background work, so the toast is polled for.
		waitUntil("the update answer", () -> "当前是最新版本".equals(lastToast()));
	}

	/** QQ logs in and again by itself after a restart; a second QQ sign-in, WeChat and Weibo: one account per platform. */
	@Test
	public void thirdPartyLoginKeepsOneAccountPerPlatform() {
		String qq = signInWith(R.id.login_qqlogin_iv);
		assertEquals(LoginActivity.TYPE_QQ, BadmintonApp.preferences.getString("AUTO_LOGIN_TYPE"));
		// Only the flag is cleared; the saved QQ login stays, so the restart must sign in by
		// itself.
		AppHolder.logined = false;
		Activity restarted = launch();
		assertTrue(AppHolder.logined);
		click(restarted, R.id.main_tab2);
		assertEquals(qq, text(restarted, R.id.main_self_nickname));

		// A second QQ sign-in must reach the same account, shown by the same nickname.
		assertEquals(qq, signInWith(R.id.login_qqlogin_iv));
		String weixin = signInWith(R.id.login_weixinlogin_iv);
		String sina = signInWith(R.id.login_sinalogin_iv);
		// Three different nicknames mean three different accounts, one per platform.
		assertEquals(3, new HashSet<String>(Arrays.asList(qq, weixin, sina)).size());
	}

	/** Starts the app logged out, signs in with a third-party button and returns the me tab's nickname. */
	private static String signInWith(int button) {
		// Removing the saved login type and clearing the flag make the launch end logged out, so
		// the head opens the login screen.
		BadmintonApp.preferences.remove("AUTO_LOGIN_TYPE");
		BadmintonApp.preferences.flush();
		AppHolder.logined = false;
		LoginActivity login = openFromHead(launch());
		click(login, button);
		Activity main = open(nextStarted(login));
		assertEquals("登陆成功", lastToast());
		click(main, R.id.main_tab2);
		return text(main, R.id.main_self_nickname);
	}

	/** A screen on either base class, opened logged out with a saved login (as after the process was killed), logs in. */
	@Test
	public void baseScreensLogInSilently() {
		saveLogin(PHONE, PASSWORD);
		for (Class<? extends Activity> c : new Class[] { CourtListActivity.class, MiniCompetitionListActivity.class }) {
			// Reset before each screen so that the second one must log in on its own rather than
			// reuse the first one's login.
			AppHolder.logined = false;
			AppHolder.setUserInfo(null);
			Robolectric.buildActivity(c).setup();
			waitUntil(c.getSimpleName() + " logs in", () -> AppHolder.logined);
			assertEquals("张伟", AppHolder.getUserInfo().getNick_name());
		}
	}

	// ------------------------------------------------------------------ error paths

	/** The server lost the session (it restarted): an edit answers code 3, and the profile stays. */
	@Test
	public void lostSessionIsCode3() {
		PersonInfoActivity info = openFromHead(launchLoggedIn(PHONE));
		// The new server keeps the same port, so the app's host still reaches it, but it has none
		// of the old sessions.
		int port = server.getPort();
		server.stop();
		server = BackendServer.start(port);
		assertTrue(editRefused(info));
		// The refused edit changes neither the shown nickname nor the stored one.
		assertEquals("张伟", text(info, R.id.personinfo_nickname_tv2));
		assertEquals("张伟", user(PHONE).nickName);
	}

	/** Asked to log in again (here by settings while logged out), the login screen only returns. */
	@Test
	public void reLoginReturnsToTheAskingScreen() {
		SettingActivity setting = openSettings(launch());
		click(setting, R.id.setting_xgmm);
		Intent i = nextStarted(setting);
		// With SOURCE_RETURN the login screen finishes after success and starts no other screen,
		// which the last assert checks.
		assertEquals(LoginActivity.SOURCE_RETURN, i.getIntExtra(LoginActivity.SOURCE, -1));
		LoginActivity login = open(i);
		fill(login, R.id.login_usercode, PHONE);
		fill(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_gotologin_iv);
		waitUntil("login", login::isFinishing);
		assertTrue(AppHolder.logined);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void transportFailureShowsTheLoginError() {
		LoginActivity login = openFromHead(launch());
		// Stopped only after the screen is open, so the login request fails in transport rather
		// than with an answer code.
		server.stop();
		fill(login, R.id.login_usercode, PHONE);
		fill(login, R.id.login_password, PASSWORD);
		click(login, R.id.login_gotologin_iv);
		AlertDialog d = waitForDialog();
		assertEquals("登录失败", shadowOf(d).getTitle().toString());
		assertFalse(AppHolder.logined || login.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Taps the head of the me tab: it opens the login screen when logged out, the profile when logged in. */
	private static <T extends Activity> T openFromHead(Activity main) {
		// Selects tab 2, the me tab, first; its head row then starts either the login screen or
		// the profile.
		click(main, R.id.main_tab2);
		click(main, R.id.main_self_head_ll);
		return open(nextStarted(main));
	}

	private static SettingActivity openSettings(Activity main) {
		click(main, R.id.main_tab2);
		click(main, R.id.main_self_setting);
		return open(nextStarted(main));
	}

	/**
	 * Sets the text directly, without key events; the view must be an EditText.
	 */
	private static void fill(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Writes a red PNG, width pixels wide, as a.png in that folder of the external storage. */
	private static File putPng(String folder, int width) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		// Every picture is 30 px high, so the pictures differ only in width.
		Bitmap png = Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888);
		png.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return dir;
	}

	private Store.User user(String phone) {
		return server.getStore().userByTelephone(phone);
	}

	/** Gets a code for the phone, enters it with the new password and confirms. */
	private void changePassword(ResetPasswordActivity reset, String phone, String newPassword) {
		click(reset, R.id.reset_password_sendauthcode);
		waitUntil("the SMS code", () -> server.getSmsCode(phone) != null);
		fill(reset, R.id.reset_password_authcode, server.getSmsCode(phone));
		fill(reset, R.id.reset_password_password, newPassword);
		click(reset, R.id.reset_password_confirm);
		waitUntil("reset", reset::isFinishing);
		assertEquals("成功", lastToast());
	}

	/** Opens the row's editor, saves value there and hands the result back to the profile. */
	private static void edit(PersonInfoActivity info, int row, String value, int shownIn) {
		click(info, row);
		Intent i = nextStarted(info);
		EditActivity edit = open(i);
		fill(edit, R.id.edit_et, value);
		click(edit, R.id.titleRightText);
		shadowOf(info).receiveResult(i, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The row may change only after the server answers, so the test polls until the new value
		// shows.
		waitUntil(value + " shown", () -> text(info, shownIn).equals(value));
	}

	/** Sends one edit from the profile screen; true when the app reports it failed. */
	private static boolean editRefused(PersonInfoActivity info) {
		// Clears older toasts so that the wait below sees only this edit's answer.
		ShadowToast.reset();
		Intent data = new Intent().putExtra(EditActivity.NEW_STR, "某人");
		// Calls onActivityResult directly, as if the nickname editor had returned "某人", skipping
		// the editor screen.
		info.onActivityResult(PersonInfoActivity.EDIT_NICKNAME, Activity.RESULT_OK, data);
		waitUntil("the edit's answer", () -> lastToast() != null);
		// Any other toast counts as the edit being accepted.
		return lastToast().equals("修改失败");
	}

	private static AlertDialog waitForDialog() {
		waitUntil("a dialog", new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// A ProgressDialog is also an AlertDialog; skipping it waits past the busy spinner
				// to the answer dialog.
				return d != null && d.isShowing() && !(d instanceof android.app.ProgressDialog);
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String dialogMessage(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}
}
