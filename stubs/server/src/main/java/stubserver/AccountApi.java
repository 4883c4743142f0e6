/*
 * Replacement of the app's HTTP backend, written for this app: accounts. SMS codes (kept and
 * printed, no gateway), register, login (phone or user code with the md5 password, or a
 * third-party uid), logout, password reset, profile edits, feedback and the user search.
 */
package stubserver;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

import stubserver.BackendServer.Api;
import stubserver.BackendServer.Refusal;
import stubserver.BackendServer.Req;
import stubserver.Store.Competition;
import stubserver.Store.Feedback;
import stubserver.Store.Fixture;
import stubserver.Store.Team;
import stubserver.Store.User;

class AccountApi {

	private final Store store;

	AccountApi(Store store) {
		this.store = store;
	}

	void register(Map<String, Api> apis) {
		apis.put("register_messgae", this::authcode);
		apis.put("register", this::registerUser);
		apis.put("login", this::login);
		apis.put("exit", this::exit);
		apis.put("reset_password", this::resetPassword);
		apis.put("edit_user_info", this::editUserInfo);
		apis.put("feedback", this::feedback);
		apis.put("competition_get_user_list", this::userList);
	}

	private ObjectNode authcode(Req req) {
		String phone = req.p("telephone");
		if (!phone.matches("1\\d{10}")) {
			return BackendServer.fail("手机号格式不正确");
		}
		store.issueSmsCode(phone);
		return BackendServer.ok();
	}

	private ObjectNode registerUser(Req req) {
		String phone = req.p("member.telephone");
		String password = req.p("member.password");
		if (phone.isEmpty() || password.isEmpty()) {
			return BackendServer.fail("手机号和密码不能为空");
		}
		if (store.userByTelephone(phone) != null || store.userByCode(phone) != null) {
			return BackendServer.fail("该手机号已注册");
		}
		if (!store.useSmsCode(phone, req.p("authcode"))) {
			return BackendServer.fail("验证码错误");
		}
		User u = new User();
		u.id = store.nextId();
		u.telephone = phone;
		u.userCode = phone;
		u.password = password;
		u.nickName = req.has("member.nick_name") ? req.p("member.nick_name") : phone;
		u.loginType = "telretra";
		u.registTime = System.currentTimeMillis();
		store.users.put(u.id, u);
		req.login(u.id);
		return BackendServer.ok(Views.user(u, req));
	}

	private ObjectNode login(Req req) {
		String type = req.p("type");
		String code = req.p("member.user_code");
		if (code.isEmpty()) {
			return BackendServer.fail("请输入用户名");
		}
		User u;
		if (type.isEmpty() || type.equals("telretra")) {
			u = store.userByTelephone(code);
			if (u == null) {
				u = store.userByCode(code);
			}
			if (u == null || u.password.isEmpty() || !u.password.equalsIgnoreCase(req.p("member.password"))) {
				return BackendServer.fail("用户名或密码错误");
			}
		} else if (type.equals("qq") || type.equals("weixin") || type.equals("sina")) {
			u = null;
			for (User x : store.users.values()) {
				if (x.loginType.equals(type) && x.uid.equals(code)) {
					u = x;
				}
			}
			if (u == null) {
				u = new User();
				u.id = store.nextId();
				u.loginType = type;
				u.uid = code;
				u.userCode = type + "_" + u.id;
				u.registTime = System.currentTimeMillis();
				store.users.put(u.id, u);
			}
			if (req.has("member.nick_name")) {
				u.nickName = req.p("member.nick_name");
			}
			if (u.nickName.isEmpty()) {
				u.nickName = u.userCode;
			}
			String sex = req.p("member.sex");
			if (sex.equals("1") || sex.equals("m") || sex.equals("男")) {
				u.sexName = "男";
			} else if (sex.equals("0") || sex.equals("f") || sex.equals("女")) {
				u.sexName = "女";
			}
		} else {
			return BackendServer.fail("不支持的登录方式");
		}
		req.login(u.id);
		return BackendServer.ok(Views.user(u, req));
	}

	private ObjectNode exit(Req req) {
		req.logout();
		return BackendServer.ok();
	}

	private ObjectNode resetPassword(Req req) {
		String phone = req.p("member.telephone");
		String password = req.p("member.password");
		User u = store.userByTelephone(phone);
		if (u == null) {
			return BackendServer.fail("该手机号未注册");
		}
		if (password.isEmpty()) {
			return BackendServer.fail("密码不能为空");
		}
		if (!store.useSmsCode(phone, req.p("authcode"))) {
			return BackendServer.fail("验证码错误");
		}
		u.password = password;
		return BackendServer.ok();
	}

	private ObjectNode editUserInfo(Req req) throws Refusal {
		User u = req.user();
		String attribute = req.p("attribute");
		String value = req.p("value");
		if (attribute.equals("user_code")) {
			if (value.isEmpty()) {
				return BackendServer.fail("用户码不能为空");
			}
			User other = store.userByCode(value);
			User byPhone = store.userByTelephone(value);
			if ((other != null && other != u) || (byPhone != null && byPhone != u)) {
				return BackendServer.fail("该用户码已被使用");
			}
			u.userCode = value;
		} else if (attribute.equals("nickname")) {
			if (value.isEmpty()) {
				return BackendServer.fail("昵称不能为空");
			}
			u.nickName = value;
		} else if (attribute.equals("signature")) {
			u.signature = value;
		} else if (attribute.equals("badminton_age")) {
			u.badmintonAge = req.num("value", 0);
		} else if (attribute.equals("sex")) {
			if (value.equals("1")) {
				u.sexName = "男";
			} else if (value.equals("0")) {
				u.sexName = "女";
			} else {
				return BackendServer.fail("性别无效");
			}
		} else if (attribute.equals("img_url")) {
			u.img = value;
		} else {
			return BackendServer.fail("不能修改该属性");
		}
		return BackendServer.ok(Views.user(u, req));
	}

	private ObjectNode feedback(Req req) {
		if (!req.has("feedback.content")) {
			return BackendServer.fail("反馈内容不能为空");
		}
		Feedback f = new Feedback();
		f.userId = req.userId == null ? 0 : req.userId;
		f.content = req.p("feedback.content");
		f.contact = req.p("feedback.contact_info");
		f.time = System.currentTimeMillis();
		store.feedbacks.add(f);
		return BackendServer.ok();
	}

	/** type all: every user (value filters by name or phone); type competition_team: my team's members. */
	private ObjectNode userList(Req req) throws Refusal {
		ArrayNode rows = Views.arr();
		String type = req.p("type");
		String value = req.p("value");
		if (type.equals("competition_team")) {
			long uid = req.sessionUserId();
			Team team = null;
			if (req.p("match_class").equals("0")) {
				Competition c = store.competitions.get(Long.parseLong(value));
				if (c == null) {
					return BackendServer.notFound("不存在该赛程");
				}
				team = store.teamOf(c, uid);
			} else {
				Fixture f = store.miniFixture(Long.parseLong(value));
				if (f == null) {
					return BackendServer.notFound("不存在该比赛");
				}
				for (long tid : new long[] { f.team1, f.team2 }) {
					Team t = store.teams.get(tid);
					if (team == null && (t.leaderId == uid || t.members.contains(uid))) {
						team = t;
					}
				}
			}
			if (team != null) {
				for (long m : team.members) {
					User u = store.users.get(m);
					if (u != null) {
						rows.add(Views.personImg(u, req));
					}
				}
			}
		} else {
			for (User u : store.users.values()) {
				if (value.isEmpty() || u.nickName.contains(value) || u.telephone.contains(value) || u.userCode.contains(value)) {
					rows.add(Views.personImg(u, req));
				}
			}
		}
		return BackendServer.list(rows);
	}
}
