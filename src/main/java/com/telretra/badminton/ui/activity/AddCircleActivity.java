/*
 * Composes and publishes a circle post made of text, up to nine pictures and the city from a
 * location fix. Each picture comes from the camera or a multi-image selector, is decoded
 * down-sampled, and is re-saved into the add-circle cache folder. It then becomes a FileOperation
 * in datas, which the grid adapter displays. Sending runs in two steps: FileService uploads every
 * entry in datas, and only on success does sendDataToOutService post the form through
 * CircleService. On final success the cache folder is deleted and the screen closes. The progress
 * dialog opened in the upload's onStart stays up across both steps and is closed in the failure,
 * cancel or final-result callbacks.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.operation.FileOperation;
import com.telretra.badminton.lib.baidu.LocationManager;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CircleService;
import com.telretra.badminton.service.FileService;
import com.telretra.badminton.ui.adapter.AddCircleAdapter;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.FileUtil;
import com.telretra.badminton.util.ImageUtil;
import com.telretra.badminton.util.JsonUtil;
import com.telretra.badminton.util.PathUtil;
import com.telretra.badminton.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.imageselect.imageloader.MultiImageSelectorActivity;

/** 
 * 添加羽球朋友圈
 */
@ContentView(R.layout.add_circle)
public class AddCircleActivity extends Activity {
	/**
	 * Request codes used to tell the two picture sources apart in onActivityResult.
	 */
	public static final int GET_IMG_FROM_CAMERA = 2001;// 拍照
	public static final int GET_IMG_FROM_ALBUM = 2002;// 相册
	@ViewInject(R.id.add_circle_pics)
	private GridView gv;
	@ViewInject(R.id.add_circle_add_pic)
	private Button add_pic;
	@ViewInject(R.id.add_circle_content)
	private EditText content;
	@ViewInject(R.id.add_circle_city)
	private TextView city;
	/**
	 * Set just before the camera starts and read back when it returns, because the camera writes
	 * its photo to this path rather than returning it in the result intent.
	 */
	private String curImageFile;
	/**
	 * Backs the grid and is kept at nine entries or fewer by onActivityResult. Grid positions
	 * index straight into it, which onImgClicked relies on when deleting.
	 */
	private List<FileOperation> datas = new ArrayList<FileOperation>();
	private AddCircleAdapter adapter;
	// 百度定位
	public LocationManager mLocationManager = null;
	/**
	 * Created with the activity on the main thread. The upload callbacks post their UI work
	 * through it so toasts and dialogs run on that thread.
	 */
	Handler handler = new Handler();
	List<FileOperation> fileOperations;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			initView();
			initLocation();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.add_circle_title);
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right title text is the send button.
		TextView titleRightText = (TextView) findViewById(R.id.titleRightText);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText(R.string.add_circle_send);
		titleRightText.setTextColor(Color.WHITE);
		titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void initView() {
		try {
			adapter = new AddCircleAdapter(this, datas);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onImgClicked(position);
				}
			});
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * The only option is delete, at index 0. It removes the tapped entry from datas and refreshes
	 * the grid and add button.
	 */
	private void onImgClicked(final int position) {
		List<String> list = new ArrayList<String>();
		list.add("删除");
		DialogManager.showListDialog(this, "请选择", list, new DialogManager.DialogCallback() {
			public void onOk(DialogInterface dialog) {
			}

			public void onItemSelect(DialogInterface dialog, int index) {
				if (index == 0) {
					try {
						datas.remove(position);
						refreshView();
					} catch (Exception e) {
						LogUtils.e("异常", e);
					}
				}
			}

			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	private void initLocation() {
		// The listener stops the manager on the first non-null fix, so the city and coordinates
		// are captured once. The coordinates go to AppHolder, where sendDataToOutService later
		// reads them. The city label changes only for a non-empty city and an existing view.
		mLocationManager = new LocationManager(this, new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					try {
						mLocationManager.stop();
						AppHolder.setLocation(location.getLatitude(), location.getLongitude());
						String cityStr = location.getCity();
						LogUtils.d("添加羽球圈界面，city：" + cityStr);
						if (!TextUtils.isEmpty(cityStr) && city != null) {
							city.setText(cityStr);
						}
					} catch (Exception e) {
						LogUtils.e("异常", e);
					}
				}
			}
		});
		mLocationManager.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops locating if the activity closes before any fix has arrived.
		if (mLocationManager != null) {
			mLocationManager.stop();
		}
	}

	@OnClick(R.id.add_circle_add_pic)
	public void onClickAddPic(View v) {
		try {
			List<String> list = new ArrayList<String>();
			list.add("相册");
			list.add("摄像头");
			DialogManager.showListDialog(this, "", list, new DialogManager.DialogCallback() {
				public void onOk(DialogInterface dialog) {
				}

				public void onItemSelect(DialogInterface dialog, int index) {
					if (index == 0) {
						getImageThroughAlbum();
					} else {
						getImageThroughCamere();
					}
				}

				public void onCancel(DialogInterface dialog) {

				}
			});
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void getImageThroughAlbum() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		startActivityForResult(intent, GET_IMG_FROM_ALBUM);
	}

	private void getImageThroughCamere() {
		// The new file name is placed in the add-circle cache folder. EXTRA_OUTPUT makes the
		// camera write the full image to that path.
		curImageFile = PathUtil.getAddCirclePath() + StringUtil.generalImageName();
		LogUtils.i("将要拍照，获得的图片地址=" + curImageFile);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(curImageFile)));
		startActivityForResult(i, GET_IMG_FROM_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GET_IMG_FROM_CAMERA:
				try {
					// For the camera the source and target are the same path, so the captured file
					// is overwritten by its down-sampled copy. Once nine pictures are held, a new
					// photo is dropped.
					if (datas.size() < 9) { // 限制图片总量
						addImage(curImageFile, curImageFile);
						refreshView();
					}
				} catch (Exception e) {
					LogUtils.e("异常", e);
				}
				break;
			case GET_IMG_FROM_ALBUM:
				try {
					if (data != null) {
						// The selector returns the chosen file paths under the "Result" extra.
						ArrayList<String> selectedImages = (ArrayList<String>) data.getSerializableExtra("Result");
						if (selectedImages != null) {
							// Only as many as fit under nine are taken. For example, with 6 held
							// and 5 selected, needCount is 3, count is min(3, 5) = 3, and only the
							// first three are added.
							int needCount = 9 - datas.size();
							int count = Math.min(needCount, selectedImages.size());
							for (int i = 0; i < count; i++) {
								addImage(selectedImages.get(i), PathUtil.getAddCirclePath() + StringUtil.generalImageName());
							}
							refreshView();
							// Returning skips the toast below. It is shown only when the result
							// intent or its path list is null.
							return;
						}
					}
					DialogManager.showToast(AddCircleActivity.this, "您没有选择图片");
				} catch (Exception e) {
					LogUtils.e("异常", e);
				}
				break;
			}
		}
	}

	private void addImage(String fromPath, String toPath) {
		try {
			// Decoding is sampled against an 800 by 800 bound. If decoding gives null, nothing is
			// saved or added, so datas can grow by fewer than the requested count.
			Bitmap bitmap = ImageUtil.decodeSampledBitmapFromPath(fromPath, 800, 800);
			if (bitmap != null) {
				ImageUtil.saveBitmap(bitmap, toPath, 130);
				datas.add(new FileOperation(toPath));
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void refreshView() {
		try {
			adapter.notifyDataSetChanged();
			// The add button hides once nine pictures are held and shows again after a delete.
			if (datas.size() < 9) {
				add_pic.setVisibility(View.VISIBLE);
			} else {
				add_pic.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void send() {
		try {
			String contentStr = content.getText().toString().trim();
			// Only the text is required. The upload starts even when datas is empty.
			if (TextUtils.isEmpty(contentStr)) {
				DialogManager.showToast(this, R.string.add_circle_content_empty);
			} else {
				FileService.uploadFiles(datas, new BaseServiceCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								DialogManager.showToast(AddCircleActivity.this, "上传文件成功");
								LogUtils.d("上传文件成功");
								// The form is posted only after every file upload succeeds, and
								// the progress dialog is still open at this point.
								sendDataToOutService();
							}
						});
					}

					@Override
					public void onStart() {
						DialogManager.showProgressDialog(AddCircleActivity.this, 0, getString(R.string.app_wait), true, false, false);
					}

					@Override
					public void onFailed(int type, String showMessage, String detailMessage) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								DialogManager.closeProgressDialog();
								DialogManager.showToast(AddCircleActivity.this, "上传文件失败");
								LogUtils.d("上传文件失败");
							}
						});
					}

					@Override
					public void onCancel() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								DialogManager.closeProgressDialog();
								DialogManager.showToast(AddCircleActivity.this, "上传文件取消");
								LogUtils.d("上传文件取消");
							}
						});
					}
				});
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void sendDataToOutService() {
		try {
			String contentStr = content.getText().toString().trim();
			String cityStr = city.getText().toString().trim();
			List<String> imgList = new ArrayList<String>();
			for (FileOperation fo : datas) {
				// Only entries that have a key are sent. The keys are read from the same
				// FileOperation objects that FileService.uploadFiles was given.
				if (fo != null && fo.getKey() != null) {
					imgList.add(fo.getKey());
				}
			}
			// The key list is serialised to a JSON array string and sent as a single form field.
			String imgs = JsonUtil.pojo2json(imgList);

			Map<String, String> map = new HashMap<String, String>();
			map.put("shareInfo.content", contentStr);
			map.put("shareInfo.imgs", imgs);
			map.put("shareInfo.map_lat", String.valueOf(AppHolder.latitude));
			map.put("shareInfo.map_lon", String.valueOf(AppHolder.longitude));
			// The city field is left out when the label text is digits only.
			if (!TextUtils.isDigitsOnly(cityStr)) {
				map.put("shareInfo.city", cityStr);
			}

			// 网络请求
			CircleService service = new CircleService();
			service.addCircle(BadmintonApp.getUrl(R.string.url_add_circle), map, new BaseServiceCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					DialogManager.closeProgressDialog();
					DialogManager.showToast(AddCircleActivity.this, "上传成功");
					// The whole cache folder, including camera photos, is removed only after the
					// server accepts the post.
					deleteCache();
					finish();
				}

				@Override
				public void onFailed(int type, String showMessage, String detailMessage) {
					DialogManager.closeProgressDialog();
					switch (type) {
					// An expired session starts re-login. The failure toast is still shown
					// afterward for every failure type.
					case ERROR_TYPE_SESSION_TIMEOUT:// 登录过期
						ActivityUtil.reLogin(AddCircleActivity.this);
						break;
					default:
						break;
					}
					DialogManager.showToast(AddCircleActivity.this, "上传失败");
				}

				@Override
				public void onCancel() {
					DialogManager.closeProgressDialog();
				}
			});
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void deleteCache() {
		try {
			FileUtil.deleteDirectory(PathUtil.getAddCirclePath());
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

}
