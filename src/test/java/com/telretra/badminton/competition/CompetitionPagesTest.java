/*
 * Checks the web pages that the competition detail shows. For each WebView it takes the URL last
 * loaded, fetches that page again from the server and matches text in the body. One test walks the
 * info tabs, which reuse one WebView, and then the apply page opened from the sliding menu. The
 * other opens the prize-guess page in its own activity and checks that a link stays inside it.
 */
package com.telretra.badminton.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.telretra.badminton.R;
import com.telretra.badminton.ui.activity.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class CompetitionPagesTest extends CompetitionTestBase {

	/** The page a WebView on show last loaded, as the server serves it. */
	private static String page(Activity a, int webViewId, String urlEnd) throws Exception {
		// The Robolectric shadow records loaded URLs without rendering them, so the body is
		// fetched again here over a plain URL connection.
		String url = shadowOf((WebView) shown(a, webViewId)).getLastLoadedUrl();
		assertTrue(url, url.endsWith(urlEnd));
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read reports the end of the stream. The bytes are decoded as UTF-8 only once
		// at the end, so a multi-byte character split across two buffers stays whole.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	@Test
	public void baseInfoPlanRulesAndApply() throws Exception {
		FragmentActivity detail = openDetail(openList(PHONE), "青少年羽毛球邀请赛");
		String base = page(detail, R.id.competitiondetail_info_wv, "web/baseinfo?id=2");
		assertTrue(base, base.contains("青少年羽毛球邀请赛") && base.contains("参赛队伍：4支"));
		// The tab click reloads the same WebView, so each page call reads the latest URL it
		// loaded.
		click(detail, R.id.competitiondetail_info_sc);
		String plan = page(detail, R.id.competitiondetail_info_wv, "web/planinfo?id=2");
		assertTrue(plan, plan.contains("第三轮") && plan.contains("旋风少年队"));
		click(detail, R.id.competitiondetail_info_sz);
		String rules = page(detail, R.id.competitiondetail_info_wv, "web/rulesinfo?id=2");
		assertTrue(rules, rules.contains("男单、男双、混双"));

		menu(detail, 3);
		String apply = page(detail, R.id.competitiondetail_apply_wv, "web/apply?id=2");
		assertTrue(apply, apply.contains("报名进行中") && apply.contains("飞羽少年队（队长：张伟，3人）"));
	}

	@Test
	public void prizeGuess() throws Exception {
		FragmentActivity detail = openDetail(openList(PHONE), "城市羽毛球团体联赛");
		menu(detail, 0);
		Intent i = nextStarted(detail);
		assertEquals("有奖竞猜", i.getStringExtra("Title"));
		WebViewActivity web = open(i);
		assertEquals("有奖竞猜", text(web, R.id.titleCenterText));
		String guess = page(web, R.id.webview_wv, "web/guess?schedule_id=1&member_id=1");
		assertTrue(guess, guess.contains("张伟，欢迎参与竞猜") && guess.contains("朝阳飞羽队 VS 东城银羽队"));
		assertTrue(guess, !guess.contains("朝阳飞羽队 VS 海淀疾风队"));
		// A link on the page stays in the view.
		WebView wv = (WebView) web.findViewById(R.id.webview_wv);
		String link = i.getStringExtra(WebViewActivity.URL) + "&page=2";
		// A true result from shouldOverrideUrlLoading means the client handles the link itself.
		// The last-loaded URL shows it went into this same view.
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
		assertEquals(link, shadowOf(wv).getLastLoadedUrl());
	}
}
