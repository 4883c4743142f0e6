/*
 * Replacement of the app's HTTP backend, written for this app: the plain HTML pages the app
 * shows in WebViews (baseinfo, planinfo, rulesinfo, apply by ?id=, guess by
 * ?schedule_id=&member_id=), made from the league's data.
 */
package stubserver;

import java.util.LinkedHashSet;
import java.util.Set;

import stubserver.BackendServer.Req;
import stubserver.Store.Competition;
import stubserver.Store.Fixture;
import stubserver.Store.Group;
import stubserver.Store.Round;
import stubserver.Store.Scene;
import stubserver.Store.Team;
import stubserver.Store.User;

class WebPages {

	private final Store store;

	WebPages(Store store) {
		this.store = store;
	}

	/** The page's HTML, or null for an unknown page. */
	String page(String name, Req req) {
		if (!name.matches("baseinfo|planinfo|rulesinfo|apply|guess")) {
			return null;
		}
		String id = name.equals("guess") ? req.p("schedule_id") : req.p("id");
		Competition c = null;
		if (id.matches("\\d+")) {
			c = store.competitions.get(Long.parseLong(id));
		}
		StringBuilder b = new StringBuilder();
		if (c == null) {
			b.append("<p>不存在该赛程</p>");
		} else if (name.equals("baseinfo")) {
			baseinfo(c, req, b);
		} else if (name.equals("planinfo")) {
			planinfo(c, b);
		} else if (name.equals("rulesinfo")) {
			rulesinfo(c, b);
		} else if (name.equals("apply")) {
			apply(c, b);
		} else {
			guess(c, req, b);
		}
		String title = c == null ? "赛事" : c.title;
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
				+ "</title></head><body>" + b + "</body></html>";
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void baseinfo(Competition c, Req req, StringBuilder b) {
		b.append("<h2>").append(esc(c.title)).append("</h2>");
		if (!c.img.isEmpty()) {
			b.append("<img src=\"").append(esc(req.img(c.img))).append("\" style=\"max-width:100%\">");
		}
		b.append("<p>状态：").append(CompetitionApi.status(c)).append("</p>");
		b.append("<p>时间：").append(esc(CompetitionApi.timeText(c))).append("</p>");
		b.append("<p>城市：").append(esc(c.city)).append("</p>");
		b.append("<p>地点：").append(esc(c.address)).append("</p>");
		b.append("<p>主办：").append(esc(c.sponsor)).append("</p>");
		b.append("<p>参赛队伍：").append(c.teams.size()).append("支，分为").append(c.groups.size()).append("个小组</p>");
		b.append("<p>").append(esc(c.intro)).append("</p>");
	}

	private void planinfo(Competition c, StringBuilder b) {
		b.append("<h2>赛程安排</h2>");
		for (Group g : c.groups) {
			b.append("<h3>").append(esc(g.name)).append("</h3>");
			for (Round r : g.rounds) {
				b.append("<h4>").append(esc(r.name)).append("</h4><table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">");
				for (long fid : r.fixtures) {
					Fixture f = store.fixtures.get(fid);
					int[] score = store.fixtureScore(f);
					b.append("<tr><td>").append(esc(f.time)).append("</td><td>").append(esc(f.area)).append("</td><td>")
							.append(esc(store.teams.get(f.team1).name)).append(" ").append(score[0]).append(" : ")
							.append(score[1]).append(" ").append(esc(store.teams.get(f.team2).name)).append("</td><td>")
							.append(store.fixtureFinished(f) ? "已结束" : "未结束").append("</td></tr>");
				}
				b.append("</table>");
			}
		}
	}

	private void rulesinfo(Competition c, StringBuilder b) {
		Set<String> types = new LinkedHashSet<String>();
		for (Fixture f : store.fixturesOf(c)) {
			for (long sid : f.scenes) {
				types.add(Store.typeName(store.scenes.get(sid).type));
			}
		}
		StringBuilder t = new StringBuilder();
		for (String s : types) {
			t.append(t.length() > 0 ? "、" : "").append(s);
		}
		b.append("<h2>竞赛规程</h2>");
		b.append("<p>赛制：小组循环赛，每场团体赛进行").append(types.size()).append("场比赛（").append(esc(t.toString()))
				.append("），先胜过半者获胜。</p>");
		b.append("<p>每场比赛").append(c.inningCount).append("局").append((c.inningCount + 1) / 2).append("胜，每局")
				.append(c.totalScore).append("分制，").append(c.totalScore - 1).append("平后须领先2分，").append(c.maxScore)
				.append("分封顶。</p>");
		b.append("<p>积分：团体赛胜一场积2分，负一场积1分；积分相同按净胜场数排名。</p>");
	}

	private void apply(Competition c, StringBuilder b) {
		b.append("<h2>我要报名</h2>");
		if (CompetitionApi.status(c).equals(CompetitionApi.UPCOMING)) {
			b.append("<p>报名进行中，截止日期：").append(c.start.minusDays(1)).append("</p>");
		} else {
			b.append("<p>报名已截止</p>");
		}
		b.append("<p>主办：").append(esc(c.sponsor)).append("</p>");
		b.append("<h3>已报名队伍</h3><ul>");
		for (long tid : c.teams) {
			Team t = store.teams.get(tid);
			b.append("<li>").append(esc(t.name)).append("（队长：").append(esc(store.userName(t.leaderId))).append("，")
					.append(t.members.size()).append("人）</li>");
		}
		b.append("</ul>");
	}

	private void guess(Competition c, Req req, StringBuilder b) {
		User member = null;
		if (req.p("member_id").matches("\\d+")) {
			member = store.users.get(Long.parseLong(req.p("member_id")));
		}
		b.append("<h2>有奖竞猜</h2>");
		b.append("<p>").append(member == null ? "请先登录" : esc(member.nickName) + "，欢迎参与竞猜").append("</p>");
		b.append("<h3>待竞猜的团体赛</h3><ul>");
		int open = 0;
		for (Fixture f : store.fixturesOf(c)) {
			boolean started = false;
			for (long sid : f.scenes) {
				Scene s = store.scenes.get(sid);
				started |= !Store.sceneStatus(s).equals("未开始");
			}
			if (!started) {
				open++;
				b.append("<li>").append(esc(f.time)).append(" ").append(esc(store.teams.get(f.team1).name)).append(" VS ")
						.append(esc(store.teams.get(f.team2).name)).append("</li>");
			}
		}
		b.append("</ul>");
		if (open == 0) {
			b.append("<p>暂无可竞猜的比赛</p>");
		}
	}
}
