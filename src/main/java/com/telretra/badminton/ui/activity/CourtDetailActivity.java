/*
 * Shows one court as a marker on a Baidu map. The Court arrives as a serializable extra under
 * COURT; without it only a toast appears and no marker is drawn. The activity's resume, pause and
 * destroy callbacks are forwarded to the MapView, as the Baidu map view requires.
 */
package com.telretra.badminton.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Court;
import com.telretra.badminton.util.DialogManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.court_detail)
public class CourtDetailActivity extends Activity {
	@ViewInject(R.id.court_detail_wv)
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	public static final String COURT = "Court";
	private Court mCourt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			// The map can only be fetched after injection has bound mMapView.
			mBaiduMap = mMapView.getMap();

			if (getIntent() != null) {
				mCourt = (Court) getIntent().getSerializableExtra(COURT);
			}
			if (mCourt == null) {
				DialogManager.showToast(this, "传入信息错误");
				LogUtils.e("传入信息错误");
			} else {
				initView();
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	private void initTitleLayout() {
		TextView titleLeftTitle = (TextView) this.findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.court_detail_title);
		ImageView titleLeftIV1 = (ImageView) this.findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CourtDetailActivity.this.finish();
			}
		});
	}

	private void initView() {
		LatLng point = new LatLng(mCourt.getLatitude(), mCourt.getLongitude());
		LogUtils.d("场地详情纬度："+mCourt.getLatitude()+"  场地详情经度："+mCourt.getLongitude());
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.courtlist_lv_item_icon_location);
		// The marker uses the location icon, sits at z-index 9 and cannot be dragged.
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9).draggable(false);
		mBaiduMap.addOverlay(option);
		// The marker is always added, but the map recentres on it and zooms to level 15 only when
		// both latitude and longitude are above 10; otherwise the map keeps its default view.
		if (mCourt.getLatitude()>10 && mCourt.getLongitude()>10) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(15));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Forwarded after super so the map view releases its resources together with the activity.
		mMapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

}
