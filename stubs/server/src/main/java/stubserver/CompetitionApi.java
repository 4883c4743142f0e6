/*
 * Replacement of the app's HTTP backend, written for this app: leagues ("大型比赛"). The list by
 * date, follows, detail with the user's roles, teams, draw, live results, points tables and
 * rankings computed from the results, fixtures, line-ups (对阵表) and the referee's scene list.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Refusal;
import stubserver.BackendServer.Req;
import stubserver.Store.Competition;
import stubserver.Store.Fixture;
import stubserver.Store.Group;
import stubserver.Store.Inning;
import stubserver.Store.Round;
import stubserver.Store.Scene;
import stubserver.Store.Team;
import stubserver.Store.User;

class CompetitionApi {

	static final String UPCOMING = "即将开赛", TODAY = "今日比赛", REVIEW = "精彩回顾";

	private final Store store;

	CompetitionApi(Store store) {
		this.store = store;
	}

	void register(Map<String, Api> apis) {
		apis.put("competition_list", this::list);
		apis.put("competition_attentional", this::attentional);
		apis.put("competition_detail", this::detail);
		apis.put("competition_teams", this::teams);
		apis.put("competition_against", this::against);
		apis.put("competition_result", this::result);
		apis.put("get_integration", this::integration);
		apis.put("competition_rankings", this::rankings);
		apis.put("competition_teamcombat_result", this::teamCombat);
		apis.put("competition_conuterpart", this::counterpart);
		apis.put("competition_edit_user_counterpart", this::editCounterpart);
		apis.put("referee_scene_list", this::refereeScenes);
	}

	static String status(Competition c) {
		LocalDate today = LocalDate.now();
		if (c.start.isAfter(today)) {
			return UPCOMING;
		}
		if (c.end.isBefore(today)) {
			return REVIEW;
		}
		return TODAY;
	}

	static String timeText(Competition c) {
		return c.start.equals(c.end) ? c.start.toString() : c.start + " 至 " + c.end;
	}

	/** The league the parameter names; an unknown one is refused with code 4. */
	private Competition competition(Req req, String key) throws Refusal {
		Competition c = store.competitions.get(req.num(key, 0));
		if (c == null) {
			throw new Refusal(BackendServer.notFound("不存在该赛程"));
		}
		return c;
	}

	private ObjectNode list(Req req) {
		ArrayNode rows = Views.arr();
		for (String status : new String[] { TODAY, UPCOMING, REVIEW }) {
			ArrayNode cList = Views.arr();
			for (Competition c : store.competitions.values()) {
				if (status(c).equals(status)) {
					ObjectNode n = cList.addObject();
					n.put("id", c.id);
					n.put("title", c.title);
					n.put("city", c.city);
					n.put("time", timeText(c));
					n.put("img_url", req.img(c.img));
					n.put("is_attentional", req.userId != null && c.followers.contains(req.userId));
				}
			}
			if (cList.size() > 0) {
				ObjectNode g = rows.addObject();
				g.put("status", status);
				g.set("cList", cList);
			}
		}
		return BackendServer.list(rows);
	}

	private ObjectNode attentional(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Competition c = competition(req, "info.schedule_id");
		if (req.p("info.is_attentional").equals("1")) {
			c.followers.add(uid);
		} else {
			c.followers.remove(uid);
		}
		return BackendServer.ok();
	}

	private ObjectNode detail(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Competition c = competition(req, "info.id");
		ObjectNode n = Views.obj();
		n.put("id", c.id);
		n.put("title", c.title);
		n.put("identity", store.identity(c.referees, c.teams, uid));
		return BackendServer.ok(n);
	}

	private ObjectNode teamNode(Team t, Req req, boolean withMembers) {
		ObjectNode n = Views.obj();
		n.put("id", t.id);
		n.put("name", t.name);
		n.put("img_url", req.img(t.img));
		if (withMembers) {
			User leader = store.users.get(t.leaderId);
			n.put("leader_id", leader == null ? 0 : leader.id);
			n.put("leader_name", leader == null ? "" : leader.nickName);
			n.put("leader_sex", leader == null ? "" : leader.sexName);
			ArrayNode members = n.putArray("team_members");
			for (long m : t.members) {
				ObjectNode mn = Views.personSex(store, m);
				mn.put("leader", m == t.leaderId);
				members.add(mn);
			}
		}
		return n;
	}

	private ObjectNode teams(Req req) throws Refusal {
		Competition c = competition(req, "info.schedule_id");
		ArrayNode rows = Views.arr();
		for (long tid : c.teams) {
			rows.add(teamNode(store.teams.get(tid), req, true));
		}
		return BackendServer.list(rows);
	}

	private ObjectNode against(Req req) throws Refusal {
		Competition c = competition(req, "info.schedule_id");
		ArrayNode rows = Views.arr();
		for (Group g : c.groups) {
			ObjectNode n = rows.addObject();
			n.put("id", g.id);
			n.put("name", g.name);
			ArrayNode teams = n.putArray("teams");
			for (long tid : g.teams) {
				teams.add(teamNode(store.teams.get(tid), req, false));
			}
		}
		return BackendServer.list(rows);
	}

	private ObjectNode result(Req req) throws Refusal {
		Competition c = competition(req, "info.schedule_id");
		ArrayNode rows = Views.arr();
		for (Group g : c.groups) {
			ObjectNode n = rows.addObject();
			n.put("id", g.id);
			n.put("name", g.name);
			ArrayNode rounds = n.putArray("rounds");
			for (Round r : g.rounds) {
				ObjectNode rn = rounds.addObject();
				rn.put("id", r.id);
				rn.put("name", r.name);
				ArrayNode tcs = rn.putArray("team_combats");
				for (long fid : r.fixtures) {
					tcs.add(Views.fixture(store, store.fixtures.get(fid), req));
				}
			}
		}
		return BackendServer.list(rows);
	}

	/** Standing of a team in its group: fixtures won/lost, points (won 2, lost 1), scenes for/against. */
	static class Standing {
		Team team;
		int won, lost, points, scenesFor, scenesAgainst;
	}

	private List<Standing> standings(Group g) {
		List<Standing> list = new ArrayList<Standing>();
		for (long tid : g.teams) {
			Standing s = new Standing();
			s.team = store.teams.get(tid);
			for (Round r : g.rounds) {
				for (long fid : r.fixtures) {
					Fixture f = store.fixtures.get(fid);
					if ((f.team1 == tid || f.team2 == tid) && store.fixtureFinished(f)) {
						int[] score = store.fixtureScore(f);
						int mine = f.team1 == tid ? score[0] : score[1];
						int theirs = f.team1 == tid ? score[1] : score[0];
						s.scenesFor += mine;
						s.scenesAgainst += theirs;
						if (mine > theirs) {
							s.won++;
							s.points += 2;
						} else {
							s.lost++;
							s.points += 1;
						}
					}
				}
			}
			list.add(s);
		}
		return list;
	}

	private ObjectNode integration(Req req) throws Refusal {
		Competition c = competition(req, "info.schedule_id");
		ArrayNode rows = Views.arr();
		for (Group g : c.groups) {
			ObjectNode n = rows.addObject();
			n.put("id", g.id);
			n.put("name", g.name);
			ObjectNode in = n.putObject("integration_result");
			ArrayNode names = in.putArray("team_names");
			ArrayNode scores = in.putArray("scores");
			ArrayNode points = in.putArray("integrations");
			List<Standing> standings = standings(g);
			for (int i = 0; i < g.teams.size(); i++) {
				long ti = g.teams.get(i);
				names.add(store.teams.get(ti).name);
				points.add(String.valueOf(standings.get(i).points));
				ArrayNode row = scores.addArray();
				for (int j = 0; j < g.teams.size(); j++) {
					long tj = g.teams.get(j);
					String cell = "";
					if (i == j) {
						cell = "-";
					} else {
						for (Round r : g.rounds) {
							for (long fid : r.fixtures) {
								Fixture f = store.fixtures.get(fid);
								if (store.fixtureFinished(f) && ((f.team1 == ti && f.team2 == tj) || (f.team1 == tj && f.team2 == ti))) {
									int[] score = store.fixtureScore(f);
									cell = f.team1 == ti ? score[0] + ":" + score[1] : score[1] + ":" + score[0];
								}
							}
						}
					}
					row.add(cell);
				}
			}
		}
		return BackendServer.list(rows);
	}

	private ObjectNode rankings(Req req) throws Refusal {
		Competition c = competition(req, "info.schedule_id");
		ArrayNode rows = Views.arr();
		for (Group g : c.groups) {
			List<Standing> standings = standings(g);
			boolean played = false;
			for (Standing s : standings) {
				played |= s.won + s.lost > 0;
			}
			if (!played) {
				continue;
			}
			Collections.sort(standings, new Comparator<Standing>() {
				@Override
				public int compare(Standing a, Standing b) {
					if (a.points != b.points) {
						return b.points - a.points;
					}
					return (b.scenesFor - b.scenesAgainst) - (a.scenesFor - a.scenesAgainst);
				}
			});
			ObjectNode n = rows.addObject();
			n.put("type", g.name);
			ArrayNode winners = n.putArray("winners");
			for (int i = 0; i < standings.size(); i++) {
				ObjectNode w = winners.addObject();
				w.put("ranking", String.valueOf(i + 1));
				w.put("winner_name", standings.get(i).team.name);
			}
		}
		return BackendServer.list(rows);
	}

	private ObjectNode teamCombat(Req req) {
		Fixture f = store.fixtures.get(req.num("info.id", 0));
		if (f == null) {
			return BackendServer.notFound("不存在该团战");
		}
		return BackendServer.ok(Views.fixtureWithScenes(store, f, req));
	}

	private ObjectNode counterpart(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Competition c = competition(req, "competitionMatch.schedule_id");
		ObjectNode n = Views.obj();
		ArrayNode players = n.putArray("team_players");
		ArrayNode tcs = n.putArray("teamcombats");
		Team team = store.teamOf(c, uid);
		n.put("alter_ability", team != null && (team.leaderId == uid || team.coachId == uid));
		if (team != null) {
			for (long m : team.members) {
				players.add(Views.personSex(store, m));
			}
			for (Fixture f : store.fixturesOf(c)) {
				if (f.team1 != team.id && f.team2 != team.id) {
					continue;
				}
				boolean first = f.team1 == team.id;
				ObjectNode tc = Views.fixture(store, f, req);
				tc.put("opponent", store.teams.get(first ? f.team2 : f.team1).name);
				ArrayNode scenes = tc.putArray("scenes");
				for (long sid : f.scenes) {
					Scene s = store.scenes.get(sid);
					ObjectNode sn = Views.scene(store, s, req);
					long a = first ? s.t1a : s.t2a;
					long b = first ? s.t1b : s.t2b;
					if (a > 0) {
						sn.set("player1", Views.personSex(store, a));
					}
					if (b > 0) {
						sn.set("player2", Views.personSex(store, b));
					}
					scenes.add(sn);
				}
				tcs.add(tc);
			}
		}
		return BackendServer.ok(n);
	}

	/** strs = "sceneId,player1Id,player2Id;..." for the user's side of the fixture. */
	private ObjectNode editCounterpart(Req req) throws Refusal {
		long uid = req.sessionUserId();
		Fixture f = store.fixtures.get(req.num("competitionMatch.result_id", 0));
		if (f == null || f.mini) {
			return BackendServer.notFound("不存在该团战");
		}
		Team t1 = store.teams.get(f.team1);
		Team t2 = store.teams.get(f.team2);
		Team team = (t1.leaderId == uid || t1.coachId == uid) ? t1 : (t2.leaderId == uid || t2.coachId == uid) ? t2 : null;
		if (team == null) {
			return BackendServer.fail("只有队长或教练可以提交对阵表");
		}
		boolean first = team == t1;
		List<long[]> changes = new ArrayList<long[]>();
		for (String part : req.p("strs").split(";")) {
			if (part.trim().isEmpty()) {
				continue;
			}
			String[] v = part.trim().split(",");
			long sid = Long.parseLong(v[0].trim());
			long p1 = v.length > 1 ? Long.parseLong(v[1].trim()) : 0;
			long p2 = v.length > 2 ? Long.parseLong(v[2].trim()) : 0;
			Scene s = store.scenes.get(sid);
			if (s == null || s.fixtureId != f.id) {
				return BackendServer.fail("该场比赛不属于本团战");
			}
			if (!Store.isDoubles(s.type)) {
				p2 = 0;
			}
			if ((p1 > 0 && !team.members.contains(p1)) || (p2 > 0 && !team.members.contains(p2))) {
				return BackendServer.fail("所选队员不在本队");
			}
			if (p1 > 0 && p1 == p2) {
				return BackendServer.fail("同一场比赛不能选择同一名队员两次");
			}
			long oldA = first ? s.t1a : s.t2a;
			long oldB = first ? s.t1b : s.t2b;
			if ((oldA != p1 || oldB != p2) && !Store.sceneStatus(s).equals("未开始")) {
				return BackendServer.fail(Store.typeName(s.type) + "已开始，不能修改对阵");
			}
			changes.add(new long[] { sid, p1, p2 });
		}
		for (long[] ch : changes) {
			Scene s = store.scenes.get(ch[0]);
			if (first) {
				s.t1a = ch[1];
				s.t1b = ch[2];
			} else {
				s.t2a = ch[1];
				s.t2b = ch[2];
			}
		}
		return BackendServer.ok();
	}

	private ObjectNode refereeScenes(Req req) throws Refusal {
		long uid = req.sessionUserId();
		// The referee service reads code 4 as an unknown code: this answer is code 2.
		Competition c = store.competitions.get(req.num("competitionMatch.schedule_id", 0));
		if (c == null) {
			return BackendServer.fail("不存在该赛程");
		}
		ArrayNode rows = Views.arr();
		if (c.referees.contains(uid)) {
			for (Fixture f : store.fixturesOf(c)) {
				for (long sid : f.scenes) {
					Scene s = store.scenes.get(sid);
					if (s.refereeId != 0 && s.refereeId != uid) {
						continue;
					}
					Team t1 = store.teams.get(s.team1);
					Team t2 = store.teams.get(s.team2);
					Inning cur = Store.currentInning(s);
					ObjectNode n = rows.addObject();
					n.put("scene_id", s.id);
					n.put("team_1_name", t1.name);
					n.put("team_2_name", t2.name);
					n.put("team_1_img_url", req.img(t1.img));
					n.put("team_2_img_url", req.img(t2.img));
					n.put("team_1_a_name", store.userName(s.t1a));
					n.put("team_1_b_name", store.userName(s.t1b));
					n.put("team_2_a_name", store.userName(s.t2a));
					n.put("team_2_b_name", store.userName(s.t2b));
					n.put("competition_type", Store.typeName(s.type));
					n.put("status", Store.sceneStatus(s));
					n.put("team_1_scene_score", cur.s1);
					n.put("team_2_scene_score", cur.s2);
				}
			}
		}
		return BackendServer.list(rows);
	}
}
