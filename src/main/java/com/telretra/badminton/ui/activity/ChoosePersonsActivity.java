/*
 * Lets the user tick any number of users from a server-fetched list, then returns all ticked users
 * together when the finish text in the title bar is pressed. Setup follows the single-choice
 * screen: onCreate reads key, value and match class from the extras, initView builds the page
 * holder and an adapter over its shared list, and requestData fetches once and notifies the
 * adapter. Tick state lives in the adapter's position-keyed map, which row clicks toggle and
 * getCheckedItem reads back when finishing. The chosen users travel as one SeveralBaseINSI under
 * RESULT with RESULT_OK; the back button finishes without a result.
 */
package com.telretra.badminton.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.operation.SeveralBaseINSI;
import com.telretra.badminton.entity.pojo.BaseINSI;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.UserService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择多个参赛者的界面<br>
 * 按照条件搜索并选择用户
 * 
 */
@ContentView(R.layout.choose_person)
public class ChoosePersonsActivity extends Activity {
	public static final String KEY = "Key"; // 搜索时候的键
	public static final String VALUE = "Value"; // 搜索时候的值
	public static final String MATCH_CLASS = "MatchClass"; // 参加比赛的成员所属的class
	public static final int REQUEST_CODE = 2015072901; // 请求码，做唯一标识
	public static final String RESULT = "Result"; // 返回数据标识，返回对象为SeveralBaseINSI

	/**
	 * Search terms for getUserList; an extra missing from a non-empty Bundle comes back null from
	 * getString and replaces these initial values.
	 */
	private String key = "";
	private String value = "";
	private String match_class = "1";

	@ViewInject(R.id.choose_person_lv)
	private ListView lv;
	private ChoosePersonsAdapter adapter;
	private QTPageBean<BaseINSI> datas; // 所有搜索上来的用户信息
	private String url;
	private UserService userService;

	/**
	 * 记录是否成功拉取到用户信息 如果成功拉取到后就不再重新拉取！
	 */
	private boolean successReceiveUser = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);

			initTitleLayout();

			// 获取参数
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle extra = getIntent().getExtras();
				key = extra.getString(ChoosePersonsActivity.KEY);
				value = extra.getString(ChoosePersonsActivity.VALUE);
				match_class = extra
						.getString(ChoosePersonsActivity.MATCH_CLASS);

				LogUtils.d("选择多个人的界面界面，key:" + key + "    value:" + value
						+ "    match_class:" + match_class);
			}

			// Must run before requestData, because it creates datas, which the request fills and
			// the adapter shows.
			initView();

			// 获取url
			url = BadmintonApp
					.getUrl(R.string.url_competition_get_user_list);
			// 初始化业务类
			userService = new UserService();
			// 请求数据
			requestData();

		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * 初始化顶部控件
	 */
	private void initTitleLayout() {
		// 标题
		TextView titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText("选择用户");

		// 返回按钮
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChoosePersonsActivity.this.finish();
			}
		});

		// 完成
		TextView titleRightText = (TextView) findViewById(R.id.titleRightText);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText(getResources().getString(R.string.app_finish));
		titleRightText.setTextColor(getResources().getColor(android.R.color.white));
		titleRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultAndFinish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 创建一个默认每页固定20个数据的列表
		datas = new QTPageBean<BaseINSI>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<BaseINSI>() {
			@Override
			public int getPosition(List<BaseINSI> datas, BaseINSI data) {
				// Returns the index of the first entry with the same id, or -1 when there is none
				// or data is null; for ids [3, 7, 7] and a target with id 7 it returns 1.
				int position = -1;
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i) != null && data != null
							&& datas.get(i).getId() == data.getId()) {
						position = i;
						break;
					}
				}
				return position;
			}
		});

		// 数据显示
		lv.setEmptyView(findViewById(R.id.choose_person_lv_empty));
		// The adapter keeps a reference to the list inside datas, so notifying it after the fetch
		// is enough to show new rows.
		adapter = new ChoosePersonsAdapter(this, datas.getDatas());
		lv.setAdapter(adapter);
	}

	/**
	 * 返回所有选中的数据并结束
	 */
	private void setResultAndFinish() {
		// Users come back in list order, not in the order they were ticked.
		List<BaseINSI> insis =  adapter.getCheckedItem();
		SeveralBaseINSI sbinsi = new SeveralBaseINSI(insis);
		
		// The launching intent is reused, so the original search extras return along with RESULT.
		Intent intent = getIntent();
		// 回传数据
		intent.putExtra(RESULT, sbinsi);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * 请求数据，如果还没有数据的话
	 */
	private void requestData() {
		// After one success, later calls do nothing; failure or cancel leaves the flag false, so a
		// repeat call would fetch again.
		if (successReceiveUser)
			return;

		userService.getUserList(datas, 20000, key, value, match_class, url,
				new BaseServiceCallBack<List<BaseINSI>>() {
					@Override
					public void onSuccess(List<BaseINSI> returnObj) {
						DialogManager.closeProgressDialog();
						successReceiveUser = true;
						refreshView();
					}

					@Override
					public void onStart() {
						// The progress dialog opened here is closed in each of onSuccess, onFailed
						// and onCancel.
						DialogManager.showProgressDialog(
								ChoosePersonsActivity.this, 0,
								getString(R.string.app_wait), true, false,
								false);
					}

					@Override
					public void onFailed(int errorCode, String errorStr,
							String errorDetailedStr) {
						DialogManager.closeProgressDialog();
						// A session timeout shows a toast and sends the user to log in again; any
						// other code just shows the error text.
						switch (errorCode) {
						case ERROR_TYPE_SESSION_TIMEOUT:
							DialogManager.showToast(
									ChoosePersonsActivity.this, "session超时，请重新登陆");
							ActivityUtil
									.reLogin(ChoosePersonsActivity.this);
							break;
						default:
							DialogManager.showToast(
									ChoosePersonsActivity.this, errorStr);
							break;
						}
					}

					@Override
					public void onCancel() {
						DialogManager.closeProgressDialog();
					}
				});
	}

	/**
	 * 刷新视图
	 */
	private void refreshView() {
		adapter.notifyDataSetChanged();
	}

	/*************************************************************************************
	 * 仅供类内部使用的类
	 ************************************************************************************/
	@SuppressLint({ "UseSparseArrays", "InflateParams" })
	class ChoosePersonsAdapter extends BaseAdapter {
		private Context mContext;
		private List<BaseINSI> mList;
		// Tick state keyed by row position, where a missing key means unticked. Because keys are
		// positions rather than user ids, anything that reorders or replaces the list would move
		// the ticks onto other users.
		private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public ChoosePersonsAdapter(Context mContext, List<BaseINSI> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the ListView shows its empty view.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, matching the keys of isCheckMap.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			try {
				ViewHolder viewHolder = null;
				// A new row view is inflated and its four child views cached in a ViewHolder tag;
				// a recycled view reuses the cached ones instead of calling findViewById again.
				if (view == null) {
					view = LayoutInflater.from(mContext).inflate(
							R.layout.choose_persons_lv_item, null);
					viewHolder = new ViewHolder();
					viewHolder.ll = (LinearLayout) view
							.findViewById(R.id.choose_persons_lv_item_ll);
					viewHolder.iv = (ImageView) view
							.findViewById(R.id.choose_persons_lv_item_iv);
					viewHolder.tv = (TextView) view
							.findViewById(R.id.choose_persons_lv_item_tv);
					viewHolder.cb = (CheckBox) view
							.findViewById(R.id.choose_persons_lv_item_cb);
					view.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) view.getTag();
				}
				// Reset from the map on every bind, because a recycled view still shows the tick
				// of the row it displayed before.
				viewHolder.cb.setChecked(getCheckStatus(position));
				final CheckBox tcb = viewHolder.cb;
				// The listener is replaced on every bind so it captures this row's current
				// position and this view's checkbox; an older listener would toggle the row the
				// view used to show.
				viewHolder.ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tcb.setChecked(toggle(position));
					}
				});
				BaseINSI insi = (BaseINSI) getItem(position);
				if (insi != null) {
					// 头像
					BadmintonApp.displayImage(viewHolder.iv, insi.getImg_url(),
							R.drawable.app_default_person);
					// 名字
					viewHolder.tv.setText(insi.getName());
				}
			} catch (Exception e) {
				LogUtils.e("错误", e);
			}
			return view;
		}

		public boolean getCheckStatus(int position) {
			// An entry that was never set reads as false.
			Boolean b = isCheckMap.get(position);
			return b == null ? false : b.booleanValue();
		}

		private boolean toggle(int position) {
			// Flips the stored state, treating a missing entry as false: an untouched row 3
			// becomes true, and a second click makes it false. Returns the new state so the caller
			// can set the checkbox to match.
			Boolean b = isCheckMap.get(position);
			isCheckMap.put(position, (b == null ? true : !b));
			return getCheckStatus(position);
		}

		class ViewHolder {
			LinearLayout ll;
			ImageView iv;
			TextView tv;
			CheckBox cb;
		}
		
		public List<BaseINSI> getCheckedItem() {
			// Walks every position in order and keeps the ticked ones whose entry is non-null;
			// with row 0 and row 2 ticked over three users (row 1 ticked and unticked again) it
			// returns users 0 and 2, and with nothing ticked it returns an empty list.
			List<BaseINSI> list = new ArrayList<BaseINSI>();
			int count = getCount();
			for(int i=0; i<count;i++) {
				if(getCheckStatus(i) && mList.size()>i && mList.get(i)!=null)
					list.add(mList.get(i));
			}
			return list;
		}
	}
}
