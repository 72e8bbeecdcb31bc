// Stand-in for the app's server (the JJUD "/api/" back end): mall goods, cart and orders, lucky-draw phases ("云兑"),
// topics, reviews and show-orders, favourites, search, banners and categories.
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

class MallApi extends ApiBase {

	MallApi(StubServer srv) {
		super(srv);
	}

	// ---------- 云兑（每期） ----------

	long phaseCount(Rec p) {
		long n = 0;
		for (Rec j : st.where("join", "phase", p.id())) {
			n += j.l("count");
		}
		return n;
	}

	long myCount(Req r, Rec p) {
		long n = 0;
		if (r.user != null) {
			for (Rec j : st.where("join", "phase", p.id(), "user", r.user.id())) {
				n += j.l("count");
			}
		}
		return n;
	}

	/** 已满额且已到开奖时间 */
	static boolean published(Rec p) {
		return "FINISH".equals(p.s("status")) && since(p.date("publish")) >= 0;
	}

	static long offset(Rec p) {
		return "FINISH".equals(p.s("status")) ? Math.max(0, -since(p.date("publish"))) : 0;
	}

	/** 中奖号码：开奖时记下；种子里的往期取中奖人第一条参与记录的号码 */
	String winCode(Rec p) {
		if (!p.s("wincode").isEmpty()) {
			return p.s("wincode");
		}
		return joinCode(p, p.l("winner"));
	}

	String myCode(Req r, Rec p) {
		return r.user == null ? "" : joinCode(p, r.user.id());
	}

	/** 该用户在本期第一条参与记录的号码 */
	String joinCode(Rec p, long user) {
		Rec j = st.first("join", "phase", p.id(), "user", user);
		return j == null ? "" : j.s("code");
	}

	static String mask(String mobile) {
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}

	boolean won(Req r, Rec p) {
		return r.user != null && published(p) && p.l("winner") == r.user.id();
	}

	Rec myShai(Req r, String kind, long ref) {
		return r.user == null ? null : st.first("shai", "ref", ref, "kind", kind, "user", r.user.id());
	}

	/** PhaseGoodsListResult 的 &lt;goods&gt; */
	void phaseGoods(Xml x, Req r, Rec p) {
		Rec c = comp(p.l("comp"));
		x.open("goods").ts("id", p.id(), "name", p.s("name"), "img", p.s("img"), "company_name", c.s("name"),
				"company_id", c.id(), "take_address", c.s("takeaddr"), "price", p.l("price"), "count", phaseCount(p),
				"my_count", myCount(r, p), "goods_status", p.s("status"), "fav_count", p.i("fav"),
				"faved", faved(r, "PHASE", p.id()) ? 1 : 0, "shai_status", myShai(r, "PHASE", p.id()) != null ? "ACTIVE" : "");
		if ("FINISH".equals(p.s("status"))) {
			x.ts("publish_date", p.s("publish"), "publish_date_offset", offset(p));
		}
		if (published(p)) {
			Rec w = user(p.l("winner"));
			x.ts("winner_phone", mask(w.s("mobile")), "user_img", w.s("icon"), "phase_code", winCode(p));
		}
		x.open("user_imgs");
		Set<Long> seen = new LinkedHashSet<Long>();
		for (Rec j : st.where("join", "phase", p.id())) {
			if (seen.size() < 5 && seen.add(j.l("user"))) {
				x.t("img", user(j.l("user")).s("icon"));
			}
		}
		x.close().close();
	}

	Xml phaseList(Req r, List<Rec> phases) {
		Xml x = ok();
		for (Rec p : r.page(x, phases)) {
			phaseGoods(x, r, p);
		}
		return x;
	}

	/** 本人参与过的各期 */
	List<Rec> myPhases(Req r) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec p : newestFirst(st.all("phase"))) {
			if (myCount(r, p) > 0) {
				out.add(p);
			}
		}
		return out;
	}

	List<Rec> wonPhases(Req r) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec p : sorted(st.all("phase"), "publish", false, true)) {
			if (won(r, p)) {
				out.add(p);
			}
		}
		return out;
	}

	Xml phaseDetail(Req r, Rec p) {
		Rec c = comp(p.l("comp"));
		Xml x = ok().ts("phase_id", p.id(), "company_id", c.id(), "company_name", c.s("name"),
				"company_take_address", c.s("takeaddr"), "company_logo", c.s("logo"), "company_favcount", c.l("fav"),
				"company_allgoods", st.where("goods", "comp", c.id()).size() + st.where("phase", "comp", c.id()).size(),
				"goods_name", p.s("name"), "phase_count", phaseCount(p), "phase_price", p.l("price"),
				"my_count", myCount(r, p), "my_gold_mi", r.user == null ? BigDecimal.ZERO : r.user.d("gold"),
				"goods_img", p.s("img"));
		x.open("goods_imgs");
		for (String img : p.s("imgs").split(",")) {
			if (!img.isEmpty()) {
				x.t("img", img);
			}
		}
		x.close();
		Set<Long> joiners = new LinkedHashSet<Long>();
		for (Rec j : st.where("join", "phase", p.id())) {
			joiners.add(j.l("user"));
		}
		int shai = 0;
		for (Rec s : st.where("shai", "ref", p.id())) {
			shai += "PHASE".equals(s.s("kind")) ? 1 : 0;
		}
		x.ts("phase_code", published(p) ? winCode(p) : myCode(r, p), "join_count", joiners.size(), "shai_count", shai,
				"fav_count", p.i("fav"), "my_fav", faved(r, "PHASE", p.id()) ? 1 : 0, "take_address", c.s("takeaddr"),
				"max_count", p.l("maxcount"), "goods_sub_name", p.s("sub"), "content", p.s("content"),
				"goods_status", p.s("status"));
		if (published(p)) {
			x.t("winner", user(p.l("winner")).s("mobile"));
		}
		if ("FINISH".equals(p.s("status"))) {
			x.ts("publish_date", p.s("publish"), "publish_date_offset", offset(p));
		}
		return x;
	}

	/** 满额开奖：按投入的乐圆加权抽出中奖号码，一分钟后揭晓 */
	void draw(Rec p) {
		long ticket = srv.random.nextInt((int) p.l("price"));
		long at = 0;
		for (Rec j : st.where("join", "phase", p.id())) {
			if (ticket < at + j.l("count")) {
				p.set("winner", j.l("user")).set("wincode", 10000001 + ticket);
				break;
			}
			at += j.l("count");
		}
		p.set("status", "FINISH").set("publish", Store.fmt(new java.util.Date(System.currentTimeMillis() + 60000)))
				.set("taken", 0);
	}

	// ---------- 商城商品 ----------

	List<Rec> items(Rec g) {
		return st.where("item", "goods", g.id());
	}

	Rec goodsOf(Rec item) {
		Rec g = st.get("goods", item.l("goods"));
		return g != null ? g : new Rec("goods");
	}

	/** SearchListResult / FirstCateListResult 用的 &lt;goods&gt; */
	void goodsShort(Xml x, Rec g) {
		x.open("goods").ts("id", g.id(), "name", g.s("name"), "img", g.s("img"), "price", g.d("price"),
				"company_name", comp(g.l("comp")).s("name"), "buy_count", g.l("buyed")).close();
	}

	List<Rec> ordersWhere(Req r, String what) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec o : newestFirst(st.where("order", "user", r.user.id()))) {
			String s = o.s("status");
			boolean take = "all".equals(what) || s.equals(what)
					|| "pingjia".equals(what) && "FINISH".equals(s) && !o.b("shai")
					|| "self".equals(what) && "SELF".equals(o.s("gettype")) && !"FINISH".equals(s)
					|| "unfinish".equals(what) && !"FINISH".equals(s) && !"CREATED".equals(s);
			if (take) {
				out.add(o);
			}
		}
		return out;
	}

	Xml orderList(Req r, String what) {
		Xml x = ok();
		for (Rec o : r.page(x, ordersWhere(r, what))) {
			Rec item = st.get("item", o.l("item"));
			Rec g = goodsOf(item);
			Rec c = comp(g.l("comp"));
			x.open("order").ts("id", o.id(), "company_id", c.id(), "company_name", c.s("name"), "goods_id", g.id(),
					"goods_name", g.s("name"), "goods_price", item.d("price"), "status", o.s("status"),
					"goods_count", o.i("count"), "get_type", o.s("gettype"), "goods_img", g.s("img"),
					"my_shai", o.i("shai")).close();
		}
		return x;
	}

	Rec myOrder(Req r) {
		Rec o = st.get("order", r.l("orderId"));
		return o != null && o.l("user") == r.user.id() ? o : null;
	}

	void shaiXml(Xml x, Rec s) {
		Rec u = user(s.l("user"));
		x.open("shai").ts("id", s.id(), "title", s.s("title"), "content", s.s("content"), "create_date", s.s("date"),
				"score", s.i("score"));
		x.open("imgs");
		for (String img : s.s("imgs").split(",")) {
			if (!img.isEmpty()) {
				x.t("img", img);
			}
		}
		x.close().ts("user_mobile", mask(u.s("mobile")), "spec_name", s.s("spec"), "user_img", u.s("icon"),
				"user_id", u.id()).close();
	}

	List<Rec> shais(String kind, long ref, boolean withImg) {
		List<Rec> out = new ArrayList<Rec>();
		for (Rec s : newestFirst(st.where("shai", "ref", ref))) {
			if (kind.equals(s.s("kind")) && (!withImg || !s.s("imgs").isEmpty())) {
				out.add(s);
			}
		}
		return out;
	}

	/** 各图片参数 imgs0..imgsN 拼成一串 */
	static String imgs(Req r) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; r.params.containsKey("imgs" + i); i++) {
			sb.append(sb.length() > 0 ? "," : "").append(r.s("imgs" + i));
		}
		return sb.toString();
	}

	/** 收藏开关（PHASE / COMPANY），同时改被收藏对象的计数 */
	Xml toggleFav(Req r, String kind, long ref) {
		r.need();
		Rec target = st.get("PHASE".equals(kind) ? "phase" : "company", ref);
		if (target == null) {
			return Xml.error("PHASE".equals(kind) ? "该期不存在" : "商家不存在");
		}
		Rec f = fav(r, kind, ref);
		if (f != null) {
			st.remove("fav", f);
			target.set("fav", Math.max(0, target.l("fav") - 1));
		} else {
			st.add("fav", "user", r.user.id(), "kind", kind, "ref", ref);
			target.set("fav", target.l("fav") + 1);
		}
		return ok();
	}

	/** 搜索：按关键字、分类、商家筛选 */
	boolean matches(Req r, String name, Rec c, boolean byCate) {
		return contains(name, r.s("q")) && (!byCate || r.s("cateName").isEmpty() || r.s("cateName").equals(c.s("cate")))
				&& (r.s("companyName").isEmpty() || r.s("companyName").equals(c.s("name")));
	}

	@Override
	void register() {
		// ---- 首页、云兑
		route("/api/rafflyGoods!indexPhaseGoods", r -> {
			List<Rec> goods = sorted(st.all("goods"), "buyed", true, true);
			List<Rec> phases = new ArrayList<Rec>();
			for (Rec p : newestFirst(st.all("phase"))) {
				if ("LOTTERY".equals(p.s("status"))) {
					phases.add(p);
				}
			}
			Xml x = ok();
			int pi = r.i("pageIndex", 1), lim = r.i("limit", 10);
			x.page(goods.size() >= phases.size() ? goods : phases, pi, lim);
			for (Rec g : new Xml().page(goods, pi, lim)) {
				Rec c = comp(g.l("comp"));
				x.open("exchange_goods").ts("id", g.id(), "name", g.s("name"), "img", g.s("img"), "price", g.d("price"),
						"comp_name", c.s("name"), "comp_logo", c.s("logo"), "fav_count", g.i("fav"),
						"buyed_count", g.l("buyed")).close();
			}
			for (Rec p : new Xml().page(phases, pi, lim)) {
				Rec c = comp(p.l("comp"));
				x.open("phase_goods").ts("id", p.id(), "name", p.s("name"), "img", p.s("img"), "price", p.l("price"),
						"count", phaseCount(p), "comp_name", c.s("name"), "comp_logo", c.s("logo"),
						"fav_count", p.i("fav"), "my_fav", faved(r, "PHASE", p.id()) ? 1 : 0).close();
			}
			return x;
		});
		route("/api/rafflyGoods!phaseGoodsInfo", r -> {
			Rec p = st.get("phase", r.l("id"));
			return p == null ? Xml.error("该期不存在") : phaseDetail(r, p);
		});
		route("/api/rafflyGoods!publishGoods", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec p : st.all("phase")) {
				if (!published(p)) {
					list.add(p);
				}
			}
			// 即将揭晓：未揭晓的各期，投满比例高的在前
			list.sort((a, b) -> Double.compare(phaseCount(b) / b.d("price").doubleValue(),
					phaseCount(a) / a.d("price").doubleValue()));
			return phaseList(r, list);
		});
		route("/api/rafflyGoods!join", r -> {
			Xml x = ok();
			List<Rec> joins = r.page(x, newestFirst(st.where("join", "phase", r.l("id"))));
			for (Map.Entry<String, List<Rec>> e : AccountApi.group(joins, 10).entrySet()) {
				x.open("record_list", "day", e.getKey());
				for (Rec j : e.getValue()) {
					Rec u = user(j.l("user"));
					x.open("record").ts("from_id", u.id(), "user_name", u.s("nick"), "create_date", j.s("date"),
							"gold_count", j.l("count"), "mobile", mask(u.s("mobile")), "icon_img", u.s("icon")).close();
				}
				x.close();
			}
			return x;
		});
		route("/api/rafflyGoods!shai", r -> {
			Xml x = ok();
			for (Rec s : r.page(x, shais("PHASE", r.l("id"), false))) {
				shaiXml(x, s);
			}
			return x;
		});
		route("/api/u/putGold", r -> {
			Rec p = st.get("phase", r.l("id"));
			if (p == null) {
				return Xml.error("该期不存在");
			}
			if (!"LOTTERY".equals(p.s("status"))) {
				return Xml.error("本期已满额，请参与下一期");
			}
			long count = r.l("count");
			long left = p.l("price") - phaseCount(p);
			if (count <= 0) {
				return Xml.fieldError("count", "请输入参与的乐圆数");
			}
			if (count > left) {
				return Xml.error("本期只剩" + left + "乐圆可参与");
			}
			if (myCount(r, p) + count > p.l("maxcount")) {
				return Xml.error("每人每期最多参与" + p.l("maxcount") + "乐圆");
			}
			if (r.user.d("gold").compareTo(new BigDecimal(count)) < 0) {
				return Xml.error("乐圆余额不足");
			}
			gold(r.user, new BigDecimal(count).negate(), "RAFFLY", "参与云兑", p.s("name"), p.l("comp"));
			st.add("join", "phase", p.id(), "user", r.user.id(), "count", count, "date", Store.now(),
					"code", 10000001 + phaseCount(p));
			if (phaseCount(p) >= p.l("price")) {
				draw(p);
			}
			return ok();
		});
		route("/api/u/my_raffly", r -> {
			int joined = 0, joining = 0, waitTake = 0, shai = 0;
			for (Rec p : myPhases(r)) {
				if ("LOTTERY".equals(p.s("status"))) {
					joining++;
				} else {
					joined++;
				}
			}
			for (Rec p : wonPhases(r)) {
				waitTake += p.b("taken") ? 0 : 1;
				shai += myShai(r, "PHASE", p.id()) == null ? 1 : 0;
			}
			int favPhase = 0, favComp = 0;
			for (Rec f : st.where("fav", "user", r.user.id())) {
				favPhase += "PHASE".equals(f.s("kind")) ? 1 : 0;
				favComp += "COMPANY".equals(f.s("kind")) ? 1 : 0;
			}
			return ok().ts("fav_count", favPhase, "joined_count", joined, "joining_count", joining,
					"wait_take_count", waitTake, "shai_count", shai, "fav_company", favComp);
		});
		route("/api/u/userRaffly!findWinPhase", r -> phaseList(r, wonPhases(r)));
		route("/api/u/userRaffly!findMyRafflyGoods", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec p : myPhases(r)) {
				// LOTTERY = 未揭晓（进行中，或已满额正在倒计时）；FINISH = 已揭晓
				if (r.s("goodsStatus").isEmpty() || r.s("goodsStatus").equals(published(p) ? "FINISH" : "LOTTERY")) {
					list.add(p);
				}
			}
			return phaseList(r, list);
		});
		route("/api/u/userPhase!findWinPhaseNoPwd", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec p : wonPhases(r)) {
				if (!p.b("taken")) {
					list.add(p);
				}
			}
			return phaseList(r, list);
		});
		route("/api/u/userRaffly!findAllFav", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec f : st.where("fav", "user", r.user.id())) {
				Rec p = "PHASE".equals(f.s("kind")) ? st.get("phase", f.l("ref")) : null;
				if (p != null) {
					list.add(p);
				}
			}
			return phaseList(r, list);
		});
		route("/api/u/userPhase!findWinPhase", r -> {
			Rec p = st.get("phase", r.l("phaseId"));
			if (p == null || !won(r, p)) {
				return Xml.error("您没有该期的中奖记录");
			}
			Xml err = payCheck(r.user, r.s("paymentPwd"), null);
			if (err != null) {
				return err;
			}
			p.set("taken", 1);
			return phaseDetail(r, p);
		});
		route("/api/u/userShare!save", r -> {
			Rec p = st.get("phase", r.l("phaseId"));
			if (p == null || !won(r, p)) {
				return Xml.error("您没有该期的中奖记录");
			}
			if (myShai(r, "PHASE", p.id()) != null) {
				return Xml.error("您已晒过单了");
			}
			if (r.s("content").isEmpty()) {
				return Xml.fieldError("content", "请填写晒单内容");
			}
			st.add("shai", "kind", "PHASE", "ref", p.id(), "user", r.user.id(), "title", r.s("title"),
					"content", r.s("content"), "score", 5, "spec", "", "date", Store.now(), "imgs", imgs(r));
			gold(r.user, st.all("config").get(0).d("shai_gold"), "SHAI", "晒单奖励", p.s("name"), 0);
			return ok();
		});
		// Only a path is made up and returned; no image is stored.
		route("/api/u/userShare!uploadImg", r -> ok().t("img", "/upload/share/" + r.user.id() + "_"
				+ System.currentTimeMillis() + ".png"));
		route("/api/frontIndex!fav", r -> toggleFav(r, "COMPANY".equals(r.s("favStatus")) ? "COMPANY" : "PHASE",
				r.l("FavId")));
		route("/api/favCompany!fav", r -> toggleFav(r, "COMPANY", r.l("favId")));
		route("/api/u/favCompany!findFavComps", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec f : st.where("fav", "user", r.user.id())) {
				Rec c = "COMPANY".equals(f.s("kind")) ? st.get("company", f.l("ref")) : null;
				if (c != null) {
					list.add(c);
				}
			}
			Xml x = ok();
			for (Rec c : r.page(x, list)) {
				x.open("company").ts("id", c.id(), "name", c.s("name"), "logo", c.s("logo"), "telephone", c.s("tel"),
						"address", c.s("address"), "fav_count", c.l("fav")).close();
			}
			return x;
		});

		// ---- 专题
		route("/api/topic!allTopic", r -> {
			Xml x = ok();
			for (Rec t : st.where("topic", "type", r.s("topicType"))) {
				int n = st.where("RAFFLY".equals(t.s("type")) ? "phase" : "goods", "topic", t.id()).size();
				x.open("topic_bean").ts("topic_id", t.id(), "topic_name", t.s("name"), "topic_img", t.s("img"),
						"goods_count", n).close();
			}
			return x;
		});
		route("/api/topic!topicGoods", r -> {
			Rec t = st.get("topic", r.l("topicId"));
			if (t == null) {
				return Xml.error("专题不存在");
			}
			Xml x = ok().t("topic_name", t.s("name"));
			if ("RAFFLY".equals(t.s("type"))) {
				List<Rec> open = new ArrayList<Rec>();
				for (Rec p : newestFirst(st.where("phase", "topic", t.id()))) {
					if ("LOTTERY".equals(p.s("status"))) {
						open.add(p);
					}
				}
				for (Rec p : r.page(x, open)) {
					x.open("phase_goods_bean").ts("phase_id", p.id(), "goods_name", p.s("name"),
							"phase_price", p.l("price"), "company_name", comp(p.l("comp")).s("name"),
							"goods_img", p.s("img"), "fav_count", p.i("fav"), "my_fav", faved(r, "PHASE", p.id()) ? 1 : 0,
							"buyed_count", phaseCount(p)).close();
				}
			} else {
				for (Rec g : r.page(x, newestFirst(st.where("goods", "topic", t.id())))) {
					x.open("exchange_goods_bean").ts("goods_id", g.id(), "goods_name", g.s("name"), "price", g.d("price"),
							"company_name", comp(g.l("comp")).s("name"), "goods_img", g.s("img"),
							"buyed_count", g.l("buyed")).close();
				}
			}
			return x;
		});

		// ---- 商城商品
		route("/api/exchangeGoods", r -> {
			Rec g = st.get("goods", r.l("goodId"));
			if (g == null) {
				return Xml.error("商品不存在或已下架");
			}
			Xml x = ok().open("goods").ts("id", g.id(), "name", g.s("name"), "sub_title", g.s("sub"),
					"content", g.s("content"), "buyed_count", g.l("buyed"), "pj_count", shais("GOODS", g.id(), false).size(),
					"fav_count", g.i("fav"), "price", g.d("price"));
			x.open("imgs");
			for (String img : (g.s("img") + "," + g.s("imgs")).split(",")) {
				if (!img.isEmpty()) {
					x.t("img", img);
				}
			}
			x.close();
			for (Rec it : items(g)) {
				x.open("goods_item").ts("id", it.id(), "org_price", it.d("orgprice"), "price", it.d("price"),
						"count", it.l("stock"), "spec_string", g.s("spectype") + ":" + it.s("spec"));
				x.open("spec").ts("id", it.id(), "name", it.s("spec"), "spec_type_id", g.id()).close().close();
			}
			x.close();
			Rec c = comp(g.l("comp"));
			x.open("company").ts("id", c.id(), "name", c.s("name"), "address", c.s("address"), "telephone", c.s("tel"),
					"logo", c.s("logo"), "fav_count", c.l("fav"), "all_goods", st.where("goods", "comp", c.id()).size())
					.close();
			x.open("spec_type").ts("id", g.id(), "name", g.s("spectype"));
			for (Rec it : items(g)) {
				x.open("spec").ts("id", it.id(), "name", it.s("spec")).close();
			}
			x.close();
			List<Rec> pj = shais("GOODS", g.id(), false);
			if (!pj.isEmpty()) {
				Rec s = pj.get(0);
				Rec u = user(s.l("user"));
				x.open("ping_jia").ts("id", s.id(), "content", s.s("content"), "user_id", u.id(), "user_img", u.s("icon"),
						"user_mobile", mask(u.s("mobile")), "spec_name", s.s("spec"), "score", s.i("score"));
				x.open("imgs");
				for (String img : s.s("imgs").split(",")) {
					if (!img.isEmpty()) {
						x.t("img", img);
					}
				}
				x.close().close();
			}
			return x;
		});
		route("/api/exchangeGoods!findAllPingjia", r -> {
			Xml x = ok();
			for (Rec s : r.page(x, shais("GOODS", r.l("goodId"), "Y".equals(r.s("haveImg"))))) {
				shaiXml(x, s);
			}
			return x;
		});
		route("/api/exchangeGoods!tjGoods", r -> {
			Xml x = ok();
			String[][] orders = { { "byPay", "buyed" }, { "byShopCart", "fav" }, { "byCreateDate", "date" } };
			for (String[] o : orders) {
				x.open("topic", "order", o[0]);
				List<Rec> tj = new ArrayList<Rec>();
				for (Rec g : sorted(st.all("goods"), o[1], !"date".equals(o[1]), true)) {
					if (g.b("tj") && tj.size() < 6) {
						tj.add(g);
					}
				}
				for (Rec g : tj) {
					x.open("goods").ts("id", g.id(), "name", g.s("name"), "price", g.d("price"), "img", g.s("img"),
							"buyed_count", g.l("buyed"), "comp_name", comp(g.l("comp")).s("name")).close();
				}
				x.close();
			}
			return x;
		});
		route("/api/topic!tjGoodsList", r -> {
			String o = r.s("topOrder");
			String field = "byShopCart".equals(o) ? "fav" : "byCreateDate".equals(o) ? "date" : "buyed";
			Xml x = ok();
			for (Rec g : r.page(x, sorted(st.all("goods"), field, !"date".equals(field), true))) {
				x.open("goods").ts("id", g.id(), "name", g.s("name"), "price", g.d("price"),
						"comp_name", comp(g.l("comp")).s("name"), "img", g.s("img"), "buyed_count", g.l("buyed")).close();
			}
			return x;
		});
		route("/api/firstCateGoods!getFirstCateGoods", r -> {
			Xml x = ok();
			for (Rec g : r.page(x, sorted(st.where("goods", "cate", r.s("cateName")), "buyed", true, true))) {
				x.open("goods").ts("id", g.id(), "img", g.s("img"), "name", g.s("name"),
						"company_name", comp(g.l("comp")).s("name"), "price", g.d("price"), "buy_count", g.l("buyed"))
						.close();
			}
			return x;
		});
		route("/api/ninePriceGoods!geiGoodsForPriceNine", r -> {
			Xml x = ok();
			for (Rec g : r.page(x, sorted(st.where("goods", "nine", 1), "buyed", true, true))) {
				goodsShort(x, g);
			}
			return x;
		});
		route("/api/searchGoods", r -> {
			long compId = r.l("compId");
			String ob = r.s("orderBy");
			String field = "buyCount".equals(ob) ? "buyed" : "price".equals(ob) ? "price" : "date";
			boolean desc = !"price".equals(ob);
			Xml x = ok();
			if ("RAFFLY".equals(r.s("type"))) {
				List<Rec> open = new ArrayList<Rec>();
				for (Rec p : sorted(st.where("phase", "comp", compId), "date", false, true)) {
					if ("LOTTERY".equals(p.s("status"))) {
						open.add(p);
					}
				}
				for (Rec p : r.page(x, open)) {
					x.open("goods").ts("id", p.id(), "price", p.l("price"), "count", phaseCount(p), "name", p.s("name"),
							"img", p.s("img"), "fav_count", p.i("fav"), "my_fav", faved(r, "PHASE", p.id()) ? "Y" : "N")
							.close();
				}
			} else {
				for (Rec g : r.page(x, sorted(st.where("goods", "comp", compId), field, !"date".equals(field), desc))) {
					x.open("goods").ts("id", g.id(), "buy_count", g.l("buyed"), "price", g.d("price"), "name", g.s("name"),
							"img", g.s("img")).close();
				}
			}
			return x;
		});

		// ---- 购物车、下单、订单
		route("/api/u/userOrder!favGoods", r -> {
			Rec it = st.get("item", r.l("orderId"));
			if (it == null) {
				return Xml.error("商品不存在或已下架");
			}
			long n = r.l("goodsCount");
			if (n <= 0) {
				return Xml.fieldError("goodsCount", "请选择数量");
			}
			Rec inCart = st.first("cart", "user", r.user.id(), "item", it.id());
			if (inCart != null) {
				n += inCart.l("count");
				st.remove("cart", inCart);
			}
			if (n > it.l("stock")) {
				return Xml.error("库存不足");
			}
			st.add("cart", "user", r.user.id(), "item", it.id(), "count", n);
			return ok();
		});
		route("/api/u/userOrder!appFav", r -> {
			Xml x = ok();
			for (Rec c : r.page(x, st.where("cart", "user", r.user.id()))) {
				Rec it = st.get("item", c.l("item"));
				Rec g = goodsOf(it);
				x.open("goods").ts("id", it.id(), "goods_id", g.id(), "shopcart_id", c.id(),
						"name", g.s("name") + " " + it.s("spec"), "price", it.d("price"),
						"comp_name", comp(g.l("comp")).s("name"), "img", g.s("img"), "count", c.l("count")).close();
			}
			return x;
		});
		route("/api/goodsItem!outShopCart", r -> {
			r.need();
			Rec c = st.get("cart", r.l("shopCartId"));
			if (c == null || c.l("user") != r.user.id()) {
				return Xml.error("购物车里没有该商品");
			}
			st.remove("cart", c);
			return ok();
		});
		route("/api/u/order", r -> {
			Rec it = st.get("item", r.l("goodsItemId"));
			if (it == null) {
				return Xml.error("商品不存在或已下架");
			}
			Rec g = goodsOf(it);
			Rec c = comp(g.l("comp"));
			Xml x = ok().open("company").ts("name", c.s("name"), "telephone", c.s("tel"), "take_address", c.s("takeaddr"),
					"can_take", 1, "can_send", 1, "can_express", 1).close();
			x.open("goods_item").ts("id", it.id(), "img", g.s("img"), "name", g.s("name"), "sub_title", g.s("sub"),
					"count", it.l("stock"), "org_price", it.d("orgprice"), "price", it.d("price"),
					"spec_string", g.s("spectype") + ":" + it.s("spec"), "take_address", c.s("takeaddr")).close();
			for (Rec a : st.where("address", "user", r.user.id())) {
				x.open("address").ts("id", a.id(), "user_name", a.s("name"), "location", a.s("address"),
						"code", a.s("code"), "phone", a.s("phone"), "is_default", a.i("def")).close();
			}
			return x;
		});
		route("/api/u/order!saveOrder", r -> {
			Rec it = st.get("item", r.l("goodsItemId"));
			if (it == null) {
				return Xml.error("商品不存在或已下架");
			}
			long n = r.l("countNum");
			if (n <= 0) {
				return Xml.fieldError("countNum", "请选择数量");
			}
			if (n > it.l("stock")) {
				return Xml.error("库存不足");
			}
			String type = r.s("orderView.getType");
			if (!type.matches("SELF|SEND|EXPRESS")) {
				return Xml.fieldError("orderView.getType", "请选择配送方式");
			}
			Rec a = st.get("address", r.l("orderView.userAddressId"));
			if (!"SELF".equals(type) && (a == null || a.l("user") != r.user.id())) {
				return Xml.fieldError("orderView.userAddressId", "请选择收货地址");
			}
			BigDecimal total = it.d("price").multiply(new BigDecimal(n));
			if (r.user.d("gold").compareTo(total) < 0) {
				return Xml.error("乐圆余额不足");
			}
			Rec g = goodsOf(it);
			gold(r.user, total.negate(), "EXCHANGE", "商城兑换", g.s("name"), g.l("comp"));
			it.set("stock", it.l("stock") - n);
			g.set("buyed", g.l("buyed") + n);
			st.add("order", "user", r.user.id(), "item", it.id(), "count", n, "price", total, "status", "PAYED",
					"gettype", type, "addr", "SELF".equals(type) ? 0 : a.id(), "txt", r.s("orderView.txt"),
					"date", Store.now(), "payed", Store.now(), "shai", 0, "code", String.format("%06d", srv.random.nextInt(1000000)));
			for (Rec c : st.where("cart", "user", r.user.id(), "item", it.id())) {
				st.remove("cart", c);
			}
			return ok();
		});
		route("/api/u/my_exchange", r -> ok().ts("order_count", ordersWhere(r, "all").size(),
				"cart_count", st.where("cart", "user", r.user.id()).size(), "create_count", ordersWhere(r, "CREATED").size(),
				"payed_count", ordersWhere(r, "PAYED").size(), "pingjia_count", ordersWhere(r, "pingjia").size()));
		route("/api/u/userOrder!list", r -> orderList(r, "all"));
		route("/api/u/createOrder", r -> orderList(r, "CREATED"));
		route("/api/u/userOrder!payedOrderlist", r -> orderList(r, "PAYED"));
		route("/api/u/userOrder!pingjiaOrderlist", r -> orderList(r, "pingjia"));
		route("/api/u/userOrder!self", r -> orderList(r, "self"));
		route("/api/u/userOrder!unfinishOrderlist", r -> orderList(r, "unfinish"));
		route("/api/u/userOrder!orderInfo", r -> {
			Rec o = myOrder(r);
			if (o == null) {
				return Xml.error("订单不存在");
			}
			Rec it = st.get("item", o.l("item"));
			Rec g = goodsOf(it);
			Rec c = comp(g.l("comp"));
			Rec a = st.get("address", o.l("addr"));
			Xml x = ok().open("order").ts("id", o.id(), "status", o.s("status"), "get_type", o.s("gettype"),
					"gold_count", o.d("price"), "txt", o.s("txt"), "create_date", o.s("date"), "payed_date", o.s("payed"),
					"shai", o.i("shai"));
			if (a != null) {
				x.ts("user_address_tel", a.s("phone"), "user_address_name", a.s("name"), "user_address_desc", a.s("address"));
			}
			x.close().open("company").ts("company_name", c.s("name"), "take_address", c.s("takeaddr")).close();
			x.open("goods").ts("id", g.id(), "img1Src", g.s("img"), "name", g.s("name") + " " + it.s("spec"),
					"price", it.d("price")).close();
			return x;
		});
		route("/api/u/userOrder!confirmGoods", r -> {
			Rec o = myOrder(r);
			if (o == null) {
				return Xml.error("订单不存在");
			}
			if ("FINISH".equals(o.s("status"))) {
				return Xml.error("订单已完成");
			}
			o.set("status", "FINISH");
			return ok();
		});
		route("/api/u/createOrder!deleteOrder", r -> {
			Rec o = myOrder(r);
			if (o == null) {
				return Xml.error("订单不存在");
			}
			if (!"FINISH".equals(o.s("status")) && !"CREATED".equals(o.s("status"))) {
				return Xml.error("订单进行中，不能删除");
			}
			st.remove("order", o);
			return ok();
		});
		route("/api/u/userExchange!findOrderCode", r -> {
			Rec o = myOrder(r);
			if (o == null) {
				return Xml.error("订单不存在");
			}
			Xml err = payCheck(r.user, r.s("passwd"), null);
			if (err != null) {
				return err;
			}
			if ("FINISH".equals(o.s("status"))) {
				return Xml.error("订单已完成");
			}
			return ok().t("code", o.s("code"));
		});
		route("/api/u/userPing!save", r -> {
			Rec o = myOrder(r);
			if (o == null) {
				return Xml.error("订单不存在");
			}
			if (!"FINISH".equals(o.s("status")) || o.b("shai")) {
				return Xml.error(o.b("shai") ? "您已评价过了" : "确认收货后才能评价");
			}
			int score = r.i("goodsScore", 5);
			if (score < 1 || score > 5) {
				return Xml.fieldError("goodsScore", "请打分");
			}
			Rec it = st.get("item", o.l("item"));
			st.add("shai", "kind", "GOODS", "ref", it.l("goods"), "user", r.user.id(), "title", "", "content", r.s("content"),
					"score", score, "spec", it.s("spec"), "date", Store.now(), "imgs", imgs(r));
			o.set("shai", 1);
			return ok();
		});

		// ---- 搜索、分类、横幅
		route("/api/search", r -> "COMPANY".equals(r.s("type")) ? companySearch(r, "send_mi") : search(r));
		route("/api/u/search!searchSendCompany", r -> companySearch(r,
				"FAV_COUNT".equals(r.s("searchSortType")) ? "fav" : "send_mi"));
		route("/api/miCates", r -> {
			Xml x = ok();
			for (Rec c : st.all("cate")) {
				x.t("cate_name", c.s("name"));
			}
			return x;
		});
		route("/api/bannerView", r -> banners(r.s("type")));
		route("/api/vipBanner!banner", r -> banners("VIP"));
		route("/api/frontActivity", r -> {
			Xml x = ok();
			for (Rec a : st.all("activeimg")) {
				x.open("activeImg").ts("img", a.s("img"), "img_url", a.s("url"), "img_tile", a.s("title"),
						"img_desc", a.s("desc")).close();
			}
			return x;
		});
	}

	Xml banners(String type) {
		Xml x = ok();
		for (Rec b : st.where("banner", "type", type)) {
			x.open("banner").ts("img", b.s("img"), "img_url", b.s("url")).close();
		}
		return x;
	}

	/** CompanyListResult：按名称或地址搜索商家 */
	Xml companySearch(Req r, String field) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec c : sorted(st.all("company"), "send_mi".equals(field) ? "sendmi" : field, true, true)) {
			if (contains(c.s("name") + c.s("address") + c.s("cate"), r.s("q"))) {
				list.add(c);
			}
		}
		Xml x = ok();
		for (Rec c : r.page(x, list)) {
			x.open("company").ts("address", c.s("address"), "company_logo", c.s("logo"), "company_name", c.s("name"),
					"fav_count", c.l("fav"), "id", c.id(), "get_mi", c.d("getmi"), "send_mi", c.d("sendmi"),
					"ticket", c.i("ticket"), "packet", c.i("packet"), "pay_for_gold", c.i("payforgold"),
					"card_temp", c.i("cardtemp")).close();
		}
		return x;
	}

	/** SearchListResult：云兑（RAFFLY）、商城（EXCHANGE）、商家（COMPANY），附各分类与各商家的命中数 */
	Xml search(Req r) {
		String type = r.s("searchType");
		String sortField = "PRICE".equals(r.s("searchSortType")) ? "price"
				: "FAV_COUNT".equals(r.s("searchSortType")) ? "fav" : null;
		boolean desc = !"asc".equals(r.s("dir"));
		List<Rec> hits = new ArrayList<Rec>();
		Map<String, Integer> perCate = new LinkedHashMap<String, Integer>();
		Map<Long, Integer> perComp = new LinkedHashMap<Long, Integer>();
		for (Rec cate : st.all("cate")) {
			perCate.put(cate.s("name"), 0);
		}
		if ("COMPANY".equals(type)) {
			for (Rec c : st.all("company")) {
				if (contains(c.s("name") + c.s("address"), r.s("q"))) {
					perCate.put(c.s("cate"), perCate.containsKey(c.s("cate")) ? perCate.get(c.s("cate")) + 1 : 1);
					if (matches(r, c.s("name") + c.s("address"), c, true)) {
						hits.add(c);
					}
				}
			}
		} else {
			boolean raffly = "RAFFLY".equals(type);
			for (Rec g : st.all(raffly ? "phase" : "goods")) {
				Rec c = comp(g.l("comp"));
				if (raffly && !"LOTTERY".equals(g.s("status")) || !contains(g.s("name"), r.s("q"))) {
					continue;
				}
				String cate = raffly ? c.s("cate") : g.s("cate");
				perCate.put(cate, perCate.containsKey(cate) ? perCate.get(cate) + 1 : 1);
				perComp.put(c.id(), perComp.containsKey(c.id()) ? perComp.get(c.id()) + 1 : 1);
				if (matches(r, g.s("name"), c, false) && (r.s("cateName").isEmpty() || r.s("cateName").equals(cate))
						&& (r.s("cateName3").isEmpty() || r.s("cateName3").equals(cate))) {
					hits.add(g);
				}
			}
		}
		if (sortField != null) {
			hits = sorted(hits, sortField, true, desc);
		}
		Xml x = ok();
		for (Rec h : r.page(x, hits)) {
			if ("COMPANY".equals(type)) {
				int n = st.where("goods", "comp", h.id()).size() + st.where("phase", "comp", h.id()).size();
				companyHit(x, h, n);
			} else if ("RAFFLY".equals(type)) {
				x.open("phase").ts("id", h.id(), "img", h.s("img"), "name", h.s("name"), "price", h.l("price"),
						"count", phaseCount(h), "fav_count", h.i("fav"), "my_fav", faved(r, "PHASE", h.id()) ? "Y" : "N",
						"my_count", myCount(r, h)).close();
			} else {
				goodsShort(x, h);
			}
		}
		for (Map.Entry<Long, Integer> e : perComp.entrySet()) {
			companyHit(x, comp(e.getKey()), e.getValue());
		}
		for (Map.Entry<String, Integer> e : perCate.entrySet()) {
			x.open("cate").ts("name", e.getKey(), "count", e.getValue()).close();
		}
		return x;
	}

	void companyHit(Xml x, Rec c, int count) {
		x.open("company").ts("id", c.id(), "logo", c.s("logo"), "name", c.s("name"), "address", c.s("address"),
				"phone", c.s("tel"), "fav_count", c.l("fav"), "count", count, "send_mi", c.d("sendmi"),
				"get_mi", c.d("getmi"), "ticket", c.i("ticket"), "packet", c.i("packet"),
				"pay_for_gold", c.i("payforgold"), "card_temp", c.i("cardtemp")).close();
	}
}
