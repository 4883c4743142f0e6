/*
 * Replacement of the app's HTTP backend, written for this app: mini competitions ("小型比赛")
 * that users create. Team matches (a fixture between two leaders' teams, scenes added and
 * removed by them, rosters and scene players set by each leader) and personal matches (one scene).
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.LongNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Refusal;
import stubserver.BackendServer.Req;
import stubserver.Store.Fixture;
import stubserver.Store.Scene;
import stubserver.Store.Team;
import stubserver.Store.User;

class MiniApi {

	private static final String SINGLES = "单打每方只能有一名队员";

	private final Store store;

	MiniApi(Store store) {
		this.store = store;
	}

	void register(Map<String, Api> apis) {
		apis.put("competition_mini_competition_team_list", this::teamList);
		apis.put("competition_mini_competition_person_list", this::personList);
		apis.put("competition_add_mini_team_competition", this::addTeamMatch);
		apis.put("competition_add_mini_person_competition", this::addPersonMatch);
		apis.put("competition_get_mini_competition_detail", this::detail);
		apis.put("competition_edit_user_mini_competition_team", this::editRoster);
		apis.put("competition_edit_user_mini_competition_team_scene", this::editScenePlayers);
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** LEADER and/or PLAYER of a team match (it has no referees, its sides no coach), else AUDIENCE. */
	private String identity(Fixture f, Long uid) {
		return store.identity(Collections.<Long>emptyList(), Arrays.asList(f.team1, f.team2), uid);
	}

	/** The side of the match the user leads, or null. */
	private Team ledSide(Fixture f, long uid) {
		Team t1 = store.teams.get(f.team1);
		Team t2 = store.teams.get(f.team2);
		return t1.leaderId == uid ? t1 : t2.leaderId == uid ? t2 : null;
	}

	/** The team mini match the parameter names; an unknown one is refused with code 4. */
	private Fixture miniFixture(Req req, String key) throws Refusal {
		Fixture f = store.miniFixture(req.num(key, 0));
		if (f == null) {
			throw new Refusal(BackendServer.notFound("不存在该比赛"));
		}
		return f;
	}

	private ObjectNode teamList(Req req) {
		List<Fixture> list = new ArrayList<Fixture>();
		for (Fixture f : store.fixtures.values()) {
			if (f.mini) {
				list.add(f);
			}
		}
		Collections.reverse(list);
		ArrayNode all = Views.arr();
		for (Fixture f : list) {
			ObjectNode n = all.addObject();
			n.put("id", f.id);
			n.put("name", f.title);
			n.put("time", time(f.created));
			n.put("img_url1", req.img(store.teams.get(f.team1).img));
			n.put("img_url2", req.img(store.teams.get(f.team2).img));
			n.put("identity", identity(f, req.userId));
		}
		return BackendServer.list(Views.page(all, req));
	}

	private ObjectNode personList(Req req) {
		List<Scene> list = new ArrayList<Scene>();
		for (Scene s : store.scenes.values()) {
			if (s.fixtureId == 0) {
				list.add(s);
			}
		}
		Collections.reverse(list);
		ArrayNode all = Views.arr();
		for (Scene s : list) {
			Long uid = req.userId;
			boolean player = uid != null && (uid == s.creatorId || uid == s.t1a || uid == s.t1b || uid == s.t2a || uid == s.t2b);
			ObjectNode n = all.addObject();
			n.put("id", s.id);
			n.put("name", s.title);
			n.put("time", time(s.created));
			n.put("img_url1", req.img(store.teams.get(s.team1).img));
			n.put("img_url2", req.img(store.teams.get(s.team2).img));
			n.put("identity", player ? "PLAYER" : "AUDIENCE");
		}
		return BackendServer.list(Views.page(all, req));
	}

	private static int number(String text, int def) {
		text = text.replaceAll("[^0-9]", "");
		return text.isEmpty() ? def : Integer.parseInt(text);
	}

	private ObjectNode addTeamMatch(Req req) throws Refusal {
		User me = req.user();
		User opponent = store.users.get(req.num("smallSchedule.opponent_leader_id", 0));
		if (opponent == null) {
			return BackendServer.fail("请选择对方队长");
		}
		if (opponent == me) {
			return BackendServer.fail("对方队长不能是自己");
		}
		int inningCount = number(req.p("smallSchedule.inning_count"), 3);
		int totalScore = number(req.p("smallSchedule.score_count"), 21);
		if (inningCount < 1 || totalScore < 1) {
			return BackendServer.fail("局数或分数无效");
		}
		Fixture f = new Fixture();
		f.id = store.nextId();
		f.mini = true;
		f.created = System.currentTimeMillis();
		f.title = req.has("smallSchedule.title") ? req.p("smallSchedule.title") : me.nickName + "_" + time(f.created);
		f.area = req.p("smallSchedule.addr");
		f.time = time(f.created);
		f.inningCount = inningCount;
		f.totalScore = totalScore;
		f.maxScore = totalScore + 9;
		f.team1 = store.newTeam(me.nickName + "队", me.img, me.id, me.id).id;
		f.team2 = store.newTeam(opponent.nickName + "队", opponent.img, opponent.id, opponent.id).id;
		store.fixtures.put(f.id, f);
		return BackendServer.ok(LongNode.valueOf(f.id));
	}

	private ObjectNode addPersonMatch(Req req) throws Refusal {
		User me = req.user();
		String type = req.p("competition_type");
		if (Store.typeName(type).isEmpty()) {
			return BackendServer.fail("请选择比赛类型");
		}
		long[] p1 = ids(req.p("smallSchedule.team1_players"));
		long[] p2 = ids(req.p("smallSchedule.team2_players"));
		boolean doubles = Store.isDoubles(type);
		if (!doubles && (p1[1] != 0 || p2[1] != 0)) {
			return BackendServer.fail(SINGLES);
		}
		Set<Long> seen = new LinkedHashSet<Long>();
		for (long id : new long[] { p1[0], p1[1], p2[0], p2[1] }) {
			if (id == 0) {
				continue;
			}
			if (!store.users.containsKey(id)) {
				return BackendServer.fail("队员不存在");
			}
			if (!seen.add(id)) {
				return BackendServer.fail("同一名队员不能出现两次");
			}
		}
		if (p1[0] == 0 || p2[0] == 0 || (doubles && (p1[1] == 0 || p2[1] == 0))) {
			return BackendServer.fail("请选择参赛队员");
		}
		Team t1 = store.newTeam(sideName(p1), store.users.get(p1[0]).img, p1[0], p1);
		Team t2 = store.newTeam(sideName(p2), store.users.get(p2[0]).img, p2[0], p2);
		Scene s = store.newScene(0, type, 3, 21, 30, t1.id, t2.id);
		s.t1a = p1[0];
		s.t1b = p1[1];
		s.t2a = p2[0];
		s.t2b = p2[1];
		s.creatorId = me.id;
		s.created = System.currentTimeMillis();
		s.title = req.has("smallSchedule.title") ? req.p("smallSchedule.title") : me.nickName + "_" + time(s.created);
		s.area = req.p("smallSchedule.addr");
		return BackendServer.ok(LongNode.valueOf(s.id));
	}

	private String sideName(long[] ids) {
		return ids[1] > 0 ? store.userName(ids[0]) + "/" + store.userName(ids[1]) : store.userName(ids[0]);
	}

	/** "id1,id2" -> two ids (0 where missing). */
	private static long[] ids(String text) {
		long[] r = new long[2];
		String[] v = text.split(",");
		for (int i = 0; i < 2 && i < v.length; i++) {
			r[i] = v[i].trim().isEmpty() ? 0 : Long.parseLong(v[i].trim());
		}
		return r;
	}

	private ObjectNode detail(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Fixture f = miniFixture(req, "info.id");
		String identity = identity(f, uid);
		if (req.has("add_scene")) {
			String type = req.p("add_scene");
			if (Store.typeName(type).isEmpty()) {
				return BackendServer.fail("比赛类型无效");
			}
			if (identity.equals("AUDIENCE")) {
				return BackendServer.fail("只有参赛队员可以添加比赛");
			}
			Scene s = store.newScene(f.id, type, f.inningCount, f.totalScore, f.maxScore, f.team1, f.team2);
			f.scenes.add(s.id);
		}
		if (req.has("delete_scene")) {
			long sid = req.num("delete_scene", 0);
			Scene s = store.scenes.get(sid);
			if (s == null || s.fixtureId != f.id) {
				return BackendServer.fail("该场比赛不存在");
			}
			if (ledSide(f, uid) == null) {
				return BackendServer.fail("只有队长可以删除比赛");
			}
			if (!Store.sceneStatus(s).equals("未开始")) {
				return BackendServer.fail("比赛已开始，不能删除");
			}
			f.scenes.remove(Long.valueOf(sid));
			store.scenes.remove(sid);
		}
		ObjectNode n = Views.fixtureWithScenes(store, f, req);
		n.put("identity", identity);
		return BackendServer.ok(n);
	}

	/** strs = all user ids of the leader's roster, "3,7,9". */
	private ObjectNode editRoster(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Fixture f = miniFixture(req, "smallSchedule.id");
		Team side = ledSide(f, uid);
		if (side == null) {
			return BackendServer.fail("只有队长可以修改队员");
		}
		Team other = side.id == f.team1 ? store.teams.get(f.team2) : store.teams.get(f.team1);
		Set<Long> roster = new LinkedHashSet<Long>();
		for (String v : req.p("strs").split(",")) {
			if (v.trim().isEmpty()) {
				continue;
			}
			long id = Long.parseLong(v.trim());
			if (!store.users.containsKey(id)) {
				return BackendServer.fail("队员不存在");
			}
			if (other.members.contains(id)) {
				return BackendServer.fail(store.userName(id) + "已在对方队伍中");
			}
			roster.add(id);
		}
		side.members.clear();
		side.members.addAll(roster);
		return BackendServer.ok();
	}

	/** strs = "p1Id,p2Id" for the leader's side of one scene. */
	private ObjectNode editScenePlayers(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Scene s = store.scenes.get(req.num("competitionMatch.id", 0));
		Fixture f = s == null ? null : store.miniFixture(s.fixtureId);
		if (f == null) {
			return BackendServer.notFound("不存在该场比赛");
		}
		Team side = ledSide(f, uid);
		if (side == null) {
			return BackendServer.fail("只有队长可以修改参赛队员");
		}
		if (!Store.sceneStatus(s).equals("未开始")) {
			return BackendServer.fail("比赛已开始，不能修改");
		}
		long[] p = ids(req.p("strs"));
		if (!Store.isDoubles(s.type) && p[1] != 0) {
			return BackendServer.fail(SINGLES);
		}
		if ((p[0] > 0 && !side.members.contains(p[0])) || (p[1] > 0 && !side.members.contains(p[1]))) {
			return BackendServer.fail("所选队员不在本队");
		}
		if (p[0] > 0 && p[0] == p[1]) {
			return BackendServer.fail("同一名队员不能出现两次");
		}
		if (side.id == s.team1) {
			s.t1a = p[0];
			s.t1b = p[1];
		} else {
			s.t2a = p[0];
			s.t2b = p[1];
		}
		return BackendServer.ok();
	}
}
