/*
 * Shows a paged, pull-to-refresh list of Circle posts, filtered by one of four topic types chosen
 * from a drop-down under the title. onCreateView wires up the views and starts a header refresh. A
 * header pull calls CircleService.firstPage and a footer pull calls nextPage. Both pass the shared
 * QTPageBean, the current type, the device location from AppHolder and one list URL, then redraw
 * through refreshView. The inner adapter binds each Circle row. It also changes a post's like
 * state on the spot and sends that change to the server.
 */
package com.telretra.badminton.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.Global;
import com.telretra.badminton.entity.pojo.Circle;
import com.telretra.badminton.lib.view.CustomDoctorOptionPopupWindow;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CircleService;
import com.telretra.badminton.ui.activity.AddCircleActivity;
import com.telretra.badminton.ui.activity.CircleDetailActivity;
import com.telretra.badminton.ui.adapter.CircleDetailImgAdapter;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.AndroidUtil;
import com.telretra.badminton.util.DateUtil;
import com.telretra.badminton.util.DialogManager;
import com.telretra.badminton.util.IQTPageBeanHelper;
import com.telretra.badminton.util.QTPageBean;
import com.telretra.badminton.util.TimeUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixronia.view.PullToRefreshView;
import com.ixronia.view.Refreshable;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

/**
 * getDrawable(int) is deprecated, and the popup layout in onClickTitle is inflated with a null
 * parent, which these two suppressions cover.
 */
@SuppressWarnings({ "deprecation" })
@SuppressLint("InflateParams")
public class MainCircleFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener {
    // Filled by ViewUtils.inject in onCreateView, so this field and ptrv are null until then.
    @ViewInject(R.id.main_circle_lv)
    private ListView lv;
    @ViewInject(R.id.main_circle_ptrv)
    private PullToRefreshView ptrv;
    private MainCircleAdapter adapter;

    private CircleService circleService;
    // Paging state handed to every firstPage/nextPage call, sized by
    // Global.Badminton_REQUEST_COUNT; its list also backs the adapter.
    private QTPageBean<Circle> datas;
    // Resolved once in onCreateView and reused for both first-page and next-page loads.
    private String url;
    private View rootView;
    TextView titleLeftTitle;

    // Holds popup position + 1, so the four options give 1 to 4, and it is sent with every list
    // request.
    private int type = 1; // 默认显示全部话题

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView looks up the empty view through it.
        rootView = inflater.inflate(R.layout.main_circlefragment, container, false);
        try {
            // Injection must come first because initTitleLayout and initView use the injected lv
            // and ptrv.
            ViewUtils.inject(this, rootView);
            initTitleLayout(rootView);
            initView();
            url = BadmintonApp.getUrl(R.string.url_circle_list);
            circleService = new CircleService();
            // Called last so that any header refresh it starts finds url and circleService already
            // set, since onHeaderRefresh reads both.
            ptrv.headerRefreshing();
        } catch (Exception e) {
            // Failures are only logged and rootView is still returned, so the screen may be only
            // partly set up.
            LogUtils.e("异常", e);
        }
        return rootView;
    }

    private void initTitleLayout(View view) {
        titleLeftTitle = (TextView) view.findViewById(R.id.titleCenterText);
        titleLeftTitle.setVisibility(View.VISIBLE);
        titleLeftTitle.setText(R.string.main_circle_title);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
        // indicator would have empty bounds and not show.
        Drawable drawable = getResources().getDrawable(R.drawable.main_circle_title_indicator);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        titleLeftTitle.setCompoundDrawables(null, null, drawable, null);
        // The padding is in raw pixels, not dp.
        titleLeftTitle.setCompoundDrawablePadding(15);
        titleLeftTitle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onClickTitle();
            }
        });

        ImageView titleRightIV2 = (ImageView) view.findViewById(R.id.titleRightIV2);
        titleRightIV2.setVisibility(View.VISIBLE);
        titleRightIV2.setImageResource(R.drawable.main_circle_add);
        titleRightIV2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddCircleActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onClickTitle() {
        try {
            // The list order sets the type number: each option's index + 1 becomes the type.
            List<String> options = new ArrayList<String>();
            options.add("全部话题");
            options.add("热门话题");
            options.add("附近话题");
            options.add("我的话题");
            View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_popup_window, null);
            CustomDoctorOptionPopupWindow cdopw = new CustomDoctorOptionPopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, options);
            cdopw.setmQTOnItemSelected(new CustomDoctorOptionPopupWindow.QTOnItemSelected() {

                public void selected(int position) {
                    try {
                        // Picking "附近话题" (position 2) sets type 3, shows the title for type 3,
                        // then reloads from the first page with the new filter.
                        MainCircleFragment.this.type = position + 1;
                        titleLeftTitle.setText(Circle.getTypeFromPosition(position + 1));
                        ptrv.headerRefreshing();
                    } catch (Exception e) {
                        LogUtils.e("异常", e);
                    }
                }
            });
            cdopw.showAsDropDown(titleLeftTitle, 0, 0);
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    /** 初始化 */
    private void initView() {
        try {
            ptrv.setOnHeaderRefreshListener(MainCircleFragment.this);
            ptrv.setOnFooterRefreshListener(MainCircleFragment.this);
            // The helper finds a Circle's index in a list by matching id, returning -1 when
            // nothing matches; null entries or a null target never match.
            datas = new QTPageBean<Circle>(Global.Badminton_REQUEST_COUNT, new IQTPageBeanHelper<Circle>() {

                public int getPosition(List<Circle> list, Circle t) {
                    for (int i = 0; i < list.size(); i++) {
                        Circle circle = list.get(i);
                        if (circle != null && t != null) {
                            if (t.getId() == circle.getId()) {
                                return i;
                            }
                        }
                    }
                    return -1;
                }
            });
            // The adapter is built once over datas.getDatas(), and refreshView only notifies it,
            // so the loads must change that same list for rows to update.
            adapter = new MainCircleAdapter(getActivity(), datas.getDatas(), R.layout.main_circle_lv_item);
            lv.setAdapter(adapter);
            // The empty view shows whenever the adapter has no rows.
            lv.setEmptyView(rootView.findViewById(R.id.main_circle_lv_empty));
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    // 上拉加载
    public void onFooterRefresh(PullToRefreshView view) {
        // Requests the next page for the current type and location; every outcome ends the footer
        // animation.
        circleService.nextPage(datas, type, AppHolder.latitude, AppHolder.longitude, url,
                new BaseServiceCallBack<List<Circle>>() {

                    public void onSuccess(List<Circle> obj) {
                        refreshView();
                        ptrv.onFooterRefreshComplete();
                    }

                    public void onFailed(int type, String showMessage, String detailMessage) {
                        // The spinner is stopped before the error is handled, so it never stays
                        // stuck. Here type is the error kind, shadowing the fragment's type field.
                        ptrv.onFooterRefreshComplete();
                        switch (type) {
                            case ERROR_TYPE_NET:
                                DialogManager.showToast(getActivity(), "网络异常");
                                break;

                            case ERROR_TYPE_SESSION_TIMEOUT:
                                ActivityUtil.reLogin(getActivity());
                                break;

                            default:
                                DialogManager.showToast(getActivity(), showMessage);
                                break;
                        }
                    }

                    public void onCancel() {
                        // A cancelled request must also end the footer animation, or the footer
                        // would keep spinning.
                        ptrv.onFooterRefreshComplete();
                    }
                });
    }

    // 下拉刷新
    public void onHeaderRefresh(PullToRefreshView view) {
        // Requests the first page for the current type. This runs on a pull and also after each
        // filter change.
        circleService.firstPage(datas, type, AppHolder.latitude, AppHolder.longitude, url,
                new BaseServiceCallBack<List<Circle>>() {

                    public void onSuccess(List<Circle> obj) {
                        refreshView();
                        // Only a successful load updates the header's "更新于:" label with the
                        // current month-day and time.
                        ptrv.onHeaderRefreshComplete("更新于:" + DateUtil.getCurrentTime("MM-dd HH:mm:ss"));
                    }

                    public void onFailed(int type, String showMessage, String detailMessage) {
                        // A failed load ends the header without a new timestamp, then handles the
                        // error the same way as the footer path.
                        ptrv.onHeaderRefreshComplete();
                        switch (type) {
                            case ERROR_TYPE_NET:
                                DialogManager.showToast(getActivity(), "网络异常");
                                break;

                            case ERROR_TYPE_SESSION_TIMEOUT:
                                ActivityUtil.reLogin(getActivity());
                                break;

                            default:
                                DialogManager.showToast(getActivity(), showMessage);
                                break;
                        }
                    }

                    public void onCancel() {
                        ptrv.onHeaderRefreshComplete();
                    }
                });
    }

    private void refreshView() {
        try {
            // adapter stays null if initView threw, so the check stops a later load from failing
            // here.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    // An inner class, so it uses the fragment's getActivity, getResources and circleService.
    class MainCircleAdapter extends CommonAdapter<Circle> implements Refreshable {
        /**
         * When false, convert skips loading the avatar and the image grid, so recycled rows keep
         * their old images; true by default.
         */
        public boolean mRefreshable = true;
        /**
         * These two icons are shared by every row. Field initialisers run before the constructor
         * body, so the setBounds calls there reach them.
         */
        private Drawable drawableClick = getResources().getDrawable(R.drawable.circle_detail_favour_icon_click);
        private Drawable drawableUnClick = getResources().getDrawable(R.drawable.circle_detail_favour_icon_unclick);

        public MainCircleAdapter(Context context, List<Circle> datas, int resId) {
            super(context, datas, resId);
            // One 18×17 dp rect, converted to pixels, bounds both like icons, because
            // setCompoundDrawables draws with those bounds.
            Rect rect = new Rect(0, 0, AndroidUtil.dp2px(getActivity(), 18), AndroidUtil.dp2px(getActivity(), 17));
            drawableClick.setBounds(rect);
            drawableUnClick.setBounds(rect);
        }

        public void setRefreshable(boolean refreshable) {
            this.mRefreshable = refreshable;
        }

        @Override
        public View convert(ViewHolder viewHolder, final Circle t, int position) {
            // A null item leaves the row unchanged.
            if (t == null) {
                return viewHolder.convertView;
            }
            try {
                // Every view lookup is null-checked, so a layout without one of these views is
                // still bound.
                if (viewHolder.get(R.id.main_circle_lv_item_ll) != null) {
                    viewHolder.get(R.id.main_circle_lv_item_ll).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                            // Tapping the row opens the detail screen with this Circle under the
                            // "Circle" key; the comment label below does the same.
                            intent.putExtra("Circle", t);
                            startActivity(intent);
                        }
                    });
                }
                // 头像
                if (mRefreshable && viewHolder.get(R.id.main_circle_lv_item_head_iv) != null) {
                    BadmintonApp.displayImage(((ImageView) viewHolder.get(R.id.main_circle_lv_item_head_iv)),
                            t.getAuthor_img_url(), R.drawable.app_default_team);
                }
                // 作者名字
                if (viewHolder.get(R.id.main_circle_lv_item_name) != null) {
                    ((TextView) viewHolder.get(R.id.main_circle_lv_item_name)).setText(t.getAuthor_name());
                }
                // 发布于（x）之前
                if (viewHolder.get(R.id.main_circle_lv_item_time) != null) {
                    ((TextView) viewHolder.get(R.id.main_circle_lv_item_time)).setText(TimeUtil.getTimeAgo(t
                            .getPublish_time()) + "");
                }
                // 正文
                if (viewHolder.get(R.id.main_circle_lv_item_content) != null) {
                    ((TextView) viewHolder.get(R.id.main_circle_lv_item_content)).setText(t.getContent());
                }
                // 图片集
                if (mRefreshable && viewHolder.get(R.id.main_circle_lv_item_imgs) != null) {
                    GridView gv = (GridView) viewHolder.get(R.id.main_circle_lv_item_imgs);
                    // A new image adapter is made for each bind, so a recycled grid never shows
                    // the previous post's images.
                    CircleDetailImgAdapter imgsAdapter = new CircleDetailImgAdapter(getActivity(), t.getImgs(),
                            R.layout.circle_detail_gv_item);
                    gv.setAdapter(imgsAdapter);
                }

                // 距离
                if (viewHolder.get(R.id.main_circle_lv_item_distance) != null) {
                    ((TextView) viewHolder.get(R.id.main_circle_lv_item_distance)).setText(t.getDistance());
                }
                // 城市
                if (viewHolder.get(R.id.main_circle_lv_item_city) != null) {
                    ((TextView) viewHolder.get(R.id.main_circle_lv_item_city)).setText(t.getCity());
                }

                // 赞个数
                if (viewHolder.get(R.id.main_circle_lv_item_favour) != null) {
                    final TextView favour = (TextView) viewHolder.get(R.id.main_circle_lv_item_favour);
                    // A count of zero shows the "赞" label instead, for example 0 gives "赞" and 3
                    // gives "3".
                    favour.setText(t.getFavour_count() == 0 ? "赞" : String.valueOf(t.getFavour_count()));
                    // Both branches set an icon, so a recycled row never keeps the previous post's
                    // like state.
                    if (t.isFavoured()) {
                        favour.setCompoundDrawables(drawableClick, null, null, null);
                    } else {
                        favour.setCompoundDrawables(drawableUnClick, null, null, null);
                    }
                    // The tap changes the Circle and the label at once, before the request goes
                    // out. The callback is empty, so the server's reply never changes what is
                    // shown.
                    viewHolder.get(R.id.main_circle_lv_item_favour).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            try {
                                // For example, a liked post with count 1 becomes unliked with
                                // count 0, shows "赞", and sends 0. An unliked post with count 0
                                // becomes liked, shows "1", and sends 1.
                                if (t.isFavoured()) {
                                    t.setFavoured(false);
                                    t.setFavour_count(t.getFavour_count() - 1);
                                    favour.setText(t.getFavour_count() == 0 ? "赞" : String
                                            .valueOf(t.getFavour_count()));
                                    favour.setCompoundDrawables(drawableUnClick, null, null, null);
                                    // Sends 0 when clearing the like; the other branch sends 1
                                    // when setting it.
                                    circleService.favour(t.getId(), 0,
                                            BadmintonApp.getUrl(R.string.url_circle_favour),
                                            new BaseServiceCallBack<Object>() {
                                            });
                                } else {
                                    t.setFavoured(true);
                                    t.setFavour_count(t.getFavour_count() + 1);
                                    favour.setText(t.getFavour_count() == 0 ? "赞" : String
                                            .valueOf(t.getFavour_count()));
                                    favour.setCompoundDrawables(drawableClick, null, null, null);
                                    circleService.favour(t.getId(), 1,
                                            BadmintonApp.getUrl(R.string.url_circle_favour),
                                            new BaseServiceCallBack<Object>() {
                                            });
                                }
                            } catch (Exception e) {
                                LogUtils.e("异常", e);
                            }
                        }
                    });
                }
                // 评论
                if (viewHolder.get(R.id.main_circle_lv_item_comment) != null) {
                    ((TextView) viewHolder.get(R.id.main_circle_lv_item_comment)).setText(t.getComment_count() == 0 ? "评论"
                            : String.valueOf(t.getComment_count()));
                    // Tapping the comment count opens the same detail screen as tapping the row.
                    viewHolder.get(R.id.main_circle_lv_item_comment).setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                            intent.putExtra("Circle", t);
                            startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
                // Errors are only logged, and the row is returned possibly half bound.
                LogUtils.e("异常", e);
            }
            return viewHolder.convertView;
        }
    }
}
