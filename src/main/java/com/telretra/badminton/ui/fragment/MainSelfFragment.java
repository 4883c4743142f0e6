/*
 * Builds the personal-centre tab: a header with avatar, nickname and telephone, plus a settings
 * entry. onStart refreshes the header from AppHolder. When AppHolder.logined is true it shows the
 * user's data and links to PersonInfoActivity; otherwise it shows a login prompt that links to
 * LoginActivity.
 */
package com.telretra.badminton.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.ui.activity.LoginActivity;
import com.telretra.badminton.ui.activity.PersonInfoActivity;
import com.telretra.badminton.ui.activity.SettingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @Description :App 个人中心的fragment
 */
public class MainSelfFragment extends Fragment {

	@ViewInject(R.id.main_self_head)
	private ImageView head;
	@ViewInject(R.id.main_self_head_ll)
	private LinearLayout headLL;
	@ViewInject(R.id.main_self_nickname)
	private TextView nickname;
	@ViewInject(R.id.main_self_usercode)
	private TextView usercode;
	@ViewInject(R.id.main_self_ewm)
	private ImageView ewm;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_selffragment, container, false);
		try {
			// If injection throws, the error is only logged and the fields stay null, which
			// onStart checks for.
			ViewUtils.inject(this, view);
			initTitleLayout(view);
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
		return view;
	}
	

	private void initTitleLayout(View view) {
		TextView titleLeftTitle = (TextView) view.findViewById(R.id.titleCenterText);
		titleLeftTitle.setVisibility(View.VISIBLE);
		titleLeftTitle.setText(R.string.main_self_title);
	}
	
	/**
	 * Runs each time the fragment starts, so the header follows a login or profile change made in
	 * another activity.
	 */
	@Override
	public void onStart() {
		super.onStart();
		try {
			if(AppHolder.logined){
				// Skips the refresh when the views were not injected.
				if(nickname==null||usercode==null||headLL==null){
					return;
				}
				BadmintonApp.displayImage(head, AppHolder.getUserInfo().getImg_path(),R.drawable.app_default_team);
				nickname.setText(AppHolder.getUserInfo().getNick_name());
				usercode.setText(AppHolder.getUserInfo().getTelephone());
				// The click target is replaced on every pass, so a tap always matches the current
				// login state.
				headLL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),PersonInfoActivity.class);
						startActivity(intent);
					}
				});
			}else{
				if(nickname==null||usercode==null||headLL==null){
					return;
				}
				// Logged-out state passes no image address, with the default team picture as
				// fallback, a login prompt as nickname and an empty phone line.
				BadmintonApp.displayImage(head, "",R.drawable.app_default_team);
				nickname.setText("点击登陆");
				usercode.setText("");
				headLL.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}
				});
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@OnClick(R.id.main_self_setting)
	public void onClickSetting(View v){
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		startActivity(intent);
	}
	
}
