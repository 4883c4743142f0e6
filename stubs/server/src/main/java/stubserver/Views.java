/*
 * Replacement of the app's HTTP backend, written for this app: the JSON shapes shared by several
 * areas (User, Scene, Inning, TeamCombat). Keys are the Jackson bean names of the app's pojos.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import stubserver.BackendServer.Req;
import stubserver.Store.Fixture;
import stubserver.Store.Inning;
import stubserver.Store.Scene;
import stubserver.Store.Team;
import stubserver.Store.User;

class Views {

	static ObjectNode obj() {
		return BackendServer.MAPPER.createObjectNode();
	}

	static ArrayNode arr() {
		return BackendServer.MAPPER.createArrayNode();
	}

	/** Rows [start, start+length) of a list, by iDisplayStart / iDisplayLength. */
	static ArrayNode page(ArrayNode all, Req req) {
		long start = Math.max(0, req.num("iDisplayStart", 0));
		long length = req.num("iDisplayLength", 20);
		ArrayNode rows = arr();
		for (long i = start; i < all.size() && i < start + length; i++) {
			rows.add(all.get((int) i));
		}
		return rows;
	}

	static ObjectNode user(User u, Req req) {
		ObjectNode n = obj();
		n.put("id", u.id);
		n.put("user_code", u.userCode);
		n.put("telephone", u.telephone);
		n.put("nick_name", u.nickName);
		n.put("sex_name", u.sexName);
		n.put("signature", u.signature);
		n.put("badminton_age", u.badmintonAge);
		n.put("img_path", req.img(u.img));
		n.put("regist_time", u.registTime);
		n.put("login_type", u.loginType);
		n.put("uid", u.uid);
		return n;
	}

	/** BaseIN {id, name} of a user. */
	static ObjectNode person(Store store, long userId) {
		ObjectNode n = obj();
		n.put("id", userId);
		n.put("name", store.userName(userId));
		return n;
	}

	/** BaseINS {id, name, sex} of a user. */
	static ObjectNode personSex(Store store, long userId) {
		ObjectNode n = person(store, userId);
		User u = store.users.get(userId);
		n.put("sex", u == null ? "" : u.sexName);
		return n;
	}

	/** BaseINSI {id, name, img_url} of a user. */
	static ObjectNode personImg(User u, Req req) {
		ObjectNode n = obj();
		n.put("id", u.id);
		n.put("name", u.nickName);
		n.put("img_url", req.img(u.img));
		return n;
	}

	static ObjectNode inning(Store store, Inning i) {
		ObjectNode n = obj();
		n.put("id", i.id);
		n.put("inning_position", String.valueOf(i.position + 1));
		n.put("score_1", i.s1);
		n.put("score_2", i.s2);
		for (int k = 0; k < 4; k++) {
			if (i.p[k] > 0) {
				n.set("p" + k, person(store, i.p[k]));
			}
		}
		if (i.started && i.serve != null) {
			n.put("next_serve_position", i.serve);
		}
		return n;
	}

	/** A Scene with its current inning and all innings so far. */
	static ObjectNode scene(Store store, Scene s, Req req) {
		Team t1 = store.teams.get(s.team1);
		Team t2 = store.teams.get(s.team2);
		int[] wins = Store.inningWins(s);
		ObjectNode n = obj();
		n.put("id", s.id);
		n.put("competition_type", Store.typeName(s.type));
		n.put("status", Store.sceneStatus(s));
		n.put("current_inning_position", s.innings.size() - 1);
		n.put("inning_count", s.inningCount);
		n.put("total_score", s.totalScore);
		n.put("max_score", s.maxScore);
		n.put("score_1", wins[0]);
		n.put("score_2", wins[1]);
		n.put("team_1_id", s.team1);
		n.put("team_2_id", s.team2);
		n.put("team_1_name", t1 == null ? "" : t1.name);
		n.put("team_2_name", t2 == null ? "" : t2.name);
		n.put("team_1_img_url", t1 == null ? "" : req.img(t1.img));
		n.put("team_2_img_url", t2 == null ? "" : req.img(t2.img));
		n.put("team_1_a_id", s.t1a);
		n.put("team_1_a_name", store.userName(s.t1a));
		n.put("team_1_b_id", s.t1b);
		n.put("team_1_b_name", store.userName(s.t1b));
		n.put("team_2_a_id", s.t2a);
		n.put("team_2_a_name", store.userName(s.t2a));
		n.put("team_2_b_id", s.t2b);
		n.put("team_2_b_name", store.userName(s.t2b));
		n.put("referee_id", s.refereeId > 0 ? String.valueOf(s.refereeId) : "");
		n.put("referee_name", store.userName(s.refereeId));
		n.set("current_inning", inning(store, Store.currentInning(s)));
		ArrayNode innings = n.putArray("innings");
		for (Inning i : s.innings) {
			innings.add(inning(store, i));
		}
		return n;
	}

	/** The header of a TeamCombat: teams, pictures, area, scenes won, time, round. */
	static ObjectNode fixture(Store store, Fixture f, Req req) {
		Team t1 = store.teams.get(f.team1);
		Team t2 = store.teams.get(f.team2);
		int[] score = store.fixtureScore(f);
		ObjectNode n = obj();
		n.put("id", f.id);
		n.put("team_1_name", t1.name);
		n.put("team_2_name", t2.name);
		n.put("team_1_img_url", req.img(t1.img));
		n.put("team_2_img_url", req.img(t2.img));
		n.put("score_1", score[0]);
		n.put("score_2", score[1]);
		n.put("area_code", f.area);
		n.put("time", f.time);
		n.put("round_position", f.roundPosition);
		return n;
	}

	/** A TeamCombat with all its scenes. */
	static ObjectNode fixtureWithScenes(Store store, Fixture f, Req req) {
		ObjectNode n = fixture(store, f, req);
		ArrayNode list = n.putArray("scenes");
		for (long sid : f.scenes) {
			list.add(scene(store, store.scenes.get(sid), req));
		}
		return n;
	}
}
