// Stand-in for the app's server (the JJUD "/api/" back end): account, session, SMS codes, profile, addresses,
// red packets, gold transfers and payments, statements, messages and system config.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Store.Rec;
import stubserver.StubServer.Req;

class AccountApi extends ApiBase {

	AccountApi(StubServer srv) {
		super(srv);
	}

	static boolean isMobile(String m) {
		return m.matches("1\\d{10}");
	}

	/** 注册、找回密码、短信登录共用的手机号检查；通过返回 null */
	Xml checkMobile(String mobile, boolean mustExist) {
		if (!isMobile(mobile)) {
			return Xml.fieldError("mobile", "请输入正确的手机号");
		}
		Rec u = userByMobile(mobile);
		if (mustExist && u == null) {
			return Xml.fieldError("mobile", "该手机号尚未注册");
		}
		if (!mustExist && u != null) {
			return Xml.fieldError("mobile", "该手机号已注册");
		}
		return null;
	}

	static Xml checkPasswd(String passwd, String confirm) {
		if (passwd.length() < 6 || passwd.length() > 20) {
			return Xml.fieldError("passwd", "密码长度为6-20位");
		}
		if (confirm != null && !passwd.equals(confirm)) {
			return Xml.fieldError("confirmPasswd", "两次输入的密码不一致");
		}
		return null;
	}

	@Override
	void register() {
		// ---- 登录与会话
		route("/api/login!login", r -> {
			Rec u = userByMobile(r.s("mobile"));
			if (u == null) {
				return Xml.fieldError("mobile", "该手机号尚未注册");
			}
			if (!u.s("pwd").equals(r.s("passwd"))) {
				return Xml.fieldError("passwd", "密码错误");
			}
			srv.login(r, u);
			return ok();
		});
		route("/api/loginSmsCode", r -> {
			Xml err = checkMobile(r.s("mobile"), true);
			if (err != null) {
				return err;
			}
			srv.sendCode(r.s("mobile"));
			return ok();
		});
		route("/api/login!loginMobileCode", r -> {
			Rec u = userByMobile(r.s("mobile"));
			if (u == null) {
				return Xml.fieldError("mobile", "该手机号尚未注册");
			}
			if (!srv.useCode(r.s("mobile"), r.s("smsCode"))) {
				return Xml.fieldError("smsCode", "验证码错误");
			}
			srv.login(r, u);
			return ok();
		});
		route("/api/u/logout", r -> {
			srv.sessions.remove(r.session);
			r.session = null;
			return ok();
		});

		// ---- 注册、找回密码
		route("/api/register!checkMobile", r -> {
			Xml err = checkMobile(r.s("mobile"), false);
			return err != null ? err : ok();
		});
		route("/api/register!sendSms", r -> {
			Xml err = checkMobile(r.s("mobile"), false);
			if (err != null) {
				return err;
			}
			srv.sendCode(r.s("mobile"));
			return ok();
		});
		route("/api/register!doRegister", r -> {
			String mobile = r.s("mobile");
			Xml err = checkMobile(mobile, false);
			if (err == null) {
				err = checkPasswd(r.s("passwd"), r.s("confirmPasswd"));
			}
			Rec inviter = r.s("inviteCode").isEmpty() ? null : st.first("user", "invite", r.s("inviteCode"));
			if (err == null && !r.s("inviteCode").isEmpty() && inviter == null) {
				err = Xml.fieldError("inviteCode", "邀请码不存在");
			}
			if (err == null && !srv.useCode(mobile, r.s("smsCode"))) {
				err = Xml.fieldError("smsCode", "验证码错误");
			}
			if (err != null) {
				return err;
			}
			Rec u = st.add("user", "mobile", mobile, "pwd", r.s("passwd"), "paypwd", "",
					"nick", "乐友" + mobile.substring(7), "real", "", "sex", "M", "level", 1, "exp", 0,
					"icon", "", "gold", "0.00", "birthday", "", "address", "", "vip", 0);
			u.set("invite", String.format("LY%04d", u.id()));
			if (inviter != null) {
				Rec cfg = st.all("config").get(0);
				gold(inviter, cfg.d("invite_count"), "INVITE", "邀请好友", mobile, 0);
				gold(u, cfg.d("beinvited_count"), "INVITED", "受邀注册", inviter.s("nick"), 0);
			}
			srv.login(r, u);
			return ok();
		});
		route("/api/forgetPassword!sendSms", r -> {
			Xml err = checkMobile(r.s("mobile"), true);
			if (err != null) {
				return err;
			}
			srv.sendCode(r.s("mobile"));
			return ok();
		});
		route("/api/forgetPassword!doRegister", r -> {
			Xml err = checkMobile(r.s("mobile"), true);
			if (err == null) {
				err = checkPasswd(r.s("passwd"), r.s("confirmPasswd"));
			}
			if (err == null && !srv.useCode(r.s("mobile"), r.s("smsCode"))) {
				err = Xml.fieldError("smsCode", "验证码错误");
			}
			if (err != null) {
				return err;
			}
			userByMobile(r.s("mobile")).set("pwd", r.s("passwd"));
			return ok();
		});
		route("/api/u/userInfo!updatePassword", r -> {
			if (!r.user.s("pwd").equals(r.s("password"))) {
				return Xml.fieldError("password", "原密码错误");
			}
			Xml err = checkPasswd(r.s("newPassword"), null);
			if (err != null) {
				return err;
			}
			r.user.set("pwd", r.s("newPassword"));
			return ok();
		});
		route("/api/u/userIndex!codeEffect", r -> {
			return srv.checkCode(r.user.s("mobile"), r.s("smsCode")) ? ok() : Xml.fieldError("smsCode", "验证码错误");
		});

		// ---- 支付密码
		route("/api/u/userIndex!firstPaymentPassword", r -> {
			if (!r.user.s("paypwd").isEmpty()) {
				return Xml.error("支付密码已设置");
			}
			if (!r.s("newPaymentPassword").matches("\\d{6}")) {
				return Xml.fieldError("newPaymentPassword", "支付密码为6位数字");
			}
			r.user.set("paypwd", r.s("newPaymentPassword"));
			return ok();
		});
		route("/api/u/userIndex!forgetPaymentPassword", r -> {
			if (!r.s("newPaymentPassword").matches("\\d{6}")) {
				return Xml.fieldError("newPaymentPassword", "支付密码为6位数字");
			}
			if (!srv.useCode(r.user.s("mobile"), r.s("smsCode"))) {
				return Xml.fieldError("smsCode", "验证码错误");
			}
			r.user.set("paypwd", r.s("newPaymentPassword"));
			return ok();
		});

		// ---- 个人资料
		route("/api/u/userInfo", r -> {
			Rec u = r.user;
			return ok().ts("address", u.s("address"), "sex", u.s("sex"), "level", u.i("level"),
					"nick_name", u.s("nick"), "real_name", u.s("real"), "icon_img", u.s("icon"),
					"mobile", u.s("mobile"), "gold_mi", u.d("gold"), "birthday", u.s("birthday"),
					"has_payment_pwd", u.s("paypwd").isEmpty() ? 0 : 1, "invite_code", u.s("invite"),
					"integral", integral(u), "month_integral", monthIn(u, "INTEGRAL", "integral").intValue(),
					"month_gold", monthIn(u, "GOLD", "amount"), "qr_code", "JJUD:USER:" + u.s("mobile"),
					"vip_day", u.i("vip"));
		});
		route("/api/u/userInfo!save", r -> {
			if (r.params.containsKey("info.sex")) {
				if (!r.s("info.sex").matches("M|W")) {
					return Xml.fieldError("info.sex", "性别有误");
				}
				r.user.set("sex", r.s("info.sex"));
			}
			if (r.params.containsKey("info.nickName")) {
				if (r.s("info.nickName").isEmpty() || r.s("info.nickName").length() > 20) {
					return Xml.fieldError("info.nickName", "昵称为1-20个字");
				}
				r.user.set("nick", r.s("info.nickName"));
			}
			// The uploaded file itself is not kept; only a new path is stored as the icon.
			if (r.params.containsKey("file")) {
				r.user.set("icon", "/upload/user/" + r.user.id() + "_" + System.currentTimeMillis() + ".png");
			}
			return ok();
		});
		route("/api/u/checkUserAction!checkMobile", r -> {
			Rec u = userByMobile(r.s("mobile"));
			if (u == null) {
				return Xml.fieldError("mobile", "该用户不存在");
			}
			return ok().ts("user_name", u.s("nick"), "user_phone", u.s("mobile"), "user_icon", u.s("icon"));
		});

		// ---- 收货地址
		route("/api/u/address!list", r -> {
			Xml x = ok();
			for (Rec a : st.where("address", "user", r.user.id())) {
				x.open("mi_user_address").ts("id", a.id(), "address", a.s("address"), "code", a.s("code"),
						"is_default", a.i("def"), "user_name", a.s("name"), "user_phone", a.s("phone")).close();
			}
			return x;
		});
		route("/api/u/address!delete", r -> {
			Rec a = st.get("address", r.l("id"));
			if (a == null || a.l("user") != r.user.id()) {
				return Xml.error("地址不存在");
			}
			st.remove("address", a);
			return ok();
		});
		route("/api/u/address!saveOrUpdate", r -> {
			String p = "miUserAddress.";
			if (r.s(p + "userName").isEmpty()) {
				return Xml.fieldError(p + "userName", "请填写收货人");
			}
			if (!isMobile(r.s(p + "userPhone"))) {
				return Xml.fieldError(p + "userPhone", "请填写正确的手机号");
			}
			if (r.s(p + "address").isEmpty()) {
				return Xml.fieldError(p + "address", "请填写详细地址");
			}
			Rec a = r.l(p + "id") > 0 ? st.get("address", r.l(p + "id")) : null;
			if (r.l(p + "id") > 0 && (a == null || a.l("user") != r.user.id())) {
				return Xml.error("地址不存在");
			}
			if (a == null) {
				a = st.add("address", "user", r.user.id());
			}
			a.set("name", r.s(p + "userName")).set("phone", r.s(p + "userPhone")).set("address", r.s(p + "address"))
					.set("code", r.s(p + "code"));
			boolean def = r.i(p + "isDefault", 0) > 0 || st.where("address", "user", r.user.id()).size() == 1;
			if (def) {
				for (Rec o : st.where("address", "user", r.user.id())) {
					o.set("def", 0);
				}
			}
			a.set("def", def ? 1 : 0);
			return ok();
		});

		// ---- 红包
		route("/api/u/sendPacket", r -> {
			Rec to = userByMobile(r.s("mobile"));
			if (to == null) {
				return Xml.fieldError("mobile", "该用户不存在");
			}
			if (to.id() == r.user.id()) {
				return Xml.fieldError("mobile", "不能给自己发红包");
			}
			BigDecimal count = money(r.s("count"));
			if (count.signum() <= 0) {
				return Xml.fieldError("count", "请输入红包金额");
			}
			Xml err = payCheck(r.user, r.s("paymentPwd"), count);
			if (err != null) {
				return err;
			}
			gold(r.user, count.negate(), "SEND_PACKET", "发红包", to.s("nick"), 0);
			gold(to, count, "RECEIVE_PACKET", "收红包", r.user.s("nick"), 0);
			st.add("packet", "from", r.user.id(), "to", to.id(), "count", count, "txt", r.s("content"),
					"date", Store.now(), "take", Store.now(), "comp", 0);
			return ok();
		});
		route("/api/u/getPacketHeadDatas", r -> {
			List<Rec> got = packets(r, "to"), sent = packets(r, "from");
			return ok().ts("get_count", got.size(), "get_mi_count", sum(got, "count"),
					"send_count", sent.size(), "send_mi_count", sum(sent, "count"));
		});
		route("/api/u/getPackets", r -> {
			return packetList(r, packets(r, "to"), true);
		});
		route("/api/u/sendPackets", r -> {
			return packetList(r, packets(r, "from"), false);
		});

		// ---- 转账
		route("/api/u/goldTransferDate", r -> {
			Xml x = ok();
			Set<Long> seen = new LinkedHashSet<Long>();
			for (Rec t : newestFirst(st.where("transfer", "from", r.user.id()))) {
				if (seen.size() < r.i("limit", 5) && seen.add(t.l("to"))) {
					Rec u = user(t.l("to"));
					x.open("record").ts("img", u.s("icon"), "mobile", u.s("mobile"), "name", u.s("nick")).close();
				}
			}
			return x;
		});
		route("/api/u/goldTransfer", r -> {
			Rec to = userByMobile(r.s("mobile"));
			if (to == null) {
				return Xml.fieldError("mobile", "该用户不存在");
			}
			if (to.id() == r.user.id()) {
				return Xml.fieldError("mobile", "不能转给自己");
			}
			BigDecimal count = money(r.s("count"));
			if (count.signum() <= 0) {
				return Xml.fieldError("count", "请输入转账金额");
			}
			Xml err = payCheck(r.user, r.s("paymentPwd"), count);
			if (err != null) {
				return err;
			}
			gold(r.user, count.negate(), "TRANSFER_OUT", "转账", to.s("nick"), 0);
			gold(to, count, "TRANSFER_IN", "收到转账", r.user.s("nick"), 0);
			st.add("transfer", "from", r.user.id(), "to", to.id(), "count", count, "txt", r.s("txt"), "date", Store.now());
			return ok();
		});
		route("/api/u/transfer", r -> {
			Rec t = st.get("transfer", r.l("id"));
			if (t == null || (t.l("from") != r.user.id() && t.l("to") != r.user.id())) {
				return Xml.error("转账记录不存在");
			}
			Rec other = user(t.l("from") == r.user.id() ? t.l("to") : t.l("from"));
			return ok().ts("mobile", other.s("mobile"), "img", other.s("icon"), "count", t.s("count"),
					"text", t.s("txt"), "create_date", t.s("date"));
		});

		// ---- 乐圆流水
		route("/api/u/userStatement", r -> {
			Xml x = ok();
			Map<String, List<Rec>> byMonth = group(r.page(x, stmts(r, "GOLD", 0)), 7);
			for (Map.Entry<String, List<Rec>> e : byMonth.entrySet()) {
				x.open("record_list", "month", e.getKey());
				for (Rec s : e.getValue()) {
					x.open("record").ts("id", s.id(), "gold_count", s.d("amount"), "in_out", s.s("inout"),
							"create_date", s.s("date"), "type", s.s("type"), "type_string", s.s("typestr"),
							"input_string", s.s("input")).close();
				}
				x.close();
			}
			return x;
		});

		// ---- 消息、配置
		// 收到推送通知时客户端来取：只给这个用户还没取过的消息，按时间先后（客户端都当新消息存下、标未读，
		// 点开通知时打开存下的最后一条）
		route("/api/u/getMsg", r -> {
			Xml x = ok();
			for (Rec m : sorted(st.all("message"), "date", false, false)) {
				if ((m.l("user") == 0 || m.l("user") == r.need().id()) && !fetched(r, m)) {
					x.open("message").ts("id", m.id(), "title", m.s("title"), "content", m.s("content"),
							"create_date", m.s("date")).close();
					st.add("msgfetched", "user", r.user.id(), "msg", m.id());
				}
			}
			return x;
		});
		route("/api/sysConfig", r -> {
			Rec c = st.all("config").get(0);
			return ok().ts("shai_gold", c.s("shai_gold"), "self_gold", c.s("self_gold"),
					"invite_count", c.s("invite_count"), "beinvited_count", c.s("beinvited_count"));
		});
		route("/r/apps/jjud_check_version.xml", r -> {
			Rec c = st.all("config").get(0);
			return ok().ts("version_code", c.s("version_code"), "version_name", c.s("version_name"),
					"content", c.s("version_content"), "url", "");
		});
		route("/api/index!writeErrorLog", r -> {
			System.out.println("[stubserver] client error log: " + r.s("errorLog"));
			return ok();
		});
	}

	/** 本人某年收到（side=to）或发出（side=from）的红包，新的在前 */
	List<Rec> packets(Req r, String side) {
		List<Rec> out = new ArrayList<Rec>();
		String y = r.s("yearNumber");
		for (Rec p : newestFirst(st.where("packet", side, r.user.id()))) {
			if (y.isEmpty() || year(p).equals(y)) {
				out.add(p);
			}
		}
		return out;
	}

	Xml packetList(Req r, List<Rec> list, boolean received) {
		Xml x = ok();
		for (Rec p : r.page(x, list)) {
			String name;
			if (received) {
				name = p.l("comp") > 0 ? comp(p.l("comp")).s("name") : user(p.l("from")).s("nick");
			} else {
				name = user(p.l("to")).s("nick");
			}
			x.open("packet").ts("type", p.l("comp") > 0 ? "GRAB" : "SEND", "count", p.d("count"), "put_out_name", name,
					"take_date", p.s("take"), "create_date", p.s("date"), "txt", p.s("txt")).close();
		}
		return x;
	}

	static BigDecimal sum(List<Rec> list, String field) {
		BigDecimal s = BigDecimal.ZERO;
		for (Rec r : list) {
			s = s.add(r.d(field));
		}
		return s;
	}

	/** 按日期前 n 位分组（4 = 年，7 = 年-月，10 = 日），保持顺序 */
	static Map<String, List<Rec>> group(List<Rec> list, int n) {
		Map<String, List<Rec>> m = new LinkedHashMap<String, List<Rec>>();
		for (Rec r : list) {
			String k = r.s("date").substring(0, n);
			if (!m.containsKey(k)) {
				m.put(k, new ArrayList<Rec>());
			}
			m.get(k).add(r);
		}
		return m;
	}

	boolean fetched(Req r, Rec m) {
		return st.first("msgfetched", "user", r.user.id(), "msg", m.id()) != null;
	}
}
