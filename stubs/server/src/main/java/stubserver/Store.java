/*
 * Replacement of the app's HTTP backend, written for this app: the data kept in memory, seeded at
 * start from seed.json (users, leagues with teams, groups, rounds, fixtures and results, courts,
 * advertisements, posts). Everything else is made by requests. Callers hold the Store's lock.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

	public static class User {
		public long id;
		public String userCode = "";
		public String telephone = "";
		public String password = "";
		public String nickName = "";
		public String sexName = "";
		public String signature = "";
		public long badmintonAge;
		public String img = "";
		public String loginType = "";
		public String uid = "";
		public long registTime;
	}

	/** A league ("大型比赛"). */
	public static class Competition {
		public long id;
		public String title = "", city = "", img = "", address = "", sponsor = "", intro = "";
		public LocalDate start, end;
		public int inningCount = 3, totalScore = 21, maxScore = 30;
		public List<Long> referees = new ArrayList<Long>();
		public Set<Long> followers = new LinkedHashSet<Long>();
		public List<Long> teams = new ArrayList<Long>();
		public List<Group> groups = new ArrayList<Group>();
	}

	public static class Group {
		public long id;
		public String name = "";
		public List<Long> teams = new ArrayList<Long>();
		public List<Round> rounds = new ArrayList<Round>();
	}

	public static class Round {
		public long id;
		public String name = "";
		public List<Long> fixtures = new ArrayList<Long>();
	}

	/** A team of a league, a side of a team mini match, or a side of a personal mini match. */
	public static class Team {
		public long id;
		public String name = "", img = "";
		public long leaderId, coachId;
		public List<Long> members = new ArrayList<Long>();
	}

	/** A team-vs-team fixture (TeamCombat): of a league, or a team mini match (mini = true). */
	public static class Fixture {
		public long id;
		public long team1, team2;
		public String area = "", time = "";
		public int roundPosition;
		public List<Long> scenes = new ArrayList<Long>();
		public boolean mini;
		public String title = "";
		public long created;
		public int inningCount = 3, totalScore = 21, maxScore = 30;
	}

	/** One match inside a fixture, or a personal mini match (fixtureId 0). */
	public static class Scene {
		public long id;
		public long fixtureId;
		public String type = "0";
		public int inningCount = 3, totalScore = 21, maxScore = 30;
		public long team1, team2;
		public long t1a, t1b, t2a, t2b;
		public long refereeId;
		public List<Inning> innings = new ArrayList<Inning>();
		/** Undo stack of the scoring steps, newest last. */
		public List<Step> history = new ArrayList<Step>();
		public String title = "", area = "";
		public long creatorId;
		public long created;
	}

	public static class Inning {
		public long id;
		public int position;
		public int s1, s2;
		public long[] p = new long[4];
		public String serve;
		public boolean started, finished;

		Inning copy() {
			Inning c = new Inning();
			c.id = id;
			c.position = position;
			c.s1 = s1;
			c.s2 = s2;
			c.p = p.clone();
			c.serve = serve;
			c.started = started;
			c.finished = finished;
			return c;
		}

		void restore(Inning c) {
			s1 = c.s1;
			s2 = c.s2;
			p = c.p.clone();
			serve = c.serve;
			started = c.started;
			finished = c.finished;
		}
	}

	/** One scoring step: the inning as it was before, and the inning the step opened (0 if none). */
	public static class Step {
		public long inningId;
		public Inning before;
		public long openedInningId;
	}

	public static class Court {
		public long id;
		public String name = "", img = "", openTime = "", price = "", address = "", telephone = "";
		public double latitude, longitude;
	}

	public static class Post {
		public long id;
		public long authorId;
		public String content = "", city = "";
		public long publishTime;
		public double latitude, longitude;
		public List<String> imgs = new ArrayList<String>();
		public Set<Long> likes = new LinkedHashSet<Long>();
		public List<PostComment> comments = new ArrayList<PostComment>();
	}

	public static class PostComment {
		public long id;
		public long authorId;
		public long replyId;
		public String content = "";
		public long time;
	}

	public static class Feedback {
		public long userId;
		public String content = "", contact = "";
		public long time;
	}

	public static final String[] TYPE_NAMES = { "男双", "女双", "男单", "混双", "女单" };

	public final Map<Long, User> users = new LinkedHashMap<Long, User>();
	public final Map<Long, Competition> competitions = new LinkedHashMap<Long, Competition>();
	public final Map<Long, Team> teams = new LinkedHashMap<Long, Team>();
	public final Map<Long, Fixture> fixtures = new LinkedHashMap<Long, Fixture>();
	public final Map<Long, Scene> scenes = new LinkedHashMap<Long, Scene>();
	public final Map<Long, Court> courts = new LinkedHashMap<Long, Court>();
	public final List<String> advertisements = new ArrayList<String>();
	public final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
	public final List<Feedback> feedbacks = new ArrayList<Feedback>();
	/** telephone -> [code, issued millis] */
	private final Map<String, Object[]> smsCodes = new HashMap<String, Object[]>();
	private final Random random = new Random();
	private long nextId = 1;

	public synchronized long nextId() {
		return nextId++;
	}

	// ------------------------------------------------------------------ SMS codes

	public synchronized String issueSmsCode(String telephone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(telephone, new Object[] { code, System.currentTimeMillis() });
		// The code is only printed to the server console and returned to the caller; no text
		// message is actually sent to the telephone.
		System.out.println("[短信] 手机号 " + telephone + " 的验证码: " + code);
		return code;
	}

	public synchronized String smsCode(String telephone) {
		Object[] c = smsCodes.get(telephone);
		return c == null ? null : (String) c[0];
	}

	/** True (and the code is used up) when it is the code issued for this phone in the last 10 minutes. */
	public synchronized boolean useSmsCode(String telephone, String code) {
		Object[] c = smsCodes.get(telephone);
		if (c == null || !c[0].equals(code) || System.currentTimeMillis() - (Long) c[1] > 10 * 60 * 1000L) {
			return false;
		}
		smsCodes.remove(telephone);
		return true;
	}

	// ------------------------------------------------------------------ look-ups

	public User userByTelephone(String telephone) {
		for (User u : users.values()) {
			if (u.telephone.equals(telephone)) {
				return u;
			}
		}
		return null;
	}

	public User userByCode(String userCode) {
		for (User u : users.values()) {
			if (u.userCode.equals(userCode)) {
				return u;
			}
		}
		return null;
	}

	public String userName(long id) {
		User u = users.get(id);
		return u == null ? "" : u.nickName;
	}

	public Scene sceneOfInning(long inningId) {
		for (Scene s : scenes.values()) {
			for (Inning i : s.innings) {
				if (i.id == inningId) {
					return s;
				}
			}
		}
		return null;
	}

	public Fixture miniFixture(long id) {
		Fixture f = fixtures.get(id);
		return f != null && f.mini ? f : null;
	}

	/** Roles of the user among a match's referees and teams: REFEREE, LEADER, COACH, PLAYER, or AUDIENCE when none. */
	public String identity(List<Long> referees, List<Long> teamIds, Long userId) {
		List<String> roles = new ArrayList<String>();
		if (userId != null) {
			if (referees.contains(userId)) {
				roles.add("REFEREE");
			}
			for (long tid : teamIds) {
				Team t = teams.get(tid);
				if (t.leaderId == userId && !roles.contains("LEADER")) {
					roles.add("LEADER");
				}
				if (t.coachId == userId && !roles.contains("COACH")) {
					roles.add("COACH");
				}
				if (t.members.contains(userId) && !roles.contains("PLAYER")) {
					roles.add("PLAYER");
				}
			}
		}
		if (roles.isEmpty()) {
			roles.add("AUDIENCE");
		}
		StringBuilder sb = new StringBuilder();
		for (String r : roles) {
			sb.append(sb.length() > 0 ? "," : "").append(r);
		}
		return sb.toString();
	}

	/** The league team the user leads or coaches (else plays in), or null. */
	public Team teamOf(Competition c, long userId) {
		Team playing = null;
		for (long tid : c.teams) {
			Team t = teams.get(tid);
			if (t.leaderId == userId || t.coachId == userId) {
				return t;
			}
			if (playing == null && t.members.contains(userId)) {
				playing = t;
			}
		}
		return playing;
	}

	public List<Fixture> fixturesOf(Competition c) {
		List<Fixture> list = new ArrayList<Fixture>();
		for (Group g : c.groups) {
			for (Round r : g.rounds) {
				for (long fid : r.fixtures) {
					list.add(fixtures.get(fid));
				}
			}
		}
		return list;
	}

	// ------------------------------------------------------------------ results

	public static boolean inningFinished(int s1, int s2, int total, int max) {
		if (s1 >= max || s2 >= max) {
			return true;
		}
		if (s1 >= total - 1 && s2 >= total - 1) {
			return Math.abs(s1 - s2) > 1;
		}
		return (s1 >= total && s2 < total - 1) || (s2 >= total && s1 < total - 1);
	}

	/** Innings won by side 1 and side 2. */
	public static int[] inningWins(Scene s) {
		int[] w = new int[2];
		for (Inning i : s.innings) {
			if (i.finished) {
				w[i.s1 > i.s2 ? 0 : 1]++;
			}
		}
		return w;
	}

	public static boolean sceneFinished(Scene s) {
		// A personal mini match has no end: the app's referee screen plays game after game.
		if (s.fixtureId == 0) {
			return false;
		}
		int[] w = inningWins(s);
		int need = (s.inningCount + 1) / 2;
		if (w[0] >= need || w[1] >= need) {
			return true;
		}
		int played = 0;
		for (Inning i : s.innings) {
			if (i.finished) {
				played++;
			}
		}
		return played >= s.inningCount;
	}

	public static String sceneStatus(Scene s) {
		if (sceneFinished(s)) {
			return "已结束";
		}
		for (Inning i : s.innings) {
			if (i.started || i.finished) {
				return "已开始";
			}
		}
		return "未开始";
	}

	public static Inning currentInning(Scene s) {
		return s.innings.get(s.innings.size() - 1);
	}

	/** 1 or 2 for the side that won the finished scene, else 0. */
	public static int sceneWinner(Scene s) {
		if (!sceneFinished(s)) {
			return 0;
		}
		int[] w = inningWins(s);
		return w[0] > w[1] ? 1 : w[1] > w[0] ? 2 : 0;
	}

	/** Scenes won by side 1 and side 2 of a fixture. */
	public int[] fixtureScore(Fixture f) {
		int[] w = new int[2];
		for (long sid : f.scenes) {
			int winner = sceneWinner(scenes.get(sid));
			if (winner > 0) {
				w[winner - 1]++;
			}
		}
		return w;
	}

	/** A fixture is over when a side has won more than half of its scenes, or every scene is over. */
	public boolean fixtureFinished(Fixture f) {
		if (f.scenes.isEmpty()) {
			return false;
		}
		int[] w = fixtureScore(f);
		if (w[0] * 2 > f.scenes.size() || w[1] * 2 > f.scenes.size()) {
			return true;
		}
		for (long sid : f.scenes) {
			if (!sceneFinished(scenes.get(sid))) {
				return false;
			}
		}
		return true;
	}

	/** A new, not started inning at the given position. */
	public Inning newInning(int position) {
		Inning i = new Inning();
		i.id = nextId();
		i.position = position;
		return i;
	}

	/** A new team, a side of a mini match: its leader and members (ids of 0 are left out). */
	public Team newTeam(String name, String img, long leaderId, long... members) {
		Team t = new Team();
		t.id = nextId();
		t.name = name;
		t.img = img;
		t.leaderId = leaderId;
		for (long m : members) {
			if (m > 0) {
				t.members.add(m);
			}
		}
		teams.put(t.id, t);
		return t;
	}

	public Scene newScene(long fixtureId, String type, int inningCount, int totalScore, int maxScore, long team1, long team2) {
		Scene s = new Scene();
		s.id = nextId();
		s.fixtureId = fixtureId;
		s.type = type;
		s.inningCount = inningCount;
		s.totalScore = totalScore;
		s.maxScore = maxScore;
		s.team1 = team1;
		s.team2 = team2;
		s.innings.add(newInning(0));
		scenes.put(s.id, s);
		return s;
	}

	public static String typeName(String key) {
		try {
			return TYPE_NAMES[Integer.parseInt(key)];
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static boolean isDoubles(String key) {
		return typeName(key).contains("双");
	}

	// ------------------------------------------------------------------ distances

	/** Metres between two points. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	public static boolean hasLocation(double lat, double lon) {
		return lat != 0 || lon != 0;
	}

	public static String distanceText(double metres) {
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return String.format("%.1fkm", metres / 1000);
	}

	// ------------------------------------------------------------------ seed

	public static Store load(File seed) throws IOException {
		JsonNode root = BackendServer.MAPPER.readTree(seed);
		Store s = new Store();
		s.nextId = maxId(root) + 1;
		long now = System.currentTimeMillis();
		LocalDate today = LocalDate.now();
		for (JsonNode n : root.path("users")) {
			User u = new User();
			u.id = n.path("id").asLong();
			u.userCode = n.path("user_code").asText();
			u.telephone = n.path("telephone").asText();
			u.password = n.path("password").asText();
			u.nickName = n.path("nick_name").asText();
			u.sexName = n.path("sex").asText();
			u.signature = n.path("signature").asText();
			u.badmintonAge = n.path("badminton_age").asLong();
			u.img = n.path("img").asText();
			u.registTime = now - n.path("days_ago").asLong() * 86400000L;
			s.users.put(u.id, u);
		}
		for (JsonNode n : root.path("competitions")) {
			Competition c = new Competition();
			c.id = n.path("id").asLong();
			c.title = n.path("title").asText();
			c.city = n.path("city").asText();
			c.img = n.path("img").asText();
			c.address = n.path("address").asText();
			c.sponsor = n.path("sponsor").asText();
			c.intro = n.path("intro").asText();
			c.start = today.plusDays(n.path("start_day").asLong());
			c.end = c.start.plusDays(Math.max(1, n.path("days").asLong(1)) - 1);
			c.inningCount = n.path("inning_count").asInt(3);
			c.totalScore = n.path("total_score").asInt(21);
			c.maxScore = n.path("max_score").asInt(30);
			for (JsonNode r : n.path("referees")) {
				c.referees.add(r.asLong());
			}
			for (JsonNode r : n.path("followers")) {
				c.followers.add(r.asLong());
			}
			for (JsonNode t : n.path("teams")) {
				Team team = new Team();
				team.id = t.path("id").asLong();
				team.name = t.path("name").asText();
				team.img = t.path("img").asText();
				team.leaderId = t.path("leader_id").asLong();
				team.coachId = t.path("coach_id").asLong();
				for (JsonNode m : t.path("members")) {
					team.members.add(m.asLong());
				}
				s.teams.put(team.id, team);
				c.teams.add(team.id);
			}
			for (JsonNode g : n.path("groups")) {
				Group group = new Group();
				group.id = g.path("id").asLong();
				group.name = g.path("name").asText();
				for (JsonNode t : g.path("teams")) {
					group.teams.add(t.asLong());
				}
				int position = 0;
				for (JsonNode r : g.path("rounds")) {
					position++;
					Round round = new Round();
					round.id = r.path("id").asLong();
					round.name = r.path("name").asText();
					for (JsonNode f : r.path("fixtures")) {
						Fixture fx = new Fixture();
						fx.id = f.path("id").asLong();
						fx.team1 = f.path("team_1").asLong();
						fx.team2 = f.path("team_2").asLong();
						fx.area = f.path("area_code").asText();
						LocalDate day = c.start.plusDays(f.path("day").asLong());
						fx.time = String.format("%02d-%02d %s", day.getMonthValue(), day.getDayOfMonth(), f.path("at").asText());
						fx.roundPosition = position;
						fx.inningCount = c.inningCount;
						fx.totalScore = c.totalScore;
						fx.maxScore = c.maxScore;
						for (JsonNode sn : f.path("scenes")) {
							Scene sc = new Scene();
							sc.id = sn.path("id").asLong();
							sc.fixtureId = fx.id;
							sc.type = sn.path("type").asText();
							sc.inningCount = c.inningCount;
							sc.totalScore = c.totalScore;
							sc.maxScore = c.maxScore;
							sc.team1 = fx.team1;
							sc.team2 = fx.team2;
							sc.t1a = sn.path("team_1_a").asLong();
							sc.t1b = sn.path("team_1_b").asLong();
							sc.t2a = sn.path("team_2_a").asLong();
							sc.t2b = sn.path("team_2_b").asLong();
							sc.refereeId = sn.path("referee_id").asLong();
							s.scenes.put(sc.id, sc);
							for (JsonNode in : sn.path("innings")) {
								Inning inning = s.newInning(sc.innings.size());
								inning.s1 = in.path(0).asInt();
								inning.s2 = in.path(1).asInt();
								inning.started = true;
								inning.finished = inningFinished(inning.s1, inning.s2, sc.totalScore, sc.maxScore);
								sc.innings.add(inning);
							}
							if (sc.innings.isEmpty() || (currentInning(sc).finished && !sceneFinished(sc))) {
								sc.innings.add(s.newInning(sc.innings.size()));
							}
							fx.scenes.add(sc.id);
						}
						s.fixtures.put(fx.id, fx);
						round.fixtures.add(fx.id);
					}
					group.rounds.add(round);
				}
				c.groups.add(group);
			}
			s.competitions.put(c.id, c);
		}
		for (JsonNode n : root.path("courts")) {
			Court c = new Court();
			c.id = n.path("id").asLong();
			c.name = n.path("name").asText();
			c.img = n.path("img").asText();
			c.openTime = n.path("open_time").asText();
			c.price = n.path("price").asText();
			c.address = n.path("address").asText();
			c.telephone = n.path("telephone").asText();
			c.latitude = n.path("latitude").asDouble();
			c.longitude = n.path("longitude").asDouble();
			s.courts.put(c.id, c);
		}
		for (JsonNode n : root.path("advertisements")) {
			s.advertisements.add(n.path("img").asText());
		}
		for (JsonNode n : root.path("circles")) {
			Post p = new Post();
			p.id = n.path("id").asLong();
			p.authorId = n.path("author_id").asLong();
			p.content = n.path("content").asText();
			p.city = n.path("city").asText();
			p.publishTime = now - n.path("minutes_ago").asLong() * 60000L;
			p.latitude = n.path("latitude").asDouble();
			p.longitude = n.path("longitude").asDouble();
			for (JsonNode i : n.path("imgs")) {
				p.imgs.add(i.asText());
			}
			for (JsonNode l : n.path("likes")) {
				p.likes.add(l.asLong());
			}
			for (JsonNode m : n.path("comments")) {
				PostComment pc = new PostComment();
				pc.id = m.path("id").asLong();
				pc.authorId = m.path("author_id").asLong();
				pc.replyId = m.path("reply_to").asLong();
				pc.content = m.path("content").asText();
				pc.time = now - m.path("minutes_ago").asLong() * 60000L;
				p.comments.add(pc);
			}
			s.posts.put(p.id, p);
		}
		return s;
	}

	private static long maxId(JsonNode n) {
		long max = 0;
		if (n.isObject()) {
			JsonNode id = n.get("id");
			if (id != null && id.isNumber()) {
				max = id.asLong();
			}
		}
		if (n.isContainerNode()) {
			for (JsonNode c : n) {
				max = Math.max(max, maxId(c));
			}
		}
		return max;
	}
}
