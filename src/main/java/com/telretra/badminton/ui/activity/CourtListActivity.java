/*
 * Lists courts near the user, with pull-to-refresh paging. onCreate first sets up the list, the
 * paging holder and the adapter, then starts a one-shot Baidu location request. The location
 * callback stores the coordinates in AppHolder and starts a header refresh, which asks
 * CourtService for the first page at those coordinates; pulling up the footer fetches the next
 * page. Both refreshes notify the adapter, which shares the holder's list. Each row can open
 * CourtDetailActivity, the image viewer or the phone dialer.
 */
package com.telretra.badminton.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.Court;
import com.telretra.badminton.lib.activity.BaseLoginActivity;
import com.telretra.badminton.lib.baidu.LocationManager;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CourtService;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DateUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.MediaUtil;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixronia.view.PullToRefreshView;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

@ContentView(R.layout.courtlist)
public class CourtListActivity extends BaseLoginActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	@ViewInject(R.id.courtlist_location)
	private TextView locationTV;
	@ViewInject(R.id.courtlist_refresh_location)
	private ImageView refreshIV;
	@ViewInject(R.id.courtlist_prv)
	private PullToRefreshView ptrv;
	@ViewInject(R.id.courtlist_lv)
	private ListView lv;

	private CourtListAdapter adapter;
	private QTPageBean<Court> datas;
	private CourtService courtService;
	private String url;

	// 定位相关声明
	public LocationManager mLocationManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			this.url = BadmintonApp.getUrl(R.string.url_court_list);
			this.courtService = new CourtService();
			// initView must run before initLocation, because the location callback starts a
			// refresh that needs the ptrv listeners and datas in place.
			initView();
			initLocation();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) this.findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.courtlist_title);
		ImageView titleLeftIV1 = (ImageView) this.findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CourtListActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		mLocationManager = new LocationManager(this, new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation mbdLocation) {

				try {
					if (mbdLocation != null) {
						LogUtils.d("获取地理位置回调");
						// Stopping after the first fix means one request gives one refresh;
						// tapping the refresh icon starts it again.
						mLocationManager.stop();// 请求一次定位即停止
						String address = mbdLocation.getAddrStr();
						// An empty address only changes the label; the coordinates are still
						// saved.
						if (TextUtils.isEmpty(address)) {
							locationTV.setText("当前定位：定位失败");
						} else {
							locationTV.setText("当前定位：" + address);
						}
						AppHolder.setLocation(mbdLocation.getLatitude(), mbdLocation.getLongitude());
					}

				} catch (Exception e) {
					LogUtils.e("异常", e);
				} finally {

					// This sits in finally so the list loads even when the location is null or
					// handling it throws; the request then uses whatever AppHolder already holds.
					ptrv.headerRefreshing();
				}
			}
		});
		mLocationManager.start();
	}

	private void initView() {
		this.ptrv.setOnHeaderRefreshListener(this);
		this.ptrv.setOnFooterRefreshListener(this);

		// Items are matched by id with a linear scan; -1 means no match, and it is also returned
		// when the scan throws.
		this.datas = new QTPageBean<Court>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<Court>() {
			@Override
			public int getPosition(List<Court> mList, Court t) {
				try {
					int size = mList.size();
					for (int i = 0; i < size; i++) {
						Court item = mList.get(i);
						if (item != null && t != null && item.getId() == t.getId()) {
							return i;
						}
					}
				} catch (Exception e) {
					LogUtils.e("异常", e);
				}
				return -1;
			}
		});

		this.adapter = new CourtListAdapter(this, this.datas.getDatas(), R.layout.courtlist_lv_item);
		this.lv.setAdapter(this.adapter);
		// The placeholder view shows whenever the adapter has no rows.
		this.lv.setEmptyView(this.findViewById(R.id.courtlist_lv_empty));
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

		// The coordinates come from the last location callback, so the first page is fetched for
		// that position.
		this.courtService.firstPage(this.datas, AppHolder.latitude, AppHolder.longitude, this.url,
				new BaseServiceCallBack<List<Court>>() {

					@Override
					public void onSuccess(List<Court> t) {
						refreshView();
						// The header shows when the update succeeded, as month-day
						// hour:minute:second.
						ptrv.onHeaderRefreshComplete("更新于:" + DateUtil.getCurrentTime("MM-dd HH:mm:ss"));
					}

					@Override
					public void onFailed(int errorCode, String msg, String responseString) {
						// Every failure path, and the cancel path, ends the header animation so
						// the view is not left stuck refreshing.
						ptrv.onHeaderRefreshComplete();
						switch (errorCode) {
						case ERROR_TYPE_NET:
							DialogManager.showToast(CourtListActivity.this, "网络异常");
							break;
						case ERROR_TYPE_SESSION_TIMEOUT:
							// A session timeout goes straight to login, with no toast.
							ActivityUtil.reLogin(CourtListActivity.this);
							break;
						default:
							DialogManager.showToast(CourtListActivity.this, msg);
							break;
						}
					}

					@Override
					public void onCancel() {
						ptrv.onHeaderRefreshComplete();
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// The paging state lives in datas, which it shares with firstPage, and the same stored
		// coordinates are sent.
		this.courtService.nextPage(this.datas, AppHolder.latitude, AppHolder.longitude, this.url,
				new BaseServiceCallBack<List<Court>>() {

					@Override
					public void onSuccess(List<Court> t) {
						refreshView();
						ptrv.onFooterRefreshComplete();
					}

					@Override
					public void onFailed(int errorCode, String msg, String responseString) {
						// Failures are handled as for the first page, and the footer is always
						// released.
						ptrv.onFooterRefreshComplete();
						switch (errorCode) {
						case ERROR_TYPE_NET:
							DialogManager.showToast(CourtListActivity.this, "网络异常");
							break;
						case ERROR_TYPE_SESSION_TIMEOUT:
							ActivityUtil.reLogin(CourtListActivity.this);
							break;
						default:
							DialogManager.showToast(CourtListActivity.this, msg);
							break;
						}
					}

					@Override
					public void onCancel() {
						ptrv.onFooterRefreshComplete();
					}
				});
	}

	private void refreshView() {
		try {
			if( this.adapter != null){
				this.adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/** 以下是点击事件 */
	// 点击刷新定位图标
	@OnClick(R.id.courtlist_refresh_location)
	public void onClickRefreshLocation(View mView) {
		locationTV.setText("当前定位：正在定位...");
		// This restarts the one-shot request; its callback stops it again and reloads the list.
		mLocationManager.start();
	}

	/**
	 * 打开手机已安装的百度地图APP，实现路线搜索
	 */
	public void showMap(double lat, double lon) {

		LogUtils.d("showMap  latitude:" + lat + "   longitude:" + lon);

		LatLng pt_end = new LatLng(lat, lon);
		// Only the end point is set, and the start is labelled as the user's own position; the bus
		// strategy asks for the recommended transit route.
		RouteParaOption para = new RouteParaOption().startName("我的位置").endPoint(pt_end)
				.busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);

		try {
			// Web routes are enabled before the transit route opens, and any exception from the
			// map call is logged rather than crashing the screen.
			BaiduMapRoutePlan.setSupportWebRoute(true);
			BaiduMapRoutePlan.openBaiduMapTransitRoute(para, this.getApplicationContext());
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	class CourtListAdapter extends CommonAdapter<Court> {

		public CourtListAdapter(Context context, List<Court> list, int itemLayoutRes) {
			super(context, list, itemLayoutRes);
		}

		@Override
		public View convert(ViewHolder vh, final Court t, final int pos) {

			// A null row returns the recycled view unchanged.
			if (t == null) {
				return vh.convertView;
			}

			try {
				if (vh.get(R.id.courtlist_lv_item_iv1) != null) {
					// The court image loads with the default team drawable as its placeholder, and
					// tapping it opens the same URL in MediaUtil's viewer.
					BadmintonApp.displayImage((ImageView) vh.get(R.id.courtlist_lv_item_iv1), t.getImg_url(),
							R.drawable.app_default_team);

					vh.get(R.id.courtlist_lv_item_iv1).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							MediaUtil.image(CourtListActivity.this, t.getImg_url());
						}
					});
				}
				if (vh.get(R.id.courtlist_lv_item_name) != null) {
					((TextView) vh.get(R.id.courtlist_lv_item_name)).setText(t.getName());
				}
				if (vh.get(R.id.courtlist_lv_item_time) != null) {
					((TextView) vh.get(R.id.courtlist_lv_item_time)).setText(t.getOpen_time());
				}
				if (vh.get(R.id.courtlist_lv_item_price) != null) {
					((TextView) vh.get(R.id.courtlist_lv_item_price)).setText(t.getPrice());
				}
				if (vh.get(R.id.courtlist_lv_item_distance) != null) {
					((TextView) vh.get(R.id.courtlist_lv_item_distance)).setText(t.getDistance());
				}
				if (vh.get(R.id.courtlist_lv_item_addr) != null) {
					((TextView) vh.get(R.id.courtlist_lv_item_addr)).setText(t.getAddress());
				}
				if (vh.get(R.id.courtlist_lv_item_ll) != null) {
					vh.get(R.id.courtlist_lv_item_ll).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(CourtListActivity.this, CourtDetailActivity.class);
							// The whole Court is handed to the detail screen under its COURT key,
							// where it is read back as a serializable extra.
							intent.putExtra(CourtDetailActivity.COURT, t);
							startActivity(intent);
						}
					});
				}

				if (vh.get(R.id.courtlist_lv_item_right_ll) != null) {
					vh.get(R.id.courtlist_lv_item_right_ll).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Tapping the right side dials the court's telephone through call.
							call(t.getTelephone());
						}
					});
				}
			} catch (Exception e) {
				LogUtils.e("异常", e);
			}

			return vh.convertView;
		}
	}

	/**
	 * 拨打电话
	 */
	private void call(String number) {

		try {
			// A null or empty number shows a toast instead of opening the dialer.
			if (!TextUtils.isEmpty(number)) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
				startActivity(it);
			} else {
				DialogManager.showToast(this, "电话号码不存在");
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mLocationManager stays null if onCreate failed before initLocation ran.
		if (mLocationManager != null) {
			mLocationManager.stop();
		}
		// This releases the Baidu route-plan session; errors are only logged.
		try {
			// 释放百度地图路线搜索
			BaiduMapRoutePlan.finish(this.getApplicationContext());
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}
}
