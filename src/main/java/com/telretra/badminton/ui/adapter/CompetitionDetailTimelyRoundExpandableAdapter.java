/*
 * Feeds an expandable list with one group per Round, headed by the round's name, and one child row
 * per TeamCombat in that round. Each child row shows both teams' logos and names, an area code and
 * the score. Every accessor guards against a null list, a null round, a null combat list and
 * out-of-range positions, returning 0 or null so the view methods can skip binding. Group and
 * child views reuse a recycled convertView through a holder stored in its tag. Tapping a child row
 * opens the combat's detail screen, passing the combat's id.
 */
package com.telretra.badminton.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telretra.badminton.BadmintonApp;
import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Round;
import com.telretra.badminton.entity.pojo.TeamCombat;
import com.telretra.badminton.ui.activity.TeamCombatDetailActivity;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 邻近页面 某轮次列表
 */
@SuppressLint("InflateParams")
public class CompetitionDetailTimelyRoundExpandableAdapter extends
        BaseExpandableListAdapter {

    /**
     * Context used both to inflate rows and to start the detail screen when a row is tapped.
     */
    private Context mContext;
    /**
     * Rounds shown as groups, kept by reference rather than copied, so edits the caller makes to
     * this list appear once the list is redrawn.
     */
    private List<Round> mList;

    public CompetitionDetailTimelyRoundExpandableAdapter(Context mContext,
            List<Round> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getGroupCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A child count is the size of the round's team_combats list. A null list, a null round, a
        // null combat list or a position past the end all give 0; for example, with 3 rounds,
        // groupPosition 5 gives 0.
        return (mList != null && mList.size() > groupPosition)
                && (mList.get(groupPosition) != null)
                && (mList.get(groupPosition).getTeam_combats() != null) ? mList
                .get(groupPosition).getTeam_combats().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList != null && mList.size() > groupPosition ? mList
                .get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of throwing for any position outside the round's combat list, and
        // getChildView treats null as nothing to bind.
        return (mList != null && mList.size() > groupPosition)
                && (mList.get(groupPosition) != null)
                && (mList.get(groupPosition).getTeam_combats() != null)
                && (mList.get(groupPosition).getTeam_combats().size() > childPosition) ? mList
                .get(groupPosition).getTeam_combats().get(childPosition)
                : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, which is why hasStableIds reports false: after the data
        // changes, the same id can name a different row.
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
            GroupViewHolder holder;
            // Only a fresh row is inflated and searched for its views; a recycled row already
            // carries its holder as its tag.
            if (convertView == null) {
                // 加载布局文件并缓存
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.competitiondetail_timely_teamcombatexpandablelistview_group, null);

                // 加载包含的控件
                holder = new GroupViewHolder();
                holder.tv = (TextView) convertView
                        .findViewById(R.id.competitiondetail_timely_teamcombatexpandablelistview_group_tv);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            // The round is null for out-of-range positions, and the row is then returned without
            // new text.
            Round r = (Round) getGroup(groupPosition);
            if (r != null) {
                if (holder.tv != null) {
                    holder.tv.setText(r.getName());
                }
            }
        } catch (Exception e) {
            // Any failure while building or binding is logged and the row is still returned, so
            // one bad item does not stop the list from drawing.
            LogUtils.e("异常", e);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            ChildViewHolder holder;
            if (convertView == null) {
                // 加载布局文件并缓存
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.competitiondetail_timely_teamcombatexpandablelistview_child, null);

                // 加载包含的控件
                holder = new ChildViewHolder();
                holder.ll = (LinearLayout) convertView
                        .findViewById(R.id.competitiondetail_timely_teamcombatexpandablelistview_child_ll);
                holder.leftiv = (ImageView) convertView
                        .findViewById(R.id.competitiondetail_timely_teamcombatexpandablelistview_child_leftiv);
                holder.lefttv = (TextView) convertView
                        .findViewById(R.id.competitiondetail_timely_teamcombatexpandablelistview_child_lefttv);
                holder.middletv1 = (TextView) convertView
                        .findViewById(R.id.competitiondetail_timely_teamcombatexpandablelistview_child_middletv1);
                holder.middletv2 = (TextView) convertView
                        .findViewById(R.id.competitiondetail_timely_teamcombatexpandablelistview_child_middletv2);
                holder.rightiv = (ImageView) convertView
                        .findViewById(R.id.competitiondetail_timely_teamcombatexpandablelistview_child_rightiv);
                holder.righttv = (TextView) convertView
                        .findViewById(R.id.competitiondetail_timely_teamcombatexpandablelistview_child_righttv);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The combat is final so that the click listener below captures the combat bound to
            // this row.
            final TeamCombat tc = (TeamCombat) getChild(groupPosition,
                    childPosition);
            if (tc != null) {
            	BadmintonApp.displayImage(holder.leftiv,
                        tc.getTeam_1_img_url(),
                        R.drawable.app_default_team);
                holder.lefttv.setText(tc.getTeam_1_name());
                holder.middletv1.setText(tc.getArea_code());
                // The score reads "score1 VS score2"; for example, scores 3 and 2 give "3 VS 2".
                holder.middletv2.setText(tc.getScore_1() + " VS "
                        + tc.getScore_2());
                BadmintonApp.displayImage(holder.rightiv,
                        tc.getTeam_2_img_url(),
                        R.drawable.app_default_team);
                holder.righttv.setText(tc.getTeam_2_name());

                // The listener is set again on each bind, replacing the one left from the row's
                // previous item, so a tap acts on the combat now shown.
                holder.ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                TeamCombatDetailActivity.class);
                        if (tc != null) {
                            // The combat is identified to the detail screen only by its id, under
                            // the extra key "TeamCombatId".
                            intent.putExtra("TeamCombatId", tc.getId());
                        }
                        mContext.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.e("异常", e);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable through the list itself; taps reach the combat only through
        // the click listener on the row's LinearLayout.
        return false;
    }

    /**
     * Holders cache the findViewById results for a row, so rebinding a recycled view skips the
     * lookups.
     */
    static class GroupViewHolder {
        TextView tv;
    }

    static class ChildViewHolder {
        LinearLayout ll;
        ImageView leftiv;
        TextView lefttv;
        ImageView arrow;
        TextView middletv1;
        TextView middletv2;
        ImageView rightiv;
        TextView righttv;
    }

}
