/*
 * Binds each Round to a checkbox row showing its name, checked when the round is current, and
 * passes taps with the row position to the owning CompetitionDetailTimelyFragment.
 */
package com.telretra.badminton.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.telretra.badminton.R;
import com.telretra.badminton.entity.pojo.Round;
import com.telretra.badminton.ui.fragment.CompetitionDetailTimelyFragment;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import net.lorleto.adapter.CommonAdapter;
import net.lorleto.adapter.ViewHolder;

public class CompetitionDetailTimelyRoundAdapter extends CommonAdapter<Round> {
	/**
	 * May be null, in which case taps do nothing beyond the checkbox's own toggle.
	 */
	CompetitionDetailTimelyFragment cdtf;

	public CompetitionDetailTimelyRoundAdapter(
			CompetitionDetailTimelyFragment cdtf, Context context,
			List<Round> list, int itemLayoutId) {
		super(context, list, itemLayoutId);
		this.cdtf = cdtf;
	}

	@Override
	public View convert(ViewHolder holder, Round bean, final int position) {
		if (bean == null) {
			return holder.convertView;
		}
		// 设置item内容
		try {
			// 设置轮次名
			if (holder
					.get(R.id.competitiondetail_timely_roundlistview_roundname_cb) != null) {
				((CheckBox) holder
						.get(R.id.competitiondetail_timely_roundlistview_roundname_cb))
						.setChecked(bean.isCurrent());
				((CheckBox) holder
						.get(R.id.competitiondetail_timely_roundlistview_roundname_cb))
						.setText(bean.getName());

				// Checked state comes from the round on every bind, so a reused row does not keep
				// another round's state; the listener is replaced here with this row's position.
				holder.get(
						R.id.competitiondetail_timely_roundlistview_roundname_cb)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
								if (cdtf != null) {
									// The fragment decides what the tap means; this adapter only
									// reports which position was tapped.
									cdtf.onClickInListView(position);
								}
							}
						});
			}
		} catch (Exception e) {
			// Binding errors are logged and the row is returned as far as it was filled.
			LogUtils.e("异常", e);
		}
		return holder.convertView;
	}
}
