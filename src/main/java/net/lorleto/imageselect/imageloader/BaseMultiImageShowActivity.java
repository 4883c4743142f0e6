/*
 * Full-screen pager that shows a list of image URIs passed in the Intent, starting at the passed
 * position. Each page is a PageFragment that gets its URI through its arguments and asks the host
 * activity's abstract displayImage to load it into a PhotoViewAttacher-wrapped ImageView. A
 * counter text tracks the current page. Tapping any image closes the activity. Subclasses supply
 * only the image loading.
 */
package net.lorleto.imageselect.imageloader;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.lorleto.imageselect.R;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("InflateParams")
public abstract class BaseMultiImageShowActivity extends FragmentActivity {
	private TextView tv;
	private ArrayList<String> uris;
	private int position;
	private ViewPager vp;

	public static final String URIS = "Uris";
	public static final String POSITION = "Position";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.multi_image_show);

			// The extra is cast unchecked; a missing extra gives null, which is handled below.
			this.uris = (ArrayList<String>) this.getIntent()
					.getSerializableExtra(URIS);
			this.position = this.getIntent().getIntExtra(POSITION, 0);
			Log.d("lorleto", "uris:" + uris + "   position:" + position);
			// Without URIs the screen shows an error toast and closes, so initView never runs with
			// a null list.
			if (uris == null) {
				Toast.makeText(BaseMultiImageShowActivity.this, "传入数据错误",
						Toast.LENGTH_LONG).show();
				this.finish();
			} else {
				initView();
			}
		} catch (Exception e) {
			Log.e("lorleto", "", e);
		}
	}

	public void initView() {
		vp = (ViewPager) findViewById(R.id.multi_image_show_vp);
		tv = (TextView) findViewById(R.id.multi_image_show_tv);

		// The counter is one-based: position 0 of a 5-item list shows "1/5".
		tv.setText((position + 1) + "/" + uris.size());
		vp.setAdapter(new MISPageAdapter(getSupportFragmentManager()));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tv.setText((position + 1) + "/" + uris.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// This is set after the adapter, so the pager opens on the requested page instead of the
		// first.
		vp.setCurrentItem(position);
	}

	public class MISPageAdapter extends FragmentPagerAdapter {

		public MISPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment, and the URI goes in through its arguments, which
			// PageFragment reads in onCreate.
			Fragment f = new PageFragment();
			Bundle bundle = new Bundle();
			bundle.putString(PageFragment.URI, uris.get(position));
			f.setArguments(bundle);
			return f;
		}

		@Override
		public int getCount() {
			return uris.size();
		}

	}

	public static class PageFragment extends Fragment {
		public static final String URI = "Uri";
		private String uri;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// getArguments() is expected to be set, as MISPageAdapter.getItem always does.
			uri = getArguments().getString(URI);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.single_image_show, container,
					false);
			ImageView iv = (ImageView) v
					.findViewById(R.id.single_image_show_iv);
			// The cast below requires the fragment to be hosted by a BaseMultiImageShowActivity
			// subclass.
			PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
			((BaseMultiImageShowActivity) getActivity()).displayImage(iv, uri, mAttacher);
			mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View v, float x, float y) {
					// A tap on the image closes the whole activity, not just the page.
					getActivity().finish();
				}
			});
			return v;
		}
	}

	/**
	 * Subclasses load the image at uri into iv; mAttacher is passed along so the zoom wrapper can
	 * be refreshed once the image is set.
	 */
	public abstract void displayImage(ImageView iv, String uri,
			PhotoViewAttacher mAttacher);
}
