/*
 * Builds the app's home tab: a banner pager of advertisement images fetched from the server, above
 * four shortcut buttons that open other screens. onCreateView sizes the banner and asks
 * OtherService for the ads. The success callback fills a repeated list of AdvertisementInfo, wraps
 * it in an endless AdvertisementAdapter and ties the pager to a QTIndicator of dots by modulo
 * arithmetic. A background thread started in onStart wakes every interval and posts a one-page
 * advance through handler. onStop clears hasStart so that thread leaves its loop, and downloading
 * records whether the thread is still alive.
 */
package com.telretra.badminton.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Advertisement;
import com.telretra.badminton.lib.view.QTIndicator;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.OtherService;
import com.telretra.badminton.ui.activity.CompetitionListActivity;
import com.telretra.badminton.ui.activity.CourtListActivity;
import com.telretra.badminton.ui.activity.MiniCompetitionListActivity;
import com.telretra.badminton.ui.activity.SmallToolActivity;
import com.telretra.badminton.util.AndroidUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description :App首页的fragment
 */
public class MainHomeFragment extends Fragment {

	/**
	 * Holds each non-null ad four times over; AdvertisementAdapter reads it by position modulo its
	 * size.
	 */
	private List<AdvertisementInfo> mAdvertisementInfoLIst = new ArrayList<AdvertisementInfo>();

	private PagerAdapter mAdapter;

	/**
	 * Number of ads in the server response, null entries left out. Maps a pager position to an
	 * indicator dot.
	 */
	private int advertisementIndicatorCount = 0;
	/**
	 * Milliseconds the auto-scroll thread sleeps between page advances.
	 */
	private int interval = 10000;
	/**
	 * hasStart keeps the auto-scroll thread looping, and downloading stays true from the thread's
	 * start until it leaves its loop; both are written by lifecycle callbacks and read by that
	 * thread.
	 */
	private boolean hasStart = false;
	private boolean downloading = false;
	/**
	 * Created with the fragment, so posted runnables run on the thread that built it rather than
	 * on the background loop.
	 */
	Handler handler = new Handler();

	private OtherService otherService;

	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved once per fragment instance and reused each time the view is created.
		url = BadmintonApp.getUrl(R.string.url_get_advertisements);
		otherService = new OtherService();
	}

	@ViewInject(R.id.main_home_advertisement)
	private ViewPager mViewPager;
	@ViewInject(R.id.main_home_advertisement_indicator)
	private QTIndicator<TextView> indicator;
	@ViewInject(R.id.main_home_advertisement_rl)
	private RelativeLayout rl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_homefragment, container, false);
		try {
			ViewUtils.inject(this, view);
			initTitleLayout(view);
			initView();
			// A new request goes out each time the view is created; mAdapter stays null until
			// onSuccess delivers the ads, and nextAdvertisement checks for that.
			otherService.getAdvertisements(url, new BaseServiceCallBack<List<Advertisement>>() {
				@Override
				public void onSuccess(List<Advertisement> result) {
					initAdvertisementView(result);
				}
			});
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}

	private void initTitleLayout(View view) {
		TextView titleLeftTitle = (TextView) view.findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.app_name);
	}

	private void initView() {
		int screenWidth = AndroidUtil.getScreenWidth(getActivity());
		// Banner height is 0.4444444 of screen width, e.g. a 1080-pixel-wide screen gives (int)
		// 479.99995 = 479 pixels.
		int advertisementHeight = (int) (screenWidth * 0.4444444);
		ViewGroup.LayoutParams lp = rl.getLayoutParams();
		lp.height = advertisementHeight;
		rl.setLayoutParams(lp);
	}

	private void initAdvertisementView(List<Advertisement> advertisements) {
		// A null or empty result leaves any earlier adapter and indicator in place.
		if (advertisements == null || advertisements.size() <= 0) {
			return;
		}
		mViewPager.setVisibility(View.VISIBLE);
		// e.g. [a, null, b] gives 2 dots and 8 list entries.
		advertisementIndicatorCount = advertisements.size() - Collections.frequency(advertisements, null);
		mAdvertisementInfoLIst.clear();
		// the list is repeated so the pager can loop over it
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < advertisements.size(); j++) {
				Advertisement advertisement = advertisements.get(j);
				if (advertisement != null) {
					// Each AdvertisementInfo owns one ImageView, and a view can have only one
					// parent at a time, so the copies give neighbouring pager positions that map
					// to the same ad distinct views, even when there is a single ad.
					AdvertisementInfo ai = new AdvertisementInfo(advertisement.getImg_url());
					mAdvertisementInfoLIst.add(ai);
				}
			}
		}
		// This adapter reports Integer.MAX_VALUE pages, so the pager can be swiped onward with no
		// practical end.
		mAdapter = new AdvertisementAdapter(mAdvertisementInfoLIst);

		mViewPager.setAdapter(mAdapter);

		indicatorAdapter = new IndicatorAdapter();
		indicator.setAdapter(indicatorAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Guards the modulo below against division by zero.
				if (mAdvertisementInfoLIst.size() == 0 || advertisementIndicatorCount == 0) {
					return;
				}
				// The list size is four times the dot count, so position % count names the same ad
				// as the adapter's position % list size; e.g. with 3 ads, page 101 lights dot 2.
				indicator.performItemClick(position % advertisementIndicatorCount);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		if (advertisementIndicatorCount > 0) {
			// Starting at 101 rather than 0 leaves pages to the left for backward swipes; with 2
			// ads it lights dot 101 % 2 = 1.
			mViewPager.setCurrentItem(101);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The loop that onStop stopped is still asleep: it goes on turning.
		if (!hasStart && downloading) {
			hasStart = true;
		}
		if (!hasStart && !downloading) {
			hasStart = true;
			new Thread() {
				@Override
				public void run() {
					while (hasStart) {
						try {
							// The loop sleeps before advancing, so the first page change comes one
							// interval after onStart.
							Thread.sleep(interval);
						} catch (InterruptedException e) {
							LogUtils.e("", e);
						}
						nextAdvertisement();
					}
					// Marks the thread as gone so the next onStart creates a new one.
					downloading = false;
				}
			}.start();
			downloading = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends the loop after at most one more interval, unless onStart comes first. The thread then
		// clears downloading.
		if (hasStart) {
			hasStart = false;
		}
	}

	private void nextAdvertisement() {
		// The pager may only be changed on its own UI thread, so the change is posted instead of
		// made from the sleeping loop.
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (mAdapter != null && mViewPager != null && mAdapter.getCount() > 0) {
						// Moves one page forward with animation; the modulo by Integer.MAX_VALUE
						// only wraps at the last position.
						mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mAdapter.getCount(), true);
					}
				} catch (Exception e) {
					LogUtils.e("", e);
				}
			}
		});
	}

	@OnClick(R.id.main_home_dxbs)
	public void onClickDXBS(View v) {
		Intent intent = new Intent(getActivity(), CompetitionListActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.main_home_xxbs)
	public void onClickXXBS(View v) {
		Intent intent = new Intent(getActivity(), MiniCompetitionListActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.main_home_cgxx)
	public void onClickCGXX(View v) {
		Intent intent = new Intent(getActivity(), CourtListActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.main_home_xgj)
	public void onClickXGJ(View v) {
		Intent intent = new Intent(getActivity(), SmallToolActivity.class);
		startActivity(intent);
	}

	/**
	 * Pairs an image address with an ImageView made on first request and reused whenever the pager
	 * shows this entry again.
	 */
	class AdvertisementInfo {
		public AdvertisementInfo(String url) {
			this.url = url;
		}

		public String url;

		public ImageView iv;

		public ImageView getImageView() {
			try {
				if (iv == null) {
					iv = new ImageView(getActivity());
					// The image is requested only when the view is first made, with
					// main_home_default_advertisement passed as the fallback drawable.
					BadmintonApp.displayImage(iv, url, R.drawable.main_home_default_advertisement);
				}
			} catch (Exception e) {
				LogUtils.e("异常", e);
			}
			return iv;
		}
	}

	/**
	 * Supplies one dot per non-null ad; makeClick and makeUnClick switch a dot between the checked
	 * and unchecked drawables.
	 */
	class IndicatorAdapter implements QTIndicator.QTIndicatorAdapter<TextView> {

		@Override
		public int getCount() {
			return advertisementIndicatorCount;
		}

		@Override
		public TextView getItemView(int index) {
			return new TextView(getActivity());
		}

		@Override
		public void makeUnClick(TextView t) {
			t.setBackgroundResource(R.drawable.main_home_dot_unchecked);
		}

		@Override
		public void makeClick(TextView t) {
			t.setBackgroundResource(R.drawable.main_home_dot_checked);
		}

		@Override
		public ViewGroup.MarginLayoutParams getLayoutParams(int index) {
			// Dots are 10 by 10 pixels with 5-pixel margins on all sides, not scaled for screen
			// density.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(5, 5, 5, 5);
			return lp;
		}
	}

	private QTIndicator.QTIndicatorAdapter<TextView> indicatorAdapter;

	public class AdvertisementAdapter extends PagerAdapter {

		private List<AdvertisementInfo> ais;

		public AdvertisementAdapter(List<AdvertisementInfo> ais) {
			this.ais = ais;
		}

		@Override
		public int getCount() {
			// instantiateItem and destroyItem fold each of these positions back into the list by
			// modulo.
			return ais == null || ais.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try {
				if (ais == null || ais.size() == 0) {
					return;
				}
				((ViewPager) container).removeView(ais.get(position % ais.size()).getImageView());
			} catch (Exception e) {
				LogUtils.e("异常", e);
			}
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			try {
				if (ais == null || ais.size() == 0) {
					return null;
				}
				// e.g. with 8 entries, position 101 uses entry 101 % 8 = 5.
				View view = ais.get(position % ais.size()).getImageView();
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes the raw pager position, not an index into the ad list.
						onAdvertisementClick(position);
					}
				});
				((ViewPager) container).addView(view);
				return view;
			} catch (Exception e) {
				LogUtils.e("异常", e);
			}
			return null;
		}
	}

	/**
	 * Receives the raw pager position of a tapped banner; position % advertisementIndicatorCount
	 * gives the ad's index among the non-null ads.
	 */
	public void onAdvertisementClick(int position) {
	}
}
