/*
 * League points table holding team names, score rows as lists of strings, and final point values,
 * all kept as strings. The three lists are public and start as empty ArrayLists, so they can also
 * be replaced directly.
 */
package com.telretra.badminton.entity.pojo;

import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联赛团队积分
 */
public class Integration implements Serializable {

	// 参加球队的名称
	public List<String> team_names = new ArrayList<String>();

	// 双方对战的结果数据
	public List<List<String>> scores = new ArrayList<List<String>>();

	/** 最终的积分数据 */
	public List<String> integrations = new ArrayList<String>();

	public List<String> getTeam_names() {

		return team_names;
	}

	public void setTeam_names(List<String> team_names) {

		this.team_names = team_names;
	}

	public List<List<String>> getScores() {

		return scores;
	}

	public void setScores(List<List<String>> scores) {

		this.scores = scores;
	}

	public List<String> getIntegrations() {

		return integrations;
	}

	public void setIntegrations(List<String> integrations) {

		this.integrations = integrations;
	}

	/**
	 * Replaces the contents of target's lists with this object's elements while keeping target's
	 * own list objects. The score rows are shared, not copied: for example, team_names [A, B]
	 * copied over a target holding [C] gives [A, B]. A null target is ignored. If target holds a
	 * null list, the error is logged, and lists handled before it may already be overwritten.
	 */
	public void copy(Integration target) {

		if (target != null) {

			try {

				target.getTeam_names().clear();
				target.getTeam_names().addAll(getTeam_names());
				target.getScores().clear();
				target.getScores().addAll(getScores());
				target.getIntegrations().clear();
				target.getIntegrations().addAll(getIntegrations());
			} catch (Exception e) {

				LogUtils.e("异常", e);
			}
		}
	}

}
