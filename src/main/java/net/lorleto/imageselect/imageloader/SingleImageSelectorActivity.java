/*
 * Lets the user pick one image from local storage and returns its full path to the calling
 * activity. On creation it builds the grid and the folder popup, then scans storage; when the
 * scan's callback fires, the popup is refreshed, a starting folder is chosen and the grid is
 * filled. Choosing another folder in the popup calls selected, which swaps mCurrentDir and refills
 * mCurrentFiles. Tapping a grid cell joins the current folder path with that entry, puts it under
 * RESULT with RESULT_OK and finishes.
 */
package net.lorleto.imageselect.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lorleto.imageselect.R;
import net.lorleto.imageselect.bean.ImageFloder;
import net.lorleto.imageselect.utils.FileUtils;
import net.lorleto.imageselect.utils.RetrieveService;

@SuppressLint("InflateParams")
public class SingleImageSelectorActivity extends Activity implements
		ListImageDirPopupWindow.OnImageDirSelected {

	/**
	 * Intent extra key under which the chosen image path is returned.
	 */
	public static final String RESULT = "Result";
	public static final int REQUEST_CODE = 2015083102;

	private ProgressDialog mProgressDialog;
	private GridView mGirdView;

	private TextView mChooseDir;
	private TextView mImageCount;
	private RelativeLayout mBottomLy;

	private ListImageDirPopupWindow mListImageDirPopupWindow;

	/**
	 * Filled only by refreshView, which clears it and adds the current folder's image entries; the
	 * adapter reads its items from this list.
	 */
	private List<String> mCurrentFiles = new ArrayList<String>();// 当前目录的filepath列表

	/**
	 * Passed both to the popup and to RetrieveService, so the scan callback and the popup read the
	 * same folder list.
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();// 扫描得到的floder列表
	private ImageFloder mCurrentDir;// 当前选中的目录

	private SingleImageSelectorAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_select);

		// initView must run before getImages, because the scan callback uses the popup and the
		// adapter that initView creates.
		initView();
		
		getImages();

		initEvent();

		initTitleLayout();
	}

	private void getImages() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is only created when storage is mounted, so it is dismissed only on this
		// path.
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		// 从本地存儲中加載圖片
		RetrieveService retrieveService = new RetrieveService(); 
		retrieveService.retrieve(this, mImageFloders,
				new RetrieveService.RetrieveCallback() {
					@Override
					public void onFinished(int totalSize) {
						mProgressDialog.dismiss();
						// After the scan, the popup is refreshed, a starting folder is picked, and
						// then the grid is filled from that folder.
						mListImageDirPopupWindow.refresh();
						getInitCurrentDir();
						refreshView();
					}
				});
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);

		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);

		// The popup is full width and 70% of the screen height, for example 1344 px on a 1920 px
		// tall screen.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(
				LayoutParams.MATCH_PARENT, (int)(getResources().getDisplayMetrics().heightPixels * 0.7),
				mImageFloders, LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.dir_list, null));

		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 恢复背景颜色
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Undoes the 0.3 dimming set when the popup is shown.
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(this);

		// When called from onCreate, mCurrentDir has not been set yet, so the adapter starts with
		// an empty path; refreshView later supplies the real one.
		if (mCurrentDir == null) {
			mAdapter = new SingleImageSelectorAdapter(
					getApplicationContext(), mCurrentFiles,
					R.layout.grid_item_single, "");
		} else {
			mAdapter = new SingleImageSelectorAdapter(
					getApplicationContext(), mCurrentFiles,
					R.layout.grid_item_single, mCurrentDir.getDir());
		}
		mGirdView.setAdapter(mAdapter);
		mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent();
				// For example, folder "/sdcard/DCIM/Camera" and entry "a.jpg" give
				// "/sdcard/DCIM/Camera/a.jpg".
				String result = mCurrentDir.getDir() + "/"
						+ mCurrentFiles.get(position);
				intent.putExtra(RESULT, result);

				setResult(Activity.RESULT_OK, intent);
				SingleImageSelectorActivity.this.finish();
			}

		});
	}

	/**
	 * 绑定事件
	 */
	private void initEvent() {
		/**
		 * 为底部的布局设置点击事件，弹出popipWindow
		 */
		mBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

				// 设置背景颜色变暗
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the activity window while the popup is open; the dismiss listener restores
				// it.
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});

	}

	/**
	 * 标题栏布局
	 */
	private void initTitleLayout() {
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		LinearLayout linear = (LinearLayout) titleLeftIV1.getParent();

		linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		TextView titleLeftTitle = (TextView) findViewById(R.id.titleLeftTitle);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.app_name);
	}

	/**
	 * 刷新当前页面信息
	 */
	private void refreshView() {
		// Stays null only when the scan found no folders.
		if (mCurrentDir == null) {
			Toast.makeText(getApplicationContext(), "一张图片都没有",
					Toast.LENGTH_SHORT).show();
			return;
		}
		File imgDir = new File(mCurrentDir.getDir());

		String[] pics = FileUtils.getImageChildrenFilds(imgDir);

		mCurrentFiles.clear();
		// A null listing leaves the grid empty rather than failing.
		if (pics != null) {
			Collections.addAll(mCurrentFiles, pics);
		}

		mAdapter.refresh(mCurrentDir.getDir());

		mChooseDir.setText(mCurrentDir.getName());
		int count = FileUtils.getImageChildrenCount(imgDir);
		mImageCount.setText(count + "张");
	}

	/**
	 * 初始化当前展示的文件夹
	 */
	private void getInitCurrentDir() {
		// 设置当前示的文件夹为照相文件夹
		for (ImageFloder imgFloder : mImageFloders) {
			// Prefers a folder whose name is "/Camera", ignoring case; otherwise the first scanned
			// folder is used, and with no folders mCurrentDir stays null.
			if (imgFloder.getName().equalsIgnoreCase("/Camera")) {
				mCurrentDir = imgFloder;
				break;
			}
		}

		// 如果并没有照相文件则展示第一个文件夹
		if (mCurrentDir == null && mImageFloders.size() > 0)
			mCurrentDir = mImageFloders.get(0);
	}

	@Override
	public void selected(ImageFloder floder) {
		// Called by the popup when a folder is picked; dismissing afterwards also triggers the
		// listener that restores full brightness.
		mCurrentDir = floder;
		refreshView();
		mListImageDirPopupWindow.dismiss();
	}

}
