// Stand-in for the app's server (the JJUD "/api/" back end): helpers shared by the endpoint groups.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import stubserver.Store.Rec;
import stubserver.StubServer.Api;
import stubserver.StubServer.Req;

abstract class ApiBase {
	final StubServer srv;
	final Store st;

	ApiBase(StubServer srv) {
		this.srv = srv;
		this.st = srv.store;
	}

	abstract void register();

	void route(String path, Api api) {
		srv.routes.put(path, api);
	}

	static Xml ok() {
		return new Xml();
	}

	static BigDecimal money(String s) {
		return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
	}

	Rec comp(long id) {
		Rec c = st.get("company", id);
		return c != null ? c : new Rec("company");
	}

	Rec user(long id) {
		Rec u = st.get("user", id);
		return u != null ? u : new Rec("user");
	}

	Rec userByMobile(String mobile) {
		return st.first("user", "mobile", mobile);
	}

	/** 支付前检查：支付密码、余额；通过返回 null */
	static Xml payCheck(Rec u, String pwd, BigDecimal amount) {
		if (u.s("paypwd").isEmpty()) {
			return Xml.error("请先设置支付密码");
		}
		if (!u.s("paypwd").equals(pwd)) {
			return Xml.fieldError("paymentPwd", "支付密码错误");
		}
		if (amount != null && u.d("gold").compareTo(amount) < 0) {
			return Xml.error("乐圆余额不足");
		}
		return null;
	}

	/** 乐圆增减（delta 为负即支出），并记一笔流水 */
	void gold(Rec u, BigDecimal delta, String type, String typeString, String input, long comp) {
		u.set("gold", u.d("gold").add(delta).setScale(2, RoundingMode.HALF_UP));
		st.add("stmt", "user", u.id(), "kind", "GOLD", "comp", comp, "amount", delta.abs(),
				"inout", delta.signum() < 0 ? "OUT" : "IN", "type", type, "typestr", typeString,
				"input", input, "date", Store.now(), "integral", 0, "price", 0);
	}

	/** 本月（服务器时间）该用户某类流水的收入合计 */
	BigDecimal monthIn(Rec u, String kind, String field) {
		String month = Store.now().substring(0, 7);
		BigDecimal sum = BigDecimal.ZERO;
		for (Rec s : st.where("stmt", "user", u.id())) {
			if (kind.equals(s.s("kind")) && "IN".equals(s.s("inout")) && s.s("date").startsWith(month)) {
				sum = sum.add(s.d(field));
			}
		}
		return sum;
	}

	/** 本人某类流水（comp>0 时只取该商家），新的在前 */
	List<Rec> stmts(Req r, String kind, long comp) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec s : newestFirst(st.where("stmt", "user", r.user.id()))) {
			if (kind.equals(s.s("kind")) && (comp == 0 || s.l("comp") == comp)) {
				out.add(s);
			}
		}
		return out;
	}

	/** 用户所有会员卡积分合计 */
	int integral(Rec u) {
		int sum = 0;
		for (Rec c : st.where("card", "user", u.id())) {
			sum += c.i("integral");
		}
		return sum;
	}

	Rec card(Rec u, long comp) {
		return st.first("card", "user", u.id(), "comp", comp);
	}

	boolean faved(Req r, String kind, long ref) {
		return fav(r, kind, ref) != null;
	}

	Rec fav(Req r, String kind, long ref) {
		if (r.user == null) {
			return null;
		}
		return st.first("fav", "user", r.user.id(), "kind", kind, "ref", ref);
	}

	/** 按字段排序后的副本（desc 为真时倒序） */
	static List<Rec> sorted(List<Rec> list, final String field, final boolean numeric, boolean desc) {
		List<Rec> out = new ArrayList<Rec>(list);
		Comparator<Rec> c = new Comparator<Rec>() {
			@Override
			public int compare(Rec a, Rec b) {
				return numeric ? a.d(field).compareTo(b.d(field)) : a.s(field).compareTo(b.s(field));
			}
		};
		Collections.sort(out, desc ? Collections.reverseOrder(c) : c);
		return out;
	}

	static List<Rec> newestFirst(List<Rec> list) {
		return sorted(list, "date", false, true);
	}

	static boolean contains(String text, String q) {
		return q.isEmpty() || text.toLowerCase().contains(q.toLowerCase());
	}

	static String year(Rec r) {
		return r.s("date").substring(0, 4);
	}

	static long since(Date d) {
		return System.currentTimeMillis() - d.getTime();
	}
}
