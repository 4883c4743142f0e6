/*
 * Replacement of the app's HTTP backend, written for this app: posts ("羽球圈"). List modes all /
 * hot / nearby (by distance from the location sent) / mine, paged; new posts, likes per user,
 * comments and replies.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Refusal;
import stubserver.BackendServer.Req;
import stubserver.Store.Post;
import stubserver.Store.PostComment;
import stubserver.Store.User;

class CircleApi {

	private final Store store;

	CircleApi(Store store) {
		this.store = store;
	}

	void register(Map<String, Api> apis) {
		apis.put("circle_list", this::list);
		apis.put("add_circle", this::add);
		apis.put("circle_favour", this::favour);
		apis.put("get_circle_detail", this::detail);
		apis.put("add_circle_comment", this::comment);
	}

	private ObjectNode post(Post p, Req req, boolean withComments) {
		User author = store.users.get(p.authorId);
		ObjectNode n = Views.obj();
		n.put("id", p.id);
		n.put("author_id", p.authorId);
		n.put("content", p.content);
		n.put("publish_time", p.publishTime);
		n.put("city", p.city);
		n.put("author_img_url", author == null ? "" : req.img(author.img));
		n.put("author_name", author == null ? "" : author.nickName);
		double lat = req.dbl("courtInfo.map_lat");
		double lon = req.dbl("courtInfo.map_lon");
		boolean located = Store.hasLocation(lat, lon) && Store.hasLocation(p.latitude, p.longitude);
		n.put("distance", located ? Store.distanceText(Store.distance(lat, lon, p.latitude, p.longitude)) : "");
		n.put("favour_count", p.likes.size());
		n.put("comment_count", p.comments.size());
		n.put("favoured", req.userId != null && p.likes.contains(req.userId));
		ArrayNode imgs = n.putArray("imgs");
		for (String i : p.imgs) {
			imgs.add(req.img(i));
		}
		ArrayNode comments = n.putArray("comments");
		if (withComments) {
			for (PostComment c : p.comments) {
				User u = store.users.get(c.authorId);
				ObjectNode cn = comments.addObject();
				cn.put("id", c.id);
				cn.put("share_id", p.id);
				cn.put("comment_id", c.id);
				cn.put("comment_time", c.time);
				cn.put("comment_img_url", u == null ? "" : req.img(u.img));
				cn.put("comment_name", u == null ? "" : u.nickName);
				cn.put("reply_id", c.replyId);
				String replyName = "";
				for (PostComment r : p.comments) {
					if (r.id == c.replyId) {
						replyName = store.userName(r.authorId);
					}
				}
				cn.put("reply_name", replyName);
				cn.put("comment_content", c.content);
			}
		}
		return n;
	}

	/** The post the parameter names; an unknown one is refused with code 2. */
	private Post postNamed(Req req, String key) throws Refusal {
		Post p = store.posts.get(req.num(key, 0));
		if (p == null) {
			throw new Refusal(BackendServer.fail("该话题不存在"));
		}
		return p;
	}

	private ObjectNode list(Req req) throws Refusal {
		String type = req.has("type") ? req.p("type") : "1";
		final double lat = req.dbl("courtInfo.map_lat");
		final double lon = req.dbl("courtInfo.map_lon");
		List<Post> posts = new ArrayList<Post>();
		if (type.equals("4")) {
			long uid = req.sessionUserId();
			for (Post p : store.posts.values()) {
				if (p.authorId == uid) {
					posts.add(p);
				}
			}
		} else {
			posts.addAll(store.posts.values());
		}
		final Comparator<Post> newest = new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return Long.compare(b.publishTime, a.publishTime);
			}
		};
		Collections.sort(posts, newest);
		if (type.equals("2")) {
			Collections.sort(posts, new Comparator<Post>() {
				@Override
				public int compare(Post a, Post b) {
					return (b.likes.size() + b.comments.size()) - (a.likes.size() + a.comments.size());
				}
			});
		} else if (type.equals("3") && Store.hasLocation(lat, lon)) {
			Collections.sort(posts, new Comparator<Post>() {
				@Override
				public int compare(Post a, Post b) {
					return Double.compare(far(a), far(b));
				}

				private double far(Post p) {
					return Store.hasLocation(p.latitude, p.longitude) ? Store.distance(lat, lon, p.latitude, p.longitude) : Double.MAX_VALUE;
				}
			});
		}
		ArrayNode all = Views.arr();
		for (Post p : posts) {
			all.add(post(p, req, false));
		}
		return BackendServer.list(Views.page(all, req));
	}

	private ObjectNode add(Req req) throws Refusal {
		long uid = req.sessionUserId();
		if (!req.has("shareInfo.content")) {
			return BackendServer.fail("内容不能为空");
		}
		Post p = new Post();
		if (req.has("shareInfo.imgs")) {
			JsonNode imgs;
			try {
				imgs = BackendServer.MAPPER.readTree(req.p("shareInfo.imgs"));
			} catch (IOException e) {
				imgs = null;
			}
			if (imgs == null || !imgs.isArray()) {
				return BackendServer.fail("图片列表格式错误");
			}
			for (JsonNode i : imgs) {
				p.imgs.add(i.asText());
			}
		}
		p.id = store.nextId();
		p.authorId = uid;
		p.content = req.p("shareInfo.content");
		p.city = req.p("shareInfo.city");
		p.latitude = req.dbl("shareInfo.map_lat");
		p.longitude = req.dbl("shareInfo.map_lon");
		p.publishTime = System.currentTimeMillis();
		store.posts.put(p.id, p);
		return BackendServer.ok();
	}

	private ObjectNode favour(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Post p = postNamed(req, "shareLike.share_id");
		if (req.p("status").equals("1")) {
			p.likes.add(uid);
		} else {
			p.likes.remove(uid);
		}
		return BackendServer.ok();
	}

	private ObjectNode detail(Req req) throws Refusal {
		Post p = postNamed(req, "shareInfo.id");
		return BackendServer.ok(post(p, req, true));
	}

	private ObjectNode comment(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Post p = postNamed(req, "shareComment.share_id");
		if (!req.has("shareComment.comment_content")) {
			return BackendServer.fail("评论内容不能为空");
		}
		long replyId = req.num("shareComment.reply_id", 0);
		if (replyId != 0) {
			boolean found = false;
			for (PostComment c : p.comments) {
				found |= c.id == replyId;
			}
			if (!found) {
				return BackendServer.fail("回复的评论不存在");
			}
		}
		PostComment c = new PostComment();
		c.id = store.nextId();
		c.authorId = uid;
		c.replyId = replyId;
		c.content = req.p("shareComment.comment_content");
		c.time = System.currentTimeMillis();
		p.comments.add(c);
		return BackendServer.ok(post(p, req, true));
	}
}
