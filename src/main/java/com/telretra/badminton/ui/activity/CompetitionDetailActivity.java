/*
 * Shows one competition's details in four switchable fragment panels with a left sliding menu.
 * onCreate reads the competition id and starting position from the intent, builds the menu and the
 * four hidden fragments through fragmentInfoList, shows the requested one, then requests the
 * competition detail. The loaded CompetitionDetail fills the title and, depending on the user's
 * identity, adds a referee menu item and reveals the counterpart icon. Menu clicks come back
 * through onClickInSlidingMenu, which either opens another screen or calls switchHomeContent; each
 * fragment panel holds a two-page ViewPager selected by the low bit of the position.
 */
package com.telretra.badminton.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.CompetitionDetail;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.fragment.CompetitionDetailInfoAndApplyFragment;
import com.telretra.badminton.ui.fragment.CompetitionDetailRankingAndSplendidFragment;
import com.telretra.badminton.ui.fragment.CompetitionDetailSlidingMenuFragment;
import com.telretra.badminton.ui.fragment.CompetitionDetailTeamsAndAgainstFragment;
import com.telretra.badminton.ui.fragment.CompetitionDetailTimelyAndIntegrationFragment;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.DialogManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.competitiondetail)
public class CompetitionDetailActivity extends FragmentActivity implements CompetitionDetailSlidingMenuFragment.SlidingMenuOnClick {

	/**
	 * Intent key for the competition id; it is also put into each panel fragment's arguments and
	 * passed on to CounterpartActivity and RefereeSceneListActivity.
	 */
	public static final String COMPETITION_ID = "CompetitionId";// 比赛id

	/**
	 * Intent key for the starting panel, read as an int in the encoding switchHomeContent uses;
	 * absent means 0, i.e. fragment 0, page 0.
	 */
	public static final String INIT_POSITION = "InitPosition";// 初始显示的Fragment位置

	public static final String POSITION = "Position";


	/**
	 * Checked state mirrors the sliding menu: the open listener checks it and the close listener
	 * unchecks it.
	 */
	@ViewInject(R.id.competitiondetail_arrow)
	private CheckBox arrow;

	/**
	 * Starts INVISIBLE and becomes visible only in initView for the identities listed there.
	 */
	ImageView counterpart;		//对阵

	TextView titleLeftTitle;	//赛程信息标题

	/**
	 * Detail request URL, resolved once in onCreate and reused by requestData.
	 */
	private String url;// 请求地址

	private CompetitionService competitionService; // 赛程服务类

	/**
	 * Null until requestData succeeds; the counterpart click and menu item 0 read it.
	 */
	private CompetitionDetail competitionDetail; // 赛程对象

	private String competitionId; // 赛程ID
	
	private SlidingMenu slidingMenu;// 侧滑栏

	private CompetitionDetailSlidingMenuFragment slidingMenuFragment;

	private FragmentManager fragmentManager;

	/**
	 * Encoded as position/2 for the fragment and position%2 for its page, e.g. 5 selects fragment
	 * 2, page 1.
	 */
	private int initFragmentPosition = 0;

	/**
	 * Filled by initHomeContent in a fixed order; indexes 0 to 3 must match the casts in
	 * switchHomeContent.
	 */
	private List<FragmentInfo> fragmentInfoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			ViewUtils.inject(this);
			initTitleLayout();
			// When recreated from a saved state the screen closes instead of rebuilding its
			// fragments and menu.
			if (savedInstanceState != null) {
				finish();
			} else {
				fragmentInfoList = new ArrayList<CompetitionDetailActivity.FragmentInfo>();
				Intent intent = getIntent();
				if (intent != null) {
					this.competitionId = intent.getStringExtra(COMPETITION_ID);
					this.initFragmentPosition = intent.getIntExtra(INIT_POSITION, 0);
					LogUtils.d("赛程详情界面，赛程id:"+competitionId+"   initFragmentPosition:"+initFragmentPosition);
				}

				// A missing id ends the screen before any fragment or request is set up.
				if (competitionId == null) {
					LogUtils.e("competitionId == null" + "  退出");
					DialogManager.showToast(this, "传入赛程信息为空");
					finish();
				} else {
					url = BadmintonApp.getUrl(R.string.url_competition_detail);
					competitionService = new CompetitionService();
					// fragmentManager must be set before initSlidingMenu and initHomeContent,
					// which both use it; initHomeContent must fill fragmentInfoList before
					// switchHomeContent reads it.
					fragmentManager = getSupportFragmentManager();
					initSlidingMenu();
					initHomeContent();
					switchHomeContent(initFragmentPosition);
					requestData();
				}
			}
		} catch (Exception e) {
			// Any exception during setup is only logged, so a failure here leaves a partly built
			// screen open.
			LogUtils.e("异常", e);
		}
	}

	private void initTitleLayout() {
		this.titleLeftTitle = (TextView) findViewById(R.id.titleCenterText);
		this.titleLeftTitle.setVisibility(View.VISIBLE);
		this.titleLeftTitle.setText(R.string.competitiondetail_sliding_item2);
		ImageView titleLeftIV1 = (ImageView) findViewById(R.id.titleLeftIV1);
		titleLeftIV1.setVisibility(View.VISIBLE);
		titleLeftIV1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// The right-hand title icon opens the counterpart screen; it stays hidden until the loaded
		// identity allows it.
		counterpart = (ImageView)findViewById(R.id.titleRightIV1);
		counterpart.setVisibility(View.INVISIBLE);
		counterpart.setImageResource(R.drawable.app_pointpointpoint);
		counterpart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CompetitionDetailActivity.this, CounterpartActivity.class);
				// Before the detail has loaded the intent is started without an id extra.
				if (competitionDetail != null) {
					intent.putExtra(CompetitionDetailActivity.COMPETITION_ID, String.valueOf(competitionDetail.getId()));
				}
				startActivity(intent);
			}
		});
	}

	private void initSlidingMenu() {
		// The menu is attached with SLIDING_CONTENT, and its content is the slidingMenuFragment
		// placed into R.id.sliding_content of the menu layout.
		slidingMenu = new SlidingMenu(getApplicationContext());
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT); // 侧滑栏滑入的方式
		slidingMenu.setMenu(R.layout.sliding_menu);
		slidingMenuFragment = new CompetitionDetailSlidingMenuFragment();
		fragmentManager.beginTransaction().replace(R.id.sliding_content, slidingMenuFragment).commit();
		
		// The behind offset sets how much of the content stays visible when the menu is open.
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_behind_offset);

		// 设置触摸模式
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// 设置SlidingMenu来的主样式，不是模式
		slidingMenu.setMode(SlidingMenu.LEFT);

		// 关闭事件监听
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				arrow.setChecked(false);
			}
		});

		// 打开事件监听
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				arrow.setChecked(true);
			}
		});
	}

	/**
	 * 初始化主页Fragment
	 */
	public void initHomeContent() {
		try {
			FragmentInfo fi0 = new FragmentInfo(CompetitionDetailInfoAndApplyFragment.class);
			FragmentInfo fi1 = new FragmentInfo(CompetitionDetailTeamsAndAgainstFragment.class);
			FragmentInfo fi2 = new FragmentInfo(CompetitionDetailTimelyAndIntegrationFragment.class);
			FragmentInfo fi3 = new FragmentInfo(CompetitionDetailRankingAndSplendidFragment.class);
			fragmentInfoList.add(fi0);
			fragmentInfoList.add(fi1);
			fragmentInfoList.add(fi2);
			fragmentInfoList.add(fi3);

			// All four fragments are added once and then hidden, so switching only toggles
			// visibility and each fragment keeps its state between switches.
			fragmentManager.beginTransaction().add(R.id.competitiondetail_content, fi0.getFragment()).commit();
			fragmentManager.beginTransaction().add(R.id.competitiondetail_content, fi1.getFragment()).commit();
			fragmentManager.beginTransaction().add(R.id.competitiondetail_content, fi2.getFragment()).commit();
			fragmentManager.beginTransaction().add(R.id.competitiondetail_content, fi3.getFragment()).commit();
			// Each getFragment call returns the instance created on first use, so these hide calls
			// act on the fragments just added.
			fragmentManager.beginTransaction().hide(fragmentInfoList.get(0).getFragment()).commit();
			fragmentManager.beginTransaction().hide(fragmentInfoList.get(1).getFragment()).commit();
			fragmentManager.beginTransaction().hide(fragmentInfoList.get(2).getFragment()).commit();
			fragmentManager.beginTransaction().hide(fragmentInfoList.get(3).getFragment()).commit();
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * 切换主页内容：position/2 为Fragment位置，position%2 为其ViewPager页
	 */
	public void switchHomeContent(int position) {
		try {
			if (fragmentManager != null) {

				// Every panel is hidden first so at most one is visible after the switch.
				fragmentManager.beginTransaction().hide(fragmentInfoList.get(0).getFragment()).commit();
				fragmentManager.beginTransaction().hide(fragmentInfoList.get(1).getFragment()).commit();
				fragmentManager.beginTransaction().hide(fragmentInfoList.get(2).getFragment()).commit();
				fragmentManager.beginTransaction().hide(fragmentInfoList.get(3).getFragment()).commit();

				// Integer division truncates toward zero, so position 6 gives fragment 3 and page
				// 0, and -1 gives fragment 0 with -1 % 2 == -1 selecting page 1.
				int fragmentPosition = position / 2;

				// A position of 8 or more gives fragmentPosition 4 or higher, so every panel stays
				// hidden.
				if (fragmentPosition >= 0 && fragmentInfoList.size() > fragmentPosition) {
					fragmentManager.beginTransaction().show(fragmentInfoList.get(fragmentPosition).getFragment()).commit();
					switch (fragmentPosition) {
					case 0:
						if (fragmentInfoList.get(fragmentPosition) != null) {
							if (position % 2 == 0) {
								((CompetitionDetailInfoAndApplyFragment) fragmentInfoList.get(fragmentPosition).getFragment()).changeViewPagerSelection(0);
							} else {
								((CompetitionDetailInfoAndApplyFragment) fragmentInfoList.get(fragmentPosition).getFragment()).changeViewPagerSelection(1);
							}
						}
						break;
					case 1:
						if (fragmentInfoList.get(fragmentPosition) != null) {
							if (position % 2 == 0) {
								((CompetitionDetailTeamsAndAgainstFragment) fragmentInfoList.get(fragmentPosition).getFragment()).changeViewPagerSelection(0);
							} else {
								((CompetitionDetailTeamsAndAgainstFragment) fragmentInfoList.get(fragmentPosition).getFragment()).changeViewPagerSelection(1);
							}
						}
						break;
					case 2:
						if (fragmentInfoList.get(fragmentPosition) != null) {
							if (position % 2 == 0) {
								((CompetitionDetailTimelyAndIntegrationFragment) fragmentInfoList.get(fragmentPosition).getFragment()).changeViewPagerSelection(0);
							} else {
								((CompetitionDetailTimelyAndIntegrationFragment) fragmentInfoList.get(fragmentPosition).getFragment()).changeViewPagerSelection(1);
							}
						}
						break;
					case 3:
						if (fragmentInfoList.get(fragmentPosition) != null) {
							if (position % 2 == 0) {
								((CompetitionDetailRankingAndSplendidFragment) fragmentInfoList.get(fragmentPosition).getFragment()).changeViewPagerSelection(0);
							} else {
								((CompetitionDetailRankingAndSplendidFragment) fragmentInfoList.get(fragmentPosition).getFragment()).changeViewPagerSelection(1);
							}
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * 网络请求赛程详情数据
	 */
	private void requestData() {
		// The progress dialog opened in onStart is closed by each of onSuccess, onFailed and
		// onCancel.
		competitionService.getCompetitionDetail(competitionId, url, new BaseServiceCallBack<CompetitionDetail>() {

			@Override
			public void onSuccess(final CompetitionDetail t) {
				DialogManager.closeProgressDialog();
				competitionDetail = t;
				// A null result keeps the default title and leaves the referee item and
				// counterpart icon hidden.
				if (competitionDetail != null) {
					initView();
				}
			}

			@Override
			public void onStart() {
				DialogManager.showProgressDialog(CompetitionDetailActivity.this, 0, "...", true, false, true);
			}

			@Override
			public void onFailed(int type, String showMessage, String detailMessage) {
				DialogManager.closeProgressDialog();
				switch (type) {
				case ERROR_TYPE_NODATA:
					DialogManager.showToast(CompetitionDetailActivity.this, "不存在该赛程");
					// A competition that does not exist closes the screen; other failures keep it
					// open with only a toast or a re-login.
					finish();
					break;
				case ERROR_TYPE_SESSION_TIMEOUT:
					ActivityUtil.reLogin(CompetitionDetailActivity.this);
					break;
				default:
					DialogManager.showToast(CompetitionDetailActivity.this, showMessage);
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
	 * 根据请求回来的赛程信息初始化界面
	 */
	private void initView() {
		try {
			this.titleLeftTitle.setText(competitionDetail.getTitle());

			// Identity is tested with substring checks, so a value naming several roles matches
			// each of them.
			String identity = competitionDetail.getIdentity();	//球员、领队、教练、裁判可查看对阵

			if (identity != null && identity.contains("REFEREE")) {
				// Only REFEREE adds the extra menu item; any of the four roles below shows the
				// counterpart icon.
				slidingMenuFragment.addRefereeItem();
			}

			if (identity != null && (identity.contains("PLAYER") || identity.contains("LEADER")
					|| identity.contains("COACH") || identity.contains("REFEREE"))) {
				counterpart.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// Back first closes an open menu and only leaves the screen when the menu is already
			// closed.
			if (!slidingMenu.isMenuShowing()) {
				super.onBackPressed();
			} else {
				slidingMenu.showContent();
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	@Override
	public void onClickInSlidingMenu(int position) {
		try {
			// The menu is closed before acting so the chosen panel or screen is not covered by it.
			if (slidingMenu != null) {
				slidingMenu.showContent();
			}
			// Items 0 and 1 open other screens; item 2 onward maps to switchHomeContent(position -
			// 2), so item 5 shows fragment 1, page 1.
			if (position == 0) {
				Intent i = new Intent(CompetitionDetailActivity.this,
						WebViewActivity.class);
				i.putExtra("Title", "有奖竞猜");
				String url = "";
				// The guess page URL is the configured base followed directly by the competition
				// id, then "&member_id=" and the current user's id; this relies on
				// competitionDetail having been loaded.
				url += BadmintonApp.getUrl(R.string.url_competition_detail_guess);
				url += competitionDetail.getId();
				url += "&member_id=";
				url += AppHolder.getUserInfo().getId();
				i.putExtra("Url", url);
				startActivity(i);
			} else if (position == 1) {
				// Uses the id from the intent, so this item works even before the detail request
				// has returned.
				Intent i = new Intent(CompetitionDetailActivity.this,
						RefereeSceneListActivity.class);
				i.putExtra(CompetitionDetailActivity.COMPETITION_ID,
						competitionId);
				startActivity(i);
			} else {
				switchHomeContent(position - 2);
			}
		} catch (Exception e) {
			LogUtils.e("异常", e);
		}
	}

	/**
	 * Pairs a fragment class with its instance, created lazily with the competition id as its
	 * argument.
	 */
	class FragmentInfo {
		public Class<? extends Fragment> clazz;

		public Fragment fragment;

		public FragmentInfo(Class<? extends Fragment> clazz) {
			this.clazz = clazz;
		}

		public Fragment getFragment() {
			// Created on first call and cached; competitionId is read at that moment, so it must
			// already be set, as onCreate ensures before initHomeContent.
			if (fragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString(COMPETITION_ID, competitionId);
				fragment = Fragment.instantiate(CompetitionDetailActivity.this, clazz.getName(), bundle);
			}
			return fragment;
		}
	}
}
