/*
 * Tests the court list, which is sorted by distance from a set device location and loaded in
 * pages, plus the detail and full-screen photo it opens. Courts are added straight to the server's
 * store under its lock. Order and distances are read from the list's adapter items, while taps go
 * to row views, which must therefore be on screen. The location is set before launch so that the
 * list's first load uses it.
 */
package com.telretra.badminton.court;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Court;
import com.telretra.badminton.lib.activity.SingleImageShowActivity;
import com.telretra.badminton.ui.activity.CourtDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;

import stubserver.Store;

public class CourtTest extends AppTestBase {

	/** Next to seeded court 3 (东城); the others follow at 2.2, 5.0, 7.3, 10.9 and 13.9 km. */
	private static final double[] DONGCHENG = { 39.93, 116.42 };
	/** Next to seeded court 2 (海淀). */
	private static final double[] HAIDIAN = { 39.96, 116.30 };

	@Test
	public void nearbyCourtsFollowTheDeviceAndPage() {
		// 15 more courts, far away in Shanghai, make a second page.
		for (int i = 0; i < 15; i++) {
			// Courts 100 to 114 lie 0.01 degree further east each time, so they sort after the
			// seeded courts in id order.
			addCourt(100 + i, 31.2, 121.4 + i * 0.01, "021-6000" + i);
		}
		Activity list = openCourtList(DONGCHENG);
		// The first page holds 20 courts: the 6 seeded ones by distance, then courts 100 to 113.
		assertEquals("[3, 1, 5, 6, 2, 4, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113]",
				ids(list).toString());
		// Distances under a kilometre show in whole metres, and longer ones in kilometres to one
		// decimal.
		assertEquals("366m", courtAt(list, 0).getDistance());
		assertEquals("2.2km", courtAt(list, 1).getDistance());

		// The device moves; the refresh icon locates again and reloads.
		locate(HAIDIAN[0], HAIDIAN[1]);
		click(list, R.id.courtlist_refresh_location);
		// Court 2 coming first shows that the reload used the new location.
		waitForFirst(list, 2);
		// Only the first six ids are checked; the Shanghai courts follow them.
		assertEquals("[2, 5, 6, 3, 4, 1]", ids(list).subList(0, 6).toString());

		// A court opens next to the device; pulling the list down shows it first.
		addCourt(99, 39.9601, 116.3001, "010-65000099");
		pull(list.findViewById(R.id.courtlist_prv), 1);
		waitForFirst(list, 99);

		// Pulling up at the end of the list loads the next page.
		final ListView lv = (ListView) list.findViewById(R.id.courtlist_lv);
		// Selecting the last item scrolls the list to its end, where a pull upward asks for the
		// next page. The wait makes sure that scroll has been laid out first.
		lv.setSelection(lv.getCount() - 1);
		waitUntil("the list scrolled to its end", new Callable<Boolean>() {
			public Boolean call() {
				return lv.getLastVisiblePosition() == lv.getCount() - 1;
			}
		});
		pull(list.findViewById(R.id.courtlist_prv), -1);
		waitUntil("the next page", new Callable<Boolean>() {
			public Boolean call() {
				// With court 99 added there are 22 courts in all. The second page adds the last 2,
				// so court 114, the furthest, ends the list.
				return lv.getCount() == 22;
			}
		});
		assertEquals(114L, courtAt(list, 21).getId());
	}

	@Test
	public void phoneRowOpensTheDialer() {
		// Court 1, second nearest, has no number.
		server.getStore().courts.get(1L).telephone = "";
		Activity list = openCourtList(DONGCHENG);
		row(list, 0).findViewById(R.id.courtlist_lv_item_right_ll).performClick();
		Intent dial = nextStarted(list);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in and places no
		// call.
		assertEquals("tel:010-65000003", dial.getDataString());

		row(list, 1).findViewById(R.id.courtlist_lv_item_right_ll).performClick();
		assertEquals("电话号码不存在", lastToast());
	}

	@Test
	public void courtPhotoOpensFullScreen() {
		Activity list = openCourtList(DONGCHENG);
		row(list, 0).findViewById(R.id.courtlist_lv_item_iv1).performClick();
		Intent intent = nextStarted(list);
		// Only the end of the Uri extra is checked.
		assertTrue(intent.getStringExtra("Uri").endsWith("/badminton/img/court3.png"));
		SingleImageShowActivity photo = open(intent);
		final ImageView iv = (ImageView) photo.findViewById(R.id.single_image_show_iv);
		// The court's picture is 96 x 64; the placeholder shown while it loads is square.
		waitUntil("the photo", new Callable<Boolean>() {
			public Boolean call() {
				Bitmap shown = iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
				// The size tells the loaded photo apart from the square placeholder, so the wait
				// ends only once the real image is shown.
				return shown != null && shown.getWidth() == 96 && shown.getHeight() == 64;
			}
		});
	}

	@Test
	public void courtDetailCentresItsMapOnTheCourt() {
		Activity list = openCourtList(DONGCHENG);
		row(list, 0).findViewById(R.id.courtlist_lv_item_ll).performClick();
		CourtDetailActivity detail = open(nextStarted(list));
		MapView map = (MapView) detail.findViewById(R.id.court_detail_wv);
		MarkerOptions marker = (MarkerOptions) map.getMap().getOverlays().get(0);
		// The only overlay is the marker on court 3's coordinates. The map is centred on the same
		// point at zoom 15.
		assertEquals(1, map.getMap().getOverlays().size());
		assertEquals(39.9288, marker.getPosition().latitude, 0);
		assertEquals(116.416, marker.getPosition().longitude, 0);
		MapStatus status = map.getMap().getMapStatus();
		assertEquals(39.9288, status.target.latitude, 0);
		assertEquals(116.416, status.target.longitude, 0);
		assertEquals(15f, status.zoom, 0);
	}

	/** Opens the court list from the home tab at the given position and waits for its rows. */
	private Activity openCourtList(double[] at) {
		// Set before launch so that the first location the app gets is this one.
		locate(at[0], at[1]);
		Activity main = launch();
		click(main, R.id.main_home_cgxx);
		final Activity list = open(nextStarted(main));
		final ListView lv = (ListView) list.findViewById(R.id.courtlist_lv);
		waitUntil("the courts", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter must have items and rows must be laid out, so that row() can find
				// views.
				return lv.getCount() > 0 && lv.getChildCount() > 0;
			}
		});
		return list;
	}

	private void addCourt(long id, double lat, double lon, String phone) {
		Store.Court c = new Store.Court();
		c.id = id;
		c.name = "场馆" + id;
		c.latitude = lat;
		c.longitude = lon;
		c.telephone = phone;
		synchronized (server.getStore()) {
			server.getStore().courts.put(id, c);
		}
	}

	private static Court courtAt(Activity list, int position) {
		// Reads the adapter rather than views, so it works for positions off screen.
		return (Court) ((ListView) list.findViewById(R.id.courtlist_lv)).getAdapter().getItem(position);
	}

	private static List<Long> ids(Activity list) {
		ListView lv = (ListView) list.findViewById(R.id.courtlist_lv);
		List<Long> ids = new ArrayList<Long>();
		for (int i = 0; i < lv.getCount(); i++) {
			ids.add(courtAt(list, i).getId());
		}
		return ids;
	}

	private static void waitForFirst(final Activity list, final long id) {
		waitUntil("court " + id + " first", new Callable<Boolean>() {
			public Boolean call() {
				// The adapter's first item is read again on each poll, because a reload replaces
				// the items.
				return courtAt(list, 0).getId() == id;
			}
		});
	}

	private static View row(Activity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.courtlist_lv);
		// Child views exist only for visible rows, so the adapter position is shifted by the first
		// visible position. A position off screen gives null or another row.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}
}
