package com.telretra.badminton.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.telretra.badminton.AppTestBase;
import com.telretra.badminton.R;
import com.telretra.badminton.ui.activity.CompetitionDetailActivity;
import com.telretra.badminton.ui.activity.DefaultActivity;
import com.telretra.badminton.ui.activity.WebViewActivity;
import com.telretra.badminton.ui.fragment.MainSplendidFragment;
import com.telretra.badminton.ui.fragment.MainTelretraFragment;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PagesTest extends AppTestBase {

	@Test
	public void guessItemOpensItsPageInTheWebView() throws Exception {
		Activity main = launchLoggedIn(PHONE);
		final Activity detail = open(new Intent(main, CompetitionDetailActivity.class)
				.putExtra(CompetitionDetailActivity.COMPETITION_ID, "1"));
		waitUntil("the competition", new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.titleCenterText).equals("城市羽毛球团体联赛");
			}
		});
		click(detail, R.id.competitiondetail_sliding_item0);
		Intent intent = nextStarted(detail);
		Activity web = open(intent);
		assertEquals(WebViewActivity.class, web.getClass());
		assertEquals("有奖竞猜", text(web, R.id.titleCenterText));
		WebView wv = (WebView) web.findViewById(R.id.webview_wv);
		String url = intent.getStringExtra(WebViewActivity.URL);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		// The URL is the competition's guess page for the user.
		Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		assertTrue(page.next().contains("张伟，欢迎参与竞猜"));

		// A link stays in the view.
		String link = url + "&page=2";
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, link));
		assertEquals(link, shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void splendidAndTelretraEntriesOpenTheDefaultPage() {
		entriesOpenTheDefaultPage(new MainSplendidFragment(), R.id.splendid_yqdt, R.id.splendid_yqdsy,
				R.id.splendid_bbbsjcjj, R.id.splendid_zysssjj, R.id.splendid_yygsjj, R.id.splendid_zsyl, R.id.splendid_xljq);
		Activity page = open(entriesOpenTheDefaultPage(new MainTelretraFragment(), R.id.telretra_layoutYQQ,
				R.id.telretra_layoutFX, R.id.telretra_layoutHY, R.id.telretra_layoutSJ, R.id.telretra_layoutJX));
		assertEquals("正在努力", text(page, R.id.titleCenterText));
		click(page, R.id.titleLeftIV1);
		assertTrue(page.isFinishing());
	}

	/** Hosts the fragment, clicks each entry and returns the last screen it starts. */
	private static Intent entriesOpenTheDefaultPage(Fragment fragment, int... entries) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("精彩", text(host, R.id.titleCenterText));
		Intent next = null;
		for (int id : entries) {
			click(host, id);
			next = nextStarted(host);
			assertEquals(DefaultActivity.class.getName(), next.getComponent().getClassName());
		}
		return next;
	}
}
