/*
 * Shows the logged-in user's profile (head image, user code, nickname, signature, sex, badminton
 * age) and lets each item be changed. Text items are edited in EditActivity, started with an
 * EDIT_* request code; onActivityResult reads its "newStr" extra and passes it to
 * editUserBaseInfo. editUserBaseInfo sends one attribute to the server, stores the returned User
 * in AppHolder and redraws every field through initView. A new head image comes from the album
 * selector or the camera. Its path is held in curImageFile, shrunk into imageBytes by pathToBytes
 * and sent by uploadImageToOss, and only after that upload succeeds is the storage key saved as
 * the "img_url" attribute.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.User;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.FileService;
import com.telretra.badminton.service.UserService;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.ImageUtil;
import com.telretra.badminton.util.MediaUtil;
import com.telretra.badminton.util.OssUtil;
import com.telretra.badminton.util.PathUtil;
import com.telretra.badminton.util.StringUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lorleto.imageselect.imageloader.SingleImageSelectorActivity;

/**
 * 个人信息
 *
 */
@ContentView(R.layout.personinfo)
public class PersonInfoActivity extends Activity {

	/**
	 * Each EDIT_* value is used twice: as the startActivityForResult request code and as the
	 * "editFlag" extra that tells EditActivity which field it is editing.
	 */
	public static final int EDIT_USERCODE = 1001;// 修改羽毛用户码
	public static final int EDIT_NICKNAME = 1002;// 修改昵称
	public static final int EDIT_SIGNATURE = 1003;// 修改个人签名
	public static final int EDIT_BADMINTON_AGE = 1004;// 修改羽龄
	/**
	 * Image request codes sit in a separate 2xxx range, so the switch in onActivityResult cannot
	 * confuse them with the text edits.
	 */
	public static final int GET_IMG_FROM_CAMERA = 2001;// 相机获取
	public static final int GET_IMG_FROM_ALBUM = 2002;// 相册获取

	@ViewInject(R.id.personinfo_head_image_ll)
	private LinearLayout head_image_ll;

	@ViewInject(R.id.personinfo_head_image_iv)
	private ImageView head_image_iv;

	@ViewInject(R.id.personinfo_usercode_ll)
	private LinearLayout usercode_ll;

	@ViewInject(R.id.personinfo_usercode_tv2)
	private TextView usercode_tv2;

	@ViewInject(R.id.personinfo_nickname_ll)
	private LinearLayout nickname_ll;

	@ViewInject(R.id.personinfo_nickname_tv2)
	private TextView nickname_tv2;

	@ViewInject(R.id.personinfo_signature_ll)
	private LinearLayout signature_ll;

	@ViewInject(R.id.personinfo_signature_tv2)
	private TextView signature_tv2;

	@ViewInject(R.id.personinfo_sex_ll)
	private LinearLayout sex_ll;

	@ViewInject(R.id.personinfo_sex_tv2)
	private TextView sex_tv2;

	@ViewInject(R.id.personinfo_badmintonage_ll)
	private LinearLayout badmintonage_ll;

	@ViewInject(R.id.personinfo_badmintonage_tv2)
	private TextView badmintonage_tv2;

	/**
	 * Path of the picked or captured image. It is set before the camera starts or from the album
	 * result, and cleared in onClickHeadImage.
	 */
	private String curImageFile;
	/**
	 * Compressed image produced by pathToBytes and read by uploadImageToOss; null means there is
	 * nothing to upload.
	 */
	private byte[] imageBytes;

	/**
	 * Created while the activity is constructed, so it posts to the main thread; the upload
	 * callbacks use it to run dialogs and editUserBaseInfo there.
	 */
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection applies the @ContentView layout and fills the @ViewInject fields, so it must
		// come before initTitleLayout and initView. Any exception is only logged and the screen
		// stays open.
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			initView();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);// 标题
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.personinfo_title);

		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonInfoActivity.this.finish();
			}
		});

	}

	private void initView() {
		try {
			// Fields are filled only for a logged-in user. Empty values leave the layout's default
			// text, while the badminton age is written unconditionally.
			if (AppHolder.logined) {
				LogUtils.e("头像的key：" + AppHolder.getUserInfo().getImg_path());
				BadmintonApp.displayImage(head_image_iv, AppHolder.getUserInfo().getImg_path(),
						R.drawable.app_default_team);
				if (!TextUtils.isEmpty(AppHolder.getUserInfo().getUser_code())) {
					usercode_tv2.setText(AppHolder.getUserInfo().getUser_code());
				}
				if (!TextUtils.isEmpty(AppHolder.getUserInfo().getNick_name())) {
					nickname_tv2.setText(AppHolder.getUserInfo().getNick_name());
				}
				if (!TextUtils.isEmpty(AppHolder.getUserInfo().getSignature())) {
					signature_tv2.setText(AppHolder.getUserInfo().getSignature());
				}

				if (!TextUtils.isEmpty(AppHolder.getUserInfo().getSex_name())) {
					sex_tv2.setText(AppHolder.getUserInfo().getSex_name());
				}
				badmintonage_tv2.setText(String.valueOf(AppHolder.getUserInfo().getBadminton_age()));

			}
		} catch (Exception e) {
			LogUtils.e("", e);
		}
	}

	@OnClick(R.id.personinfo_head_image_ll)
	public void onClickHeadImage(View view) {
		try {
			// Clears any path or bytes from an earlier pick, so a cancelled or failed new pick
			// cannot upload the old image.
			curImageFile = null;
			imageBytes = null;
			List<String> list = new ArrayList<String>();
			list.add("相册");
			list.add("摄像头");
			DialogManager.showListDialog(this, "", list, new DialogManager.DialogCallback() {

				@Override
				public void onOk(DialogInterface dialog) {
				}

				@Override
				public void onItemSelect(DialogInterface dialog, int index) {
					// The index follows the list order above: 0 is the album and any other index
					// is the camera.
					if (index == 0) {
						getImageThroughAlbum();
					} else {
						getImageThroughCamera();
					}
				}

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * 从相册获取头像
	 */
	private void getImageThroughAlbum() {
		Intent intent = new Intent(this, SingleImageSelectorActivity.class);
		startActivityForResult(intent, GET_IMG_FROM_ALBUM);
	}

	private void getImageThroughCamera() {
		// The camera writes the full image to this file through EXTRA_OUTPUT. onActivityResult
		// therefore reads the path from curImageFile, not from the returned intent.
		curImageFile = PathUtil.getCachePath() + StringUtil.generalImageName();
		LogUtils.i("将要拍照，获得的图片地址=" + curImageFile);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(curImageFile)));
		startActivityForResult(i, GET_IMG_FROM_CAMERA);
	}

	@OnClick(R.id.personinfo_head_image_iv)
	public void onClickHeadImageIv(View view) {
		// Tapping the image itself opens the stored head image, while the surrounding row opens
		// the picker.
		MediaUtil.image(this, AppHolder.getUserInfo().getImg_path());
	}

	@OnClick(R.id.personinfo_usercode_ll)
	public void onClickUserCode(View view) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("editFlag", EDIT_USERCODE);
		// "oldStr" is added only when a value exists, so EditActivity can show the current value.
		if (AppHolder.getUserInfo().getUser_code() != null) {
			intent.putExtra("oldStr", AppHolder.getUserInfo().getUser_code());
		}
		intent.putExtra("title", this.getResources().getString(R.string.edit_title1));

		startActivityForResult(intent, EDIT_USERCODE);

	}

	@OnClick(R.id.personinfo_nickname_ll)
	public void onClickNickName(View view) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("editFlag", EDIT_NICKNAME);
		if (AppHolder.getUserInfo().getNick_name() != null) {
			intent.putExtra("oldStr", AppHolder.getUserInfo().getNick_name());
		}
		intent.putExtra("title", this.getResources().getString(R.string.edit_title2));
		startActivityForResult(intent, EDIT_NICKNAME);
	}

	@OnClick(R.id.personinfo_signature_ll)
	public void onClickSignature(View view) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("editFlag", EDIT_SIGNATURE);
		if (AppHolder.getUserInfo().getSignature() != null) {
			intent.putExtra("oldStr", AppHolder.getUserInfo().getSignature());
		}
		intent.putExtra("title", this.getResources().getString(R.string.edit_title3));
		startActivityForResult(intent, EDIT_SIGNATURE);
	}

	@OnClick(R.id.personinfo_sex_ll)
	public void onClickSex(View view) {
		try {
			final List<String> list = new ArrayList<String>();
			list.add("男");
			list.add("女");
			DialogManager.showListDialog(PersonInfoActivity.this, "", list, new DialogManager.DialogCallback() {

				@Override
				public void onOk(DialogInterface dialog) {
				}

				@Override
				public void onCancel(DialogInterface dialog) {
				}

				@Override
				public void onItemSelect(DialogInterface dialog, int index) {
					try {
						String sex = list.get(index);
						String originSex = AppHolder.getUserInfo().getSex_name();
						// Sends an update only when no sex is stored yet, or when the choice
						// differs. Example: stored "男" and picked "男" sends nothing; picked "女"
						// sends "sex"="0"; any other choice sends "1".
						if (TextUtils.isEmpty(originSex)
								|| (!TextUtils.isEmpty(sex) && !TextUtils.isEmpty(originSex) && !sex.equals(originSex))) {
							editUserBaseInfo("sex", sex.equals("女") ? "0" : "1");
						}
					} catch (Exception e) {
						LogUtils.e("异常", e);
					}
				}

			});
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@OnClick(R.id.personinfo_badmintonage_ll)
	public void onClickBadmintonAge(View view) {
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("editFlag", EDIT_BADMINTON_AGE);
		// The age is always passed as text. The inputType extra asks EditActivity for numeric
		// input that allows a decimal point.
		intent.putExtra("oldStr", String.valueOf(AppHolder.getUserInfo().getBadminton_age()));
		intent.putExtra("title", this.getResources().getString(R.string.edit_title4));
		intent.putExtra("inputType", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		startActivityForResult(intent, EDIT_BADMINTON_AGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so nothing is sent to the server.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case EDIT_USERCODE:
				// The edited text comes back in "newStr" and is forwarded as the server attribute
				// named in each case.
				String newUserCode = data.getStringExtra("newStr");
				editUserBaseInfo("user_code", newUserCode);
				break;
			case EDIT_NICKNAME:
				String newNickName = data.getStringExtra("newStr");
				editUserBaseInfo("nickname", newNickName);
				break;
			case EDIT_SIGNATURE:
				String newSignature = data.getStringExtra("newStr");
				editUserBaseInfo("signature", newSignature);
				break;
			case EDIT_BADMINTON_AGE:
				String newBadmintonAge = data.getStringExtra("newStr");
				editUserBaseInfo("badminton_age", newBadmintonAge);
				break;
			// The camera case ignores data and relies on curImageFile, which was set in
			// getImageThroughCamera before the camera started.
			case GET_IMG_FROM_CAMERA:// 从相机获取图片
				pathToBytes(curImageFile);
				uploadImageToOss();
				break;
			case GET_IMG_FROM_ALBUM:// 从相册获取图片
				// The selector returns the chosen path in "Result". If data is null, curImageFile
				// keeps the null set in onClickHeadImage and the toast below is shown.
				if (data != null) {
					curImageFile = data.getStringExtra("Result");
				}
				LogUtils.d("从相册获取的图片地址：" + curImageFile);
				if (curImageFile == null) {
					DialogManager.showToast(this, "获取路径失败");
				} else {
					pathToBytes(curImageFile);
					uploadImageToOss();
				}
				break;
			}
		}
	}

	private void pathToBytes(String fromPath) {
		try {
			// Decodes a downsampled bitmap, bounded by the 800 and 800 arguments, to limit memory,
			// then converts it to bytes with the argument 100. A null bitmap clears imageBytes so
			// the upload step reports empty data.
			Bitmap bitmap = ImageUtil.decodeSampledBitmapFromPath(fromPath, 800, 800);
			if (bitmap == null) {
				DialogManager.showToast(this, "图片为空");
				imageBytes = null;
			} else {
				imageBytes = ImageUtil.bitmapToBytes(bitmap, 100);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * 上传头像到oss服务
	 */
	private void uploadImageToOss() {
		// Empty or missing bytes stop here with a toast, so no upload starts.
		if (imageBytes != null && imageBytes.length > 0) {
			// The key is created before the upload so that the same key is both the stored
			// object's name and the value later saved as "img_url".
			final String headImgKey = OssUtil.getHeadKey();
			FileService.uploadFile(headImgKey, imageBytes, new BaseServiceCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					// Success does not close the progress dialog here. editUserBaseInfo runs next,
					// and its own callbacks close the dialog.
					handler.post(new Runnable() {

						@Override
						public void run() {
							editUserBaseInfo("img_url", headImgKey);
						}
					});
				}

				@Override
				public void onStart() {
					DialogManager.showProgressDialog(PersonInfoActivity.this, 0, getString(R.string.app_wait), true,
							false, false);
				}

				@Override
				public void onFailed(int type, String showMessage, String detailMessage) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							DialogManager.closeProgressDialog();
							DialogManager.showToast(PersonInfoActivity.this, "上传头像失败");
						}
					});
				}

				@Override
				public void onCancel() {
					handler.post(new Runnable() {

						@Override
						public void run() {
							DialogManager.closeProgressDialog();
						}
					});
				}
			});
		} else {
			DialogManager.showToast(this, "图片数据为空");
		}
	}

	/**
	 * 编辑用户基本属性
	 *
	 * @param attributeName 属性名
	 * @param value 属性值
	 */
	private void editUserBaseInfo(String attributeName, String value) {
		// The server URL comes from a string resource. onStart shows a progress dialog and every
		// other callback closes it.
		String url = BadmintonApp.getUrl(R.string.url_edit_user_info);
		new UserService().editUserAttribute(attributeName, value, url, new BaseServiceCallBack<User>() {

			@Override
			public void onSuccess(User t) {
				try {
					DialogManager.closeProgressDialog();
					DialogManager.showToast(PersonInfoActivity.this, "修改成功");
					// The returned User replaces the cached one before initView runs, so the
					// redraw shows the server's values rather than the value that was sent.
					AppHolder.setUserInfo(t);
					initView();
				} catch (Exception e) {
					LogUtils.e("异常", e);
				}
			}

			@Override
			public void onStart() {
				DialogManager.showProgressDialog(PersonInfoActivity.this, 0, getString(R.string.app_wait), true, false,
						true);
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				DialogManager.closeProgressDialog();
				DialogManager.showToast(PersonInfoActivity.this, "修改失败");
			}

			@Override
			public void onCancel() {
				DialogManager.closeProgressDialog();
			}
		});
	}
}
