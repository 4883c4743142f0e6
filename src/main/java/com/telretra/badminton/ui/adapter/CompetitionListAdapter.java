/*
 * Drives a pinned-header expandable list of competitions. Each group is a CompetitionGroup from a
 * QTPageBean, and its status string picks a header image. Each child is a Competition row with
 * image, title, city, time and a follow checkbox. A row tap by a logged-in user opens the
 * competition detail screen at a start position chosen from the group's status; otherwise the user
 * is sent to log in again. Ticking the checkbox flips the follow flag at once and sends it through
 * CompetitionService, and a failed request reverts the flag and redraws.
 */
package com.telretra.badminton.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telretra.badminton.AppHolder;
import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.operation.CompetitionGroup;
import com.telretra.badminton.entity.pojo.Competition;
import com.telretra.badminton.lib.view.PinnedExpandableListView;
import com.telretra.badminton.service.BaseServiceCallBack;
import com.telretra.badminton.service.CompetitionService;
import com.telretra.badminton.ui.activity.CompetitionDetailActivity;
import com.telretra.badminton.util.ActivityUtil;
import com.telretra.badminton.util.QTPageBean;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

@SuppressLint("InflateParams")
public class CompetitionListAdapter extends BaseExpandableListAdapter
        implements PinnedExpandableListView.PinnedHeaderAdapter {

    /**
     * Paged groups from the caller, held by reference and read through size() and get(int).
     */
    private QTPageBean<CompetitionGroup> datas;
    /**
     * The hosting activity, used for inflating rows, starting the detail screen and triggering the
     * re-login flow.
     */
    private Activity mContext;
    /**
     * Endpoint for follow requests, resolved once in the constructor from
     * R.string.url_competition_attentional.
     */
    private String url;
    /**
     * One service instance is shared by every follow request this adapter sends.
     */
    private CompetitionService competitionService;

    public CompetitionListAdapter(Activity context, QTPageBean<CompetitionGroup> datas) {
        mContext = context;
        this.datas = datas;
        url = BadmintonApp.getUrl(R.string.url_competition_attentional);
        competitionService = new CompetitionService();
    }

    @Override
    public int getGroupCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (datas != null) {
            // A group's child count is the size of its cList, or 0 when datas, the group or cList
            // is null.
            CompetitionGroup csg = datas.get(groupPosition);
            if (csg != null && csg.getcList() != null)
                return csg.getcList().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return datas != null ? datas.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (datas != null) {
            CompetitionGroup csg = datas.get(groupPosition);
            if (csg != null) {
                return csg.getcList().get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are positions, so hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        try {
            GroupViewHolder holder = null;
            // Only a fresh row is inflated and its image view looked up; a recycled row already
            // holds its holder in the tag.
            if (convertView == null) {
                // 加载布局文件并缓存
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.competitionlist_all_elv_group, null);

                // 加载包含的控件
                holder = new GroupViewHolder();
                holder.groupImageView = (ImageView) convertView
                        .findViewById(R.id.competitionlist_all_group_iv);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            CompetitionGroup cg = (CompetitionGroup) getGroup(groupPosition);
            // Only these three status texts set an image; any other status, or null, leaves the
            // image view as it already was.
            if (cg.getStatus() != null && cg.getStatus().equals("精彩回顾")) {
                holder.groupImageView
                        .setImageResource(R.drawable.competitionlist_jchg);
            }
            if (cg.getStatus() != null && cg.getStatus().equals("今日比赛")) {
                holder.groupImageView
                        .setImageResource(R.drawable.competitionlist_jrbs);
            }
            if (cg.getStatus() != null && cg.getStatus().equals("即将开赛")) {
                holder.groupImageView
                        .setImageResource(R.drawable.competitionlist_jjks);
            }
        } catch (Exception e) {
            // Errors are logged and the row is still returned so that the list keeps drawing.
            LogUtils.e("异常", e);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            ChildViewHolder holder = null;
            if (convertView == null) {
                // 加载布局文件并缓存
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.competitionlist_all_elv_child, null);

                // 加载包含的控件
                holder = new ChildViewHolder();
                holder.ll = (LinearLayout) convertView
                        .findViewById(R.id.competitionlist_all_child_ll);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.competitionlist_all_child_icon);
                holder.title = (TextView) convertView
                        .findViewById(R.id.competitionlist_all_child_title);
                holder.city = (TextView) convertView
                        .findViewById(R.id.competitionlist_all_child_city);
                holder.time = (TextView) convertView
                        .findViewById(R.id.competitionlist_all_child_time);
                holder.support = (CheckBox) convertView
                        .findViewById(R.id.competitionlist_all_child_support);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The competition is final so that both listeners below act on the competition bound
            // in this pass.
            final Competition c = (Competition) getChild(groupPosition,
                    childPosition);

            if (c != null) {
                holder.title.setText(c.getTitle());
                holder.city.setText(c.getCity());
                holder.time.setText(c.getTime());
                LogUtils.e("displayImage   c.getImg_url():" + c.getImg_url());
                BadmintonApp.displayImage(holder.icon,
                        c.getImg_url(),
                        R.drawable.app_default_team);
                // The checkbox is set from the model on every bind, so a recycled row never shows
                // the previous competition's follow state.
                holder.support.setChecked(c.isIs_attentional());
                if (holder.ll != null) {
                    // Only the position indices are captured here; goToDetail looks the
                    // competition up again when the tap happens.
                    holder.ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opening the details requires a logged-in session; without one,
                            // ActivityUtil.reLogin is called with the hosting activity.
                            if (AppHolder.logined) {
                                goToDetail(groupPosition, childPosition);
                            } else {
                                ActivityUtil.reLogin(mContext);
                            }
                        }
                    });
                }

                // A final copy of the checkbox lets the listener set its state.
                final CheckBox cb = holder.support;
                if (holder.support != null) {
                    holder.support.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The model is flipped first. The checkbox then shows that value,
                            // overriding its own click toggle, and the request sends the same
                            // value. A failed request flips the model back.
                            c.setIs_attentional(!c.isIs_attentional());
                            cb.setChecked(c.isIs_attentional());
                            setAttentional(c, c.isIs_attentional());
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any error while binding is logged and the row is returned as it stands.
            LogUtils.e("错误",e);
        }
        return convertView;
    }

    /**
     * 跳转赛事详情页面
     */
    private void goToDetail(int groupPosition, int childPosition) {
        // Finds the competition and its group from the positions, passes the id as a string, and
        // picks InitPosition from the group status: empty gives 4, "即将开赛" gives 0, "精彩回顾" gives 6,
        // and anything else gives 4. For example, a competition with id 17 under "即将开赛" opens with
        // CompetitionId "17" and InitPosition 0.
        try {
            Competition c = (Competition) getChild(groupPosition,
                    childPosition);
            CompetitionGroup cg = (CompetitionGroup) getGroup(groupPosition);
            Intent intent = new Intent(mContext,
                    CompetitionDetailActivity.class);
            intent.putExtra("CompetitionId", String.valueOf(c.getId()));
            String status = cg.getStatus();
            if (TextUtils.isEmpty(status)) {
                intent.putExtra("InitPosition", 4);
            } else if (status.equals("即将开赛")) {
                intent.putExtra("InitPosition", 0);
            } else if (status.equals("精彩回顾")) {
                intent.putExtra("InitPosition", 6);
            } else {
                intent.putExtra("InitPosition", 4);// 今日比赛
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    /**
     * 设置/取消关注赛事
     */
    private void setAttentional(final Competition c, final boolean attentional) {
        // Sends the competition id, with "1" to follow or "0" to unfollow, to the stored url. Only
        // failure is handled here; on success the already flipped flag simply stays.
        competitionService.setAttentionalForCompetition(
                String.valueOf(c.getId()), attentional ? "1" : "0", url,
                new BaseServiceCallBack<Object>() {
                    @Override
                    public void onFailed(int errorType, String showMessage, String detailMessage) {
                        // The server kept the old state, so the row shows it again.
                        c.setIs_attentional(!attentional);
                        // Rebinding makes getChildView call setChecked with the restored flag, so
                        // the checkbox matches the model again.
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are reported selectable, while the actual tap handling lives in the listener on
        // the row layout.
        return true;
    }

    @Override
    public int getPinnedHeaderState(int groupPosition, int childPosition) {
        // The same state is returned for every group and child position.
        return PINNED_HEADER_VISIBLE;// 使的悬浮框可见，否则会被图片遮住
    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition,
            int childPosition, int alpha) {
        try {
            // Gives the pinned header the same status-based image that getGroupView chooses for
            // this group. A negative group position leaves the header untouched.
            ImageView imageView = (ImageView) header
                    .findViewById(R.id.competitionlist_all_group_iv);
            if (groupPosition >= 0) {
                CompetitionGroup cg = (CompetitionGroup) getGroup(groupPosition);
                if (cg.getStatus() != null && cg.getStatus().equals("精彩回顾")) {
                    imageView
                            .setImageResource(R.drawable.competitionlist_jchg);
                }
                if (cg.getStatus() != null && cg.getStatus().equals("今日比赛")) {
                    imageView
                            .setImageResource(R.drawable.competitionlist_jrbs);
                }
                if (cg.getStatus() != null && cg.getStatus().equals("即将开赛")) {
                    imageView
                            .setImageResource(R.drawable.competitionlist_jjks);
                }
            }
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
    }

    static class GroupViewHolder {
        ImageView groupImageView;
    }

    static class ChildViewHolder {
        LinearLayout ll;
        ImageView icon;
        TextView title;
        TextView city;
        TextView time;
        CheckBox support;
    }

    /**
     * Both methods belong to the pinned-header interface: this adapter reports no last-child view
     * and no index list.
     */
    @Override
    public boolean getChildLastView(int childPosition) {
        return false;
    }

    @Override
    public List<String> getIndexList() {
        return null;
    }

}
