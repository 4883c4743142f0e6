/*
 * Replacement of the app's HTTP backend, written for this app: live scoring of a scene (league
 * or mini). One step at a time moves the current inning on (scores, P0..P3, next serve); an
 * inning that ends is counted and the next inning opens, until the scene is won (best of
 * inning_count). Rollback undoes the last step, also across the end of an inning.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Req;
import stubserver.Store.Inning;
import stubserver.Store.Scene;
import stubserver.Store.Step;

class ScoringApi {

	private static final String PATH = "competitionMatchPath.";

	private final Store store;

	ScoringApi(Store store) {
		this.store = store;
	}

	void register(Map<String, Api> apis) {
		apis.put("competition_timely_scene_result", this::timely);
		apis.put("referee_edit_inning_score", this::step);
	}

	/** The scene's live state; with rollback 1 the last scoring step is undone first. */
	private ObjectNode timely(Req req) {
		Scene s = store.scenes.get(req.num("competitionMatch.id", 0));
		if (s == null) {
			return BackendServer.notFound("不存在该场比赛");
		}
		if (req.p("competitionMatch.rollback").equals("1")) {
			if (s.history.isEmpty()) {
				return BackendServer.fail("没有可回退的比分");
			}
			Step st = s.history.remove(s.history.size() - 1);
			if (st.openedInningId != 0) {
				s.innings.remove(s.innings.size() - 1);
			}
			for (Inning i : s.innings) {
				if (i.id == st.inningId) {
					i.restore(st.before);
				}
			}
		}
		return BackendServer.ok(Views.scene(store, s, req));
	}

	/** One step on the current inning: start (no win_team_id) or a rally won; status 2 ends the inning. */
	private ObjectNode step(Req req) {
		long inningId = req.num(PATH + "inning_id", 0);
		Scene s = store.sceneOfInning(inningId);
		if (s == null) {
			return BackendServer.fail("不存在该局");
		}
		if (Store.sceneFinished(s)) {
			return BackendServer.fail("该场比赛已结束");
		}
		Inning cur = Store.currentInning(s);
		if (cur.id != inningId) {
			return BackendServer.fail("该局已结束");
		}
		int s1 = (int) req.num(PATH + "team1_score", 0);
		int s2 = (int) req.num(PATH + "team2_score", 0);
		if (s1 < 0 || s2 < 0 || s1 > s.maxScore || s2 > s.maxScore) {
			return BackendServer.fail("比分无效");
		}
		if (req.has(PATH + "win_team_id")) {
			long win = req.num(PATH + "win_team_id", 0);
			if (!cur.started) {
				return BackendServer.fail("本局尚未开始");
			}
			if (win != 0 && win != s.team1 && win != s.team2) {
				return BackendServer.fail("得分队伍无效");
			}
		}
		Step st = new Step();
		st.inningId = cur.id;
		st.before = cur.copy();
		cur.s1 = s1;
		cur.s2 = s2;
		for (int k = 0; k < 4; k++) {
			cur.p[k] = req.num(PATH + "p" + k, 0);
		}
		if (req.has(PATH + "next_serve_position")) {
			cur.serve = req.p(PATH + "next_serve_position");
		} else if (cur.serve == null) {
			cur.serve = "P2";
		}
		cur.started = true;
		boolean ended = Store.inningFinished(s1, s2, s.totalScore, s.maxScore)
				|| (req.p(PATH + "status").equals("2") && s1 != s2);
		if (ended) {
			cur.finished = true;
			if (!Store.sceneFinished(s)) {
				Inning next = store.newInning(s.innings.size());
				s.innings.add(next);
				st.openedInningId = next.id;
			}
		}
		s.history.add(st);
		return BackendServer.ok();
	}
}
