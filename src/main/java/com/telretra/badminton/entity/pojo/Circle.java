/*
 * Topic entry in the circle feed, holding the author, the content, location and counter details,
 * and whether the current user liked it. It also carries the topic's images and comments. String
 * fields start as empty strings, but imgs and comments start as null, so callers must check the
 * lists before use. A static helper maps a 1-based position to one of four topic type labels.
 */
package com.telretra.badminton.entity.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子中的对象
 */
public class Circle extends BaseIN implements Serializable {

	public static final String TYPE1 = "全部话题", TYPE2 = "热门话题", TYPE3 = "附近话题",
			TYPE4 = "我的话题";

	/**
	 * Positions 1 to 4 map to TYPE1 to TYPE4. Any other value, such as 0, 5 or -1, falls back to
	 * TYPE1, so positions 0 and 1 give the same label.
	 */
	public static String getTypeFromPosition(int position) {

		switch (position) {

		case 1:
			return TYPE1;
		case 2:
			return TYPE2;
		case 3:
			return TYPE3;
		case 4:
			return TYPE4;

		default:
			return TYPE1;
		}
	}

	/** 作者的类似code **/
	private long author_id;

	/** 话题内容 **/
	private String content = "";

	/** 发布时间 **/
	private long publish_time;

	/** 发布时的 所在的城市 **/
	private String city = "";

	/** 作者头像 **/
	private String author_img_url = "";

	/** 作者姓名 **/
	private String author_name = "";

	/** 距离 **/
	private String distance = "";

	/** 点赞数量 **/
	private int favour_count;

	/** 评论的数量 **/
	private int comment_count;

	/** 当前登录的用户信息是否点赞操作 **/
	private boolean favoured;

	/** 话题的图片集合 **/
	private List<String> imgs;

	/** 评论的内容 **/
	private List<Comment> comments;

	public long getAuthor_id() {

		return author_id;
	}

	public void setAuthor_id(long author_id) {

		this.author_id = author_id;
	}

	public long getPublish_time() {

		return publish_time;
	}

	public void setPublish_time(long publish_time) {

		this.publish_time = publish_time;
	}

	public String getContent() {

		return content;
	}

	public void setContent(String content) {

		this.content = content;
	}

	public String getCity() {

		return city;
	}

	public void setCity(String city) {

		this.city = city;
	}

	public String getAuthor_img_url() {

		return author_img_url;
	}

	public void setAuthor_img_url(String author_img_url) {

		this.author_img_url = author_img_url;
	}

	public String getAuthor_name() {

		return author_name;
	}

	public void setAuthor_name(String author_name) {

		this.author_name = author_name;
	}

	/**
	 * The distance is stored as a ready-made string and is not computed in this class.
	 */
	public String getDistance() {

		return distance;
	}

	public void setDistance(String distance) {

		this.distance = distance;
	}

	public int getFavour_count() {

		return favour_count;
	}

	public void setFavour_count(int favour_count) {

		this.favour_count = favour_count;
	}

	public int getComment_count() {

		return comment_count;
	}

	public void setComment_count(int comment_count) {

		this.comment_count = comment_count;
	}

	public boolean isFavoured() {

		return favoured;
	}

	public void setFavoured(boolean favoured) {

		this.favoured = favoured;
	}

	/**
	 * Null until set, unlike the string fields, because no empty list is created.
	 */
	public List<String> getImgs() {

		return imgs;
	}

	public void setImgs(List<String> imgs) {

		this.imgs = imgs;
	}

	public List<Comment> getComments() {

		return comments;
	}

	public void setComments(List<Comment> comments) {

		this.comments = comments;
	}

}
