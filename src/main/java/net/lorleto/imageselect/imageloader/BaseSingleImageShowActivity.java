/*
 * Single-image viewer that reads one URI from the Intent, wraps the layout's ImageView in a
 * PhotoViewAttacher, and hands both to the abstract displayImage for loading. A tap on the image
 * finishes the activity.
 */
package net.lorleto.imageselect.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import net.lorleto.imageselect.R;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("InflateParams")
public abstract class BaseSingleImageShowActivity extends Activity {
	private ImageView iv;
	private String uri;

	public static final String URI = "Uri";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.single_image_show);

			// A missing extra leaves uri null, and it is passed to displayImage unchanged.
			uri = this.getIntent().getStringExtra(URI);
			Log.d("lorleto", "uri:" + uri);
			initView();
		} catch (Exception e) {
			Log.e("lorleto", "", e);
		}
	}

	public void initView() {
		iv = (ImageView) findViewById(R.id.single_image_show_iv);
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(iv);
		displayImage(iv, uri, mAttacher);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View v, float x, float y) {
				BaseSingleImageShowActivity.this.finish();
			}
		});
	}

	public abstract void displayImage(ImageView iv, String uri,
			PhotoViewAttacher mAttacher);
}
