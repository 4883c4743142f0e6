/*
 * Drives the circle tab end to end against the stub server. Seeded posts are read back through the
 * feed's adapter, while the mode popup and pull gestures change what gets loaded. Clicks on rows
 * start the detail, posting and picture screens, which open builds from the intents the main
 * activity started. Server state is only read or changed inside synchronized on the store. Loading
 * is asynchronous, so most checks poll with waitUntil, and click and choose idle the main looper
 * so that work posted by a click has run before the next assertion.
 */
package com.telretra.badminton.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Circle;
import com.telretra.badminton.lib.activity.MultiImageShowActivity;
import com.telretra.badminton.lib.activity.SingleImageShowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.Store;

/** The circle tab: the feed in its modes, likes, posting with photos, comments, photo viewers. */
public class CircleTest extends AppTestBase {

	/** Next to seeded post 3 (海淀); posts 2, 1 follow, post 4 is in Shanghai. */
	private static final double[] HAIDIAN = { 39.96, 116.30 };

	@Test
	public void feedInEachModeAndPullToRefresh() {
		locate(HAIDIAN[0], HAIDIAN[1]);
		Activity main = launchLoggedIn(PHONE);
		ListView feed = waitForFeed(main);
		// In all mode the feed starts in id order 1 to 4, and the first row's time reads as a
		// relative label.
		assertEquals("[1, 2, 3, 4]", ids(feed).toString());
		assertEquals("30 分钟前", text(row(feed, 0), R.id.main_circle_lv_item_time));

		// Hot: by likes and comments.
		choose(main, 1);
		waitUntil("hot", () -> ids(feed).toString().equals("[1, 2, 4, 3]"));
		assertEquals("热门话题", text(circleRoot(main), R.id.titleCenterText));

		// The app learns the device's position on the new-post screen; nearby is then ordered by
		// the distance from there.
		click(circleRoot(main), R.id.titleRightIV2);
		// Waiting for the city makes sure the position set by locate is known before nearby mode
		// is chosen. The screen is then finished to go back to the feed.
		Activity add = open(nextStarted(main));
		waitUntil("the city", () -> text(add, R.id.add_circle_city).equals("北京市"));
		add.finish();
		choose(main, 2);
		waitUntil("nearby", () -> ids(feed).toString().equals("[3, 2, 1, 4]"));
		// The distance shown is post 3's distance from the HAIDIAN point, in the feed's own
		// format.
		assertEquals("180m", text(row(feed, 0), R.id.main_circle_lv_item_distance));

		// Mine: only the session user's post.
		choose(main, 3);
		waitUntil("mine", () -> ids(feed).toString().equals("[2]"));

		// All again; a post made meanwhile shows after a pull down.
		choose(main, 0);
		waitUntil("all", () -> feed.getCount() == 4);
		// The post goes straight into the store, so only a request made after this point can bring
		// it into the list. pull with 1 is the pull down that refreshes, and -1 further on is the
		// pull up for the next page.
		addPost(50, 4, "刚打完球", System.currentTimeMillis());
		pull(main.findViewById(R.id.main_circle_ptrv), 1);
		waitUntil("the new post", () -> ids(feed).toString().equals("[50, 1, 2, 3, 4]"));
		assertEquals("刚刚", text(row(feed, 0), R.id.main_circle_lv_item_time));
	}

	@Test
	public void nextPageMergesById() {
		// 21 older posts after the 4 seeded ones: 25 in all.
		for (int i = 1; i <= 21; i++) {
			// Each older post is 5000 + i minutes back, so they come after the seeded ones and
			// among themselves in order of i: 101 first, 121 last.
			addPost(100 + i, 5, "旧话题" + i, System.currentTimeMillis() - (5000 + i) * 60000L);
		}
		Activity main = launch();
		ListView feed = waitForFeed(main);
		// A page holds 20 rows: the seeded 1 to 4, then 101 through 116, which is why row 19 is
		// post 116.
		assertEquals(20, feed.getCount());
		assertEquals(116L, circleAt(feed, 19).getId());

		// A post made after the first page moves the rest down by one: the next page repeats
		// post 116, which takes its place again with what the server now says of it.
		addPost(200, 4, "新话题", System.currentTimeMillis());
		// Changing post 116's text on the server shows whether the repeated copy replaces the row
		// that is already there.
		synchronized (server.getStore()) {
			server.getStore().posts.get(116L).content = "旧话题16（改）";
		}
		// Scrolls to the last row and waits until it is shown, so the pull up starts from the end
		// of the list.
		feed.setSelection(feed.getCount() - 1);
		waitUntil("the end of the feed", () -> feed.getLastVisiblePosition() == feed.getCount() - 1);
		pull(main.findViewById(R.id.main_circle_ptrv), -1);
		// With post 200 the server holds 26 posts, so page two at offset 20 returns 116 to 121.
		// Post 116 is already at row 19 and is replaced there, leaving five new rows for 25 in
		// all. Post 200 itself stays out of the list.
		waitUntil("the next page", () -> feed.getCount() == 25);
		List<Long> ids = ids(feed);
		// A set as large as the list proves no id appears twice.
		assertEquals(25, new HashSet<Long>(ids).size());
		assertEquals(116L, (long) ids.get(19));
		assertEquals("旧话题16（改）", circleAt(feed, 19).getContent());
		assertEquals("[117, 118, 119, 120, 121]", ids.subList(20, 25).toString());
	}

	@Test
	public void likeAndUnlikeFromTheFeedAndTheDetail() {
		Activity main = launchLoggedIn(PHONE);
		ListView feed = waitForFeed(main);
		// Post 3 has no likes yet.
		TextView favour = (TextView) row(feed, 2).findViewById(R.id.main_circle_lv_item_favour);
		assertEquals("赞", favour.getText().toString());
		assertEquals(R.drawable.circle_detail_favour_icon_unclick, icon(favour));
		// The label and icon change as soon as the button is clicked, before the server answers.
		// The store is then polled for the like from user 1, the session user.
		favour.performClick();
		assertEquals("1", favour.getText().toString());
		assertEquals(R.drawable.circle_detail_favour_icon_click, icon(favour));
		waitUntil("the like kept", () -> likes(3).contains(1L));

		// Post 1 is liked by 张伟 and two others; he takes his like back on its page.
		row(feed, 0).findViewById(R.id.main_circle_lv_item_ll).performClick();
		Activity detail = open(nextStarted(main));
		ListView comments = (ListView) detail.findViewById(R.id.circle_detail_comments);
		// The detail page loads the post itself. The two comments arriving show it has loaded, so
		// the like counter read next is the server's value.
		waitUntil("the post from the server", () -> comments.getCount() == 2);
		TextView detailFavour = (TextView) detail.findViewById(R.id.circle_detail_favour);
		assertEquals("3", detailFavour.getText().toString());
		assertEquals(R.drawable.circle_detail_favour_icon_click, icon(detailFavour));
		detailFavour.performClick();
		assertEquals("2", detailFavour.getText().toString());
		assertEquals(R.drawable.circle_detail_favour_icon_unclick, icon(detailFavour));
		waitUntil("the like taken back", () -> !likes(1).contains(1L));
		// The other two likes remain, in their stored order.
		assertEquals("[2, 6]", likes(1).toString());
	}

	@Test
	public void postTextAndPhotosFromTheAlbum() throws Exception {
		// On the device's storage: one picture in the camera folder, ten of 48 x 30 in another.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File storage = Environment.getExternalStorageDirectory();
		// The camera folder's picture is 20 wide and the others are 48, so the width of a loaded
		// picture later shows which folder it came from.
		png(new File(storage, "DCIM/Camera/IMG_00.png"), 20);
		for (int i = 1; i <= 10; i++) {
			png(new File(storage, String.format("Pictures/比赛/IMG_%02d.png", i)), 48);
		}
		locate(HAIDIAN[0], HAIDIAN[1]);
		Activity main = launchLoggedIn(PHONE);
		ListView feed = waitForFeed(main);
		click(circleRoot(main), R.id.titleRightIV2);
		Activity add = open(nextStarted(main));
		waitUntil("the city", () -> text(add, R.id.add_circle_city).equals("北京市"));

		// Nothing written yet: the post is refused before anything is sent.
		click(add, R.id.titleRightText);
		assertEquals(add.getString(R.string.add_circle_content_empty), lastToast());
		// The refusal shows as a toast. settle then gives any request time to land before the
		// store count is checked.
		settle(300);
		synchronized (server.getStore()) {
			assertEquals(4, server.getStore().posts.size());
		}

		// From the album, all ten pictures are picked; nine fit.
		click(add, R.id.add_circle_add_pic);
		// Item 0 of the source dialog opens the album; the next test uses item 1 for the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		Activity picker = open(pick);
		GridView pictures = (GridView) picker.findViewById(R.id.id_gridView);
		// The picker opens on the camera folder with its one picture. The folder popup lists both
		// folders, and row 1 is the one holding ten.
		waitUntil("the camera folder", () -> pictures.getCount() == 1);
		assertEquals("/Camera", text(picker, R.id.id_choose_dir));
		click(picker, R.id.id_bottom_ly);
		PopupWindow folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView dirs = (ListView) folders.getContentView().findViewById(R.id.id_list_dir);
		assertEquals(2, dirs.getCount());
		dirs.performItemClick(null, 1, 1);
		assertEquals("/比赛", text(picker, R.id.id_choose_dir));
		assertEquals("10张", text(picker, R.id.id_total_count));
		assertEquals(10, pictures.getCount());
		for (int i = 0; i < 10; i++) {
			// getView builds a fresh item view for each position, and clicking its image is how a
			// picture gets picked.
			pictures.getAdapter().getView(i, null, pictures).findViewById(R.id.id_item_multi_iv).performClick();
		}
		click(picker, R.id.titleRightText);
		assertTrue(picker.isFinishing());
		// The picker's result is handed back to add by hand, using the picker's own result code
		// and intent.
		shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals(9, ((GridView) add.findViewById(R.id.add_circle_pics)).getCount());
		// At nine pictures the add button is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.add_circle_add_pic).getVisibility());

		((EditText) add.findViewById(R.id.add_circle_content)).setText("今天的比赛照片");
		click(add, R.id.titleRightText);
		waitUntil("the post sent", add::isFinishing);
		assertEquals("上传成功", lastToast());
		Store.Post post;
		synchronized (server.getStore()) {
			// The new post is the one with the largest id in the store.
			post = server.getStore().posts.get(Collections.max(server.getStore().posts.keySet()));
		}
		assertEquals("今天的比赛照片", post.content);
		assertEquals("北京市", post.city);
		// The city comes from the located position, and author 1 is the session user.
		assertEquals(1L, post.authorId);
		assertEquals(9, post.imgs.size());

		// Back on the feed, a pull down shows the post with its pictures, loaded by their keys.
		pull(main.findViewById(R.id.main_circle_ptrv), 1);
		waitUntil("the new post", () -> circleAt(feed, 0).getId() == post.id);
		GridView grid = (GridView) row(feed, 0).findViewById(R.id.main_circle_lv_item_imgs);
		assertEquals(9, grid.getCount());
		ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.circle_detail_gv_item_iv);
		// A width of 48 shows the picture came from one of the album files rather than a
		// placeholder.
		waitUntil("the first picture", () -> first.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() == 48);
	}

	@Test
	public void aPhotoGoneBeforeSendingFailsThePost() throws Exception {
		Activity main = launchLoggedIn(PHONE);
		waitForFeed(main);
		click(circleRoot(main), R.id.titleRightIV2);
		Activity add = open(nextStarted(main));
		// A photo from the camera, deleted from the device before the post is sent.
		click(add, R.id.add_circle_add_pic);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent shot = shadowOf(add).getNextStartedActivityForResult().intent;
		// The camera intent names where its output should go. The test writes a picture there
		// itself and then delivers RESULT_OK with no data.
		File photo = new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		png(photo, 48);
		shadowOf(add).receiveResult(shot, Activity.RESULT_OK, null);
		assertEquals(1, ((GridView) add.findViewById(R.id.add_circle_pics)).getCount());
		// The file is deleted after it is listed but before sending. The upload then fails, the
		// screen stays open and no post reaches the store.
		assertTrue(photo.delete());
		((EditText) add.findViewById(R.id.add_circle_content)).setText("照片没了");
		click(add, R.id.titleRightText);
		waitUntil("the failure", () -> "上传文件失败".equals(lastToast()));
		assertFalse(add.isFinishing());
		synchronized (server.getStore()) {
			assertEquals(4, server.getStore().posts.size());
		}
	}

	@Test
	public void readAPostThenCommentAndReply() {
		Activity main = launchLoggedIn(PHONE);
		ListView feed = waitForFeed(main);
		row(feed, 0).findViewById(R.id.main_circle_lv_item_comment).performClick();
		Activity detail = open(nextStarted(main));
		ListView comments = (ListView) detail.findViewById(R.id.circle_detail_comments);
		// The feed holds no comments; the page asks the server for them.
		waitUntil("the comments", () -> comments.getCount() == 2);
		assertEquals("2", text(detail, R.id.circle_detail_comment));
		// A reply reads 回复, then two spaces, the name being replied to, a colon, and then the
		// text.
		assertEquals("回复  张伟:好的，周六下午两点见", text(row(comments, 1), R.id.circle_detail_lv_item_content));

		// A comment on the post.
		EditText input = (EditText) detail.findViewById(R.id.circle_detail_input_comment);
		// The comment button readies the input. Text is put in afterwards and sent with the send
		// button.
		click(detail, R.id.circle_detail_comment_btn);
		input.setText("我也来");
		click(detail, R.id.circle_detail_send_comment);
		waitUntil("the comment", () -> comments.getCount() == 3);
		assertEquals("3", text(detail, R.id.circle_detail_comment));
		// After sending, the input is cleared and the comment count matches the list.
		assertEquals("", input.getText().toString());
		assertEquals("张伟", text(row(comments, 2), R.id.circle_detail_lv_item_name));
		assertEquals("我也来", text(row(comments, 2), R.id.circle_detail_lv_item_content));

		// A reply to 王强's comment.
		row(comments, 1).findViewById(R.id.circle_detail_lv_item_ll).performClick();
		// Tapping a comment turns the input into a reply to that comment's author, shown in the
		// hint.
		assertEquals("回复：王强", input.getHint().toString());
		input.setText("一定到");
		click(detail, R.id.circle_detail_send_comment);
		waitUntil("the reply", () -> comments.getCount() == 4);
		assertEquals("回复  王强:一定到", text(row(comments, 3), R.id.circle_detail_lv_item_content));
		synchronized (server.getStore()) {
			List<Store.PostComment> stored = server.getStore().posts.get(1L).comments;
			// In the store, the reply at index 3 has replyId 2, and the plain comment at index 2
			// has replyId 0.
			assertEquals(2L, stored.get(3).replyId);
			assertEquals(0L, stored.get(2).replyId);
		}
	}

	@Test
	public void photosFullScreenSingleOrPaged() {
		Activity main = launch();
		ListView feed = waitForFeed(main);
		// Post 2 has two pictures: the paged viewer opens at the one tapped.
		picture(row(feed, 1), 1).performClick();
		// Made again from its saved state, as after a rotation.
		MultiImageShowActivity paged = Robolectric.buildActivity(MultiImageShowActivity.class, nextStarted(main))
				.setup().recreate().get();
		ViewPager pages = (ViewPager) paged.findViewById(R.id.multi_image_show_vp);
		// Tapping the second picture opens the pager at item 1. Recreating the activity keeps that
		// position and the 2/2 counter.
		assertEquals(1, pages.getCurrentItem());
		assertEquals("2/2", text(paged, R.id.multi_image_show_tv));
		// FragmentPagerAdapter tags its pages by the pager's id and their position.
		ImageView shown = (ImageView) paged.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.multi_image_show_vp + ":1").getView()
				.findViewById(R.id.single_image_show_iv);
		waitForPicture(shown);
		// A single tap on the shown picture closes the viewer.
		tap(shown);
		assertTrue(paged.isFinishing());

		// Post 1 has one: the single viewer.
		picture(row(feed, 0), 0).performClick();
		SingleImageShowActivity single = open(nextStarted(main));
		shown = (ImageView) single.findViewById(R.id.single_image_show_iv);
		waitForPicture(shown);
		tap(shown);
		assertTrue(single.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	private static void png(File f, int width) throws Exception {
		// Creates the parent folders first. Every picture is 30 high, and only the width changes.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", f);
	}

	private static View picture(View row, int position) {
		GridView grid = (GridView) row.findViewById(R.id.main_circle_lv_item_imgs);
		// Reads the grid's laid-out child views, so it only works for cells that have already been
		// laid out.
		return grid.getChildAt(position).findViewById(R.id.circle_detail_gv_item_iv);
	}

	/** Waits until the picture replaced its placeholder. */
	private static void waitForPicture(ImageView iv) {
		// Being a bitmap is not enough, because the app_default_team placeholder also counts. The
		// drawable must also come from a different resource.
		waitUntil("the picture", () -> iv.getDrawable() instanceof BitmapDrawable
				&& shadowOf(iv.getDrawable()).getCreatedFromResId() != R.drawable.app_default_team);
	}

	/** A single tap, confirmed once the double tap time has passed. */
	private static void tap(View v) {
		// A down and an up 50 ms apart at one point make a tap. idleFor then moves the main looper
		// one second ahead, past the double tap timeout, so a delayed single-tap handler runs
		// before the caller checks.
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private List<Long> likes(long post) {
		synchronized (server.getStore()) {
			// Copies the list while holding the lock, so the caller can read it while the server
			// keeps changing the original.
			return new ArrayList<Long>(server.getStore().posts.get(post).likes);
		}
	}

	private static int icon(TextView tv) {
		// Index 0 of getCompoundDrawables is the left drawable, and its resource id tells the
		// liked icon from the unliked one.
		return shadowOf(tv.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/**
	 * Puts a post straight into the stub store with only id, author, content and time set. The app
	 * only sees it on its next request.
	 */
	private void addPost(long id, long author, String content, long time) {
		Store.Post p = new Store.Post();
		p.id = id;
		p.authorId = author;
		p.content = content;
		p.publishTime = time;
		synchronized (server.getStore()) {
			server.getStore().posts.put(p.id, p);
		}
	}

	private static ListView waitForFeed(Activity main) {
		final ListView feed = (ListView) main.findViewById(R.id.main_circle_lv);
		// Waits for adapter items and for laid-out rows both, because row reads child views.
		waitUntil("the feed", () -> feed.getCount() > 0 && feed.getChildCount() > 0);
		return feed;
	}

	/** Picks a mode from the title's popup: 0 all, 1 hot, 2 nearby, 3 mine. */
	private static void choose(Activity main, int position) {
		circleRoot(main).findViewById(R.id.titleCenterText).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView options = (ListView) popup.getContentView().findViewById(R.id.lv);
		// The position is passed as the id too. Idling runs the popup's handler before the caller
		// waits on the list.
		options.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The circle tab's view: the main screen holds three title bars. */
	private static View circleRoot(Activity main) {
		// The pull-to-refresh view sits two levels below the tab's root. Searching from that root
		// keeps a title id from matching another tab's title bar.
		return (View) main.findViewById(R.id.main_circle_ptrv).getParent().getParent();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Circle circleAt(ListView feed, int position) {
		// The adapter's items are Circle objects, read without going through the rows, so
		// positions off screen work as well.
		return (Circle) feed.getAdapter().getItem(position);
	}

	private static List<Long> ids(ListView feed) {
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < feed.getCount(); i++) {
			ids.add(circleAt(feed, i).getId());
		}
		return ids;
	}

	/** The row shown for a position, scrolled into view. */
	private static View row(ListView lv, int position) {
		// When the position is off screen, setSelection scrolls it to the top and the wait lets
		// layout catch up. The child index is then the offset from the first visible row: position
		// 19 with row 15 first visible gives child 4.
		if (position < lv.getFirstVisiblePosition() || position > lv.getLastVisiblePosition()) {
			lv.setSelection(position);
			waitUntil("row " + position, () -> lv.getFirstVisiblePosition() == position);
		}
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}
}
