/*
 * Reply to a topic, holding ids for the topic, the comment and the person replied to, plus the
 * time, the commenter's name and avatar, and the text. The fields are public and also have getters
 * and setters, so both routes change the same value. Strings start as null, and the ids and time
 * start as 0.
 */
package com.telretra.badminton.entity.pojo;

import java.io.Serializable;

/**
 * 话题的回复 评论
 */
public class Comment extends BaseIN implements Serializable {

	/** 晒单的ID */
	public long share_id;

	/** 评论的ID */
	public long comment_id;

	/** 评论所在的时间 */
	public long comment_time;

	/** 评论者的头像 */
	public String comment_img_url;

	/** 被评论者的ID */
	public long reply_id;

	/** 评论者的名字 */
	public String comment_name;

	/** 被评论者的名字,为空表示是这个话题的直接评论,可用来区分显示类型 */
	public String reply_name;

	/** 评论的内容 */
	public String comment_content;

	public long getShare_id() {

		return share_id;
	}

	public void setShare_id(long share_id) {

		this.share_id = share_id;
	}

	public long getComment_id() {

		return comment_id;
	}

	public void setComment_id(long comment_id) {

		this.comment_id = comment_id;
	}

	public long getComment_time() {

		return comment_time;
	}

	public void setComment_time(long comment_time) {

		this.comment_time = comment_time;
	}

	public long getReply_id() {

		return reply_id;
	}

	public void setReply_id(long reply_id) {

		this.reply_id = reply_id;
	}

	public String getComment_name() {

		return comment_name;
	}

	public void setComment_name(String comment_name) {

		this.comment_name = comment_name;
	}

	public String getComment_img_url() {

		return comment_img_url;
	}

	public void setComment_img_url(String comment_img_url) {

		this.comment_img_url = comment_img_url;
	}

	public String getComment_content() {

		return comment_content;
	}

	public void setComment_content(String comment_content) {

		this.comment_content = comment_content;
	}

	/**
	 * Returned as stored and null until set, so a test for the "empty" case described on the field
	 * has to cover null as well as an empty string.
	 */
	public String getReply_name() {

		return reply_name;
	}

	public void setReply_name(String reply_name) {

		this.reply_name = reply_name;
	}
}
