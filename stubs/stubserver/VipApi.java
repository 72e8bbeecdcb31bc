// Stand-in for the app's server (the JJUD "/api/" back end): merchants, branches, activities, member cards and
// cloud stores, merchant points, scanned merchant QR codes, gold payments, subscriptions, phone top-ups.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubserver.Store.Rec;
import stubserver.StubServer.Req;

class VipApi extends ApiBase {

	VipApi(StubServer srv) {
		super(srv);
	}

	/** 积分按商家比例换乐圆（只换整份） */
	static BigDecimal goldFor(Rec c, long integral) {
		long unit = c.l("rateint");
		return unit <= 0 ? BigDecimal.ZERO : c.d("rategold").multiply(new BigDecimal(integral / unit)).setScale(2);
	}

	static String distance(Rec c, Req r) {
		double lng = parse(r.s("longitude"), 120.1551), lat = parse(r.s("latitude"), 30.2741);
		double dx = (c.d("lng").doubleValue() - lng) * 96.0, dy = (c.d("lat").doubleValue() - lat) * 111.0;
		return String.format("%.1fkm", Math.sqrt(dx * dx + dy * dy));
	}

	static double parse(String s, double def) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** CloudStoreListResult / CloudStoreResult 共用的店铺字段 */
	void storeFields(Xml x, Req r, Rec c) {
		List<Rec> branches = st.where("branch", "comp", c.id());
		Rec card = card(r.user, c.id());
		x.ts("company_id", c.id(), "company_name", c.s("name"), "company_logo", c.s("logo"),
				"branch_name", branches.isEmpty() ? c.s("name") : branches.get(0).s("name"), "work_time", c.s("worktime"),
				"company_mobile", c.s("tel"), "company_address", c.s("address"), "company_distance", distance(c, r),
				"branch_count", branches.size(), "company_interface", c.i("iface"),
				"exchange_service", c.i("cardtemp"), "exchange_rule", c.l("rateint"),
				"exchange_scale", c.s("rateint") + ":" + c.s("rategold"), "stored", c.i("stored"),
				"stored_rule", c.s("storedrule"), "user_balance", card == null ? BigDecimal.ZERO : card.d("balance"),
				"user_integral", card == null ? 0 : card.i("integral"),
				"valid_gold", card == null ? BigDecimal.ZERO : goldFor(c, card.l("integral")),
				"vip_privilege", c.s("privilege"));
	}

	Xml storeList(Req r, List<Rec> comps) {
		Xml x = ok();
		for (Rec c : r.page(x, comps)) {
			x.open("company");
			storeFields(x, r, c);
			x.ts("privilege_desc", c.s("privdesc"), "isVip", card(r.user, c.id()) != null ? 1 : 0).close();
		}
		return x;
	}

	Xml storeDetail(Req r) {
		Rec c = st.get("company", r.l("companyId"));
		if (c == null) {
			return Xml.error("商家不存在");
		}
		Xml x = ok();
		storeFields(x, r, c);
		x.t("has_mi", c.s("inner").isEmpty() ? 0 : 1);
		for (String p : (c.s("privilege") + "," + c.s("privdesc")).split(",")) {
			if (!p.isEmpty()) {
				x.open("privilege").t("content", p).close();
			}
		}
		for (String s : c.s("service").split(",")) {
			if (!s.isEmpty()) {
				x.open("service").t("content", s).close();
			}
		}
		return x;
	}

	/** 本人已领过的该店红包 */
	Rec opened(Req r, Rec c) {
		return st.first("packet", "to", r.user.id(), "comp", c.id());
	}

	List<Rec> comps(String field, Object value) {
		return st.where("company", field, value);
	}

	/** FirstPagerMoreResult / FirstPagerButtomListResult 的 &lt;company&gt; */
	void zoneCompany(Xml x, Req r, Rec c) {
		x.open("company").ts("topic_id", c.l("zone"), "company_id", c.id(), "company_logo", c.s("logo"),
				"company_image", c.s("img"), "company_name", c.s("name"), "vip_privilege", c.s("privilege"),
				"stored_count", st.where("branch", "comp", c.id()).size(), "isVip", card(r.user, c.id()) != null ? 1 : 0,
				"comp_interface", c.i("iface"), "comp_yunVip", c.i("yun")).close();
	}

	Xml zoneList(Req r, List<Rec> comps) {
		Xml x = ok();
		for (Rec c : r.page(x, comps)) {
			zoneCompany(x, r, c);
		}
		return x;
	}

	/** ExRecordDetailListResult：按年分组，每组带本年收入、支出合计 */
	Xml recordDetails(Req r, List<Rec> list, boolean integral) {
		Xml x = ok();
		for (Map.Entry<String, List<Rec>> e : AccountApi.group(r.page(x, list), 4).entrySet()) {
			BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
			for (Rec s : list) {
				if (year(s).equals(e.getKey())) {
					BigDecimal v = integral ? s.d("integral") : s.d("amount");
					if ("IN".equals(s.s("inout"))) {
						in = in.add(v);
					} else {
						out = out.add(v);
					}
				}
			}
			x.open("record_list", "year", e.getKey()).ts("total_received", in, "total_expend", out);
			for (Rec s : e.getValue()) {
				x.open("record").ts("id", s.id(), "create_date", s.s("date"), "in_out", s.s("inout"), "type", s.s("type"),
						"gold_count", s.d("amount"), "integral_count", s.i("integral"), "comp_name", comp(s.l("comp")).s("name"),
						"type_string", s.s("typestr")).close();
			}
			x.close();
		}
		return x;
	}

	/** ExchangeRecordListResult：每月合计，按年分组 */
	Xml monthly(Req r, String kind, String type, String field) {
		Map<String, BigDecimal> months = new LinkedHashMap<String, BigDecimal>();
		for (Rec s : newestFirst(st.where("stmt", "user", r.user.id()))) {
			if (kind.equals(s.s("kind")) && "IN".equals(s.s("inout")) && (type == null || type.equals(s.s("type")))) {
				String m = s.s("date").substring(0, 7);
				months.put(m, (months.containsKey(m) ? months.get(m) : BigDecimal.ZERO).add(s.d(field)));
			}
		}
		Xml x = ok();
		String year = null;
		for (String m : r.page(x, new ArrayList<String>(months.keySet()))) {
			if (!m.substring(0, 4).equals(year)) {
				if (year != null) {
					x.close();
				}
				year = m.substring(0, 4);
				x.open("record_list", "year", year);
			}
			x.open("record").ts("month", Integer.parseInt(m.substring(5)), "count", months.get(m)).close();
		}
		return x;
	}

	/** 本人在某商家用某种方式领乐圆的流水 */
	List<Rec> takeGold(Req r, String type, long comp) {
		List<Rec> out = new ArrayList<Rec>();
		if (r.user != null) {
			for (Rec s : newestFirst(st.where("stmt", "user", r.user.id()))) {
				if ("GOLD".equals(s.s("kind")) && (type == null ? s.s("type").matches("INTERGRAL|CONSUME|PACKET")
						: type.equals(s.s("type"))) && (comp == 0 || s.l("comp") == comp)) {
					out.add(s);
				}
			}
		}
		return out;
	}

	/** IntergralCompanyResult：按商家合计 */
	Xml perCompany(Req r, String type, String countField) {
		Map<Long, Rec> agg = new LinkedHashMap<Long, Rec>();
		for (Rec s : takeGold(r, type, 0)) {
			Rec a = agg.get(s.l("comp"));
			if (a == null) {
				a = new Rec("agg").set("comp", s.l("comp")).set("n", 0).set("amount", "0").set("count", "0");
				agg.put(s.l("comp"), a);
			}
			a.set("n", a.l("n") + 1).set("amount", a.d("amount").add(s.d("amount")))
					.set("count", a.d("count").add(s.d(countField)));
		}
		Xml x = ok();
		for (Rec a : r.page(x, new ArrayList<Rec>(agg.values()))) {
			Rec c = comp(a.l("comp"));
			x.open("company_gold_intergral").ts("company_id", c.id(), "intergra_count", a.d("count"),
					"gold_count", a.d("amount"), "deal_count", a.l("n"), "company_name", c.s("name"),
					"company_logo", c.s("logo")).close();
		}
		return x;
	}

	Rec qrcode(String text) {
		text = decrypt(text);
		int amp = text.indexOf('&');
		try {
			return st.get("qrcode", Long.parseLong(amp < 0 ? text.trim() : text.substring(0, amp).trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 商家二维码的内容是 DES/ECB/PKCS5Padding（密钥 jjud2016）加密后的 Base64，客户端原样上传；解不开的按明文 */
	static String decrypt(String text) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("jjud2016".getBytes("utf-8"), "DES"));
			return new String(c.doFinal(java.util.Base64.getMimeDecoder().decode(text)), "utf-8");
		} catch (Exception e) {
			return text;
		}
	}

	static String operator(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return null;
		}
		String p = mobile.substring(0, 3);
		if (p.matches("13[4-9]|147|15[0-27-9]|178|18[2-47-8]|198")) {
			return "中国移动";
		}
		if (p.matches("13[0-2]|145|15[56]|166|17[56]|18[56]")) {
			return "中国联通";
		}
		return "中国电信";
	}

	@Override
	void register() {
		// ---- 商家
		route("/api/company!companyInfo", r -> {
			Rec c = st.get("company", r.l("compId"));
			if (c == null) {
				return Xml.error("商家不存在");
			}
			Xml x = ok();
			int w = 1;
			for (String a : (c.s("privilege") + "," + c.s("privdesc")).split(",")) {
				if (!a.isEmpty()) {
					x.open("activitie").ts("content", a, "weight", w++).close();
				}
			}
			x.open("company_gold").ts("content", c.s("goldtext"), "gold_rate", c.i("goldrate")).close();
			if (c.b("cardtemp")) {
				x.open("card_temp").ts("intergral_count", c.d("rateint"), "gold_count", c.d("rategold")).close();
			}
			return x.ts("company_name", c.s("name"), "company_logo", c.s("logo"), "address", c.s("address"), "telephone", c.s("tel"),
					"company_banner", c.s("banner"), "branch_count", st.where("branch", "comp", c.id()).size(),
					"ticket", c.i("ticket"), "packet", c.i("packet"), "pay_for_gold", c.i("payforgold"),
					"card_temp_number", c.i("cardtemp"));
		});
		route("/api/company!companyBranchList", r -> {
			Rec c = comp(r.l("compId"));
			Xml x = ok().ts("name", c.s("name"), "logo", c.s("logo"), "address", c.s("address"), "phone", c.s("tel"),
					"take_address", c.s("takeaddr"));
			for (Rec b : r.page(x, st.where("branch", "comp", r.l("compId")))) {
				x.open("branch").ts("name", b.s("name"), "phone", b.s("phone"), "address", b.s("address"),
						"address_x", b.s("x"), "address_y", b.s("y")).close();
			}
			return x;
		});
		route("/api/company!companyBranch", r -> {
			Xml x = ok().t("take_address", comp(r.l("compId")).s("takeaddr"));
			for (Rec b : r.page(x, st.where("branch", "comp", r.l("compId")))) {
				x.open("branch").ts("phone", b.s("phone"), "address", b.s("address")).close();
			}
			return x;
		});
		route("/api/searchSecond", r -> {
			Rec c = st.get("company", r.l("compId"));
			if (c == null) {
				return Xml.error("商家不存在");
			}
			Xml x = ok();
			int w = 1;
			for (String a : (c.s("privilege") + "," + c.s("privdesc")).split(",")) {
				if (!a.isEmpty()) {
					x.open("activitie").ts("content", a, "weight", w++).close();
				}
			}
			return x.open("company").ts("id", c.id(), "name", c.s("name"), "logo", c.s("logo"), "address", c.s("address"),
					"branch_count", st.where("branch", "comp", c.id()).size(), "fav_count", c.l("fav"),
					"my_fav", faved(r, "COMPANY", c.id()) ? "Y" : "N", "img", c.s("banner"),
					"img_url", "/company_index.htm?id=" + c.id()).close();
		});
		route("/api/getGoldMi", r -> {
			String type = r.s("searchType");
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : st.all("company")) {
				boolean ok = "INTERGRAL".equals(type) ? c.b("cardtemp") : "CONSUME".equals(type) ? c.b("payforgold")
						: "PACKET".equals(type) ? c.b("packet") : true;
				if (ok && contains(c.s("name"), r.s("compName"))) {
					list.add(c);
				}
			}
			Xml x = ok();
			for (Rec c : r.page(x, list)) {
				double intSum = 0, intCount = 0, conSum = 0, conCount = 0;
				for (Rec s : st.where("stmt", "comp", c.id())) {
					if ("INTERGRAL".equals(s.s("type"))) {
						intSum += s.d("amount").doubleValue();
						intCount++;
					} else if ("CONSUME".equals(s.s("type")) && "GOLD".equals(s.s("kind"))) {
						conSum += s.d("amount").doubleValue();
						conCount++;
					}
				}
				x.open("company").ts("id", c.id(), "name", c.s("name"), "logo", c.s("logo"), "address", c.s("address"),
						"has_intergral", c.i("cardtemp"), "has_consume", c.i("payforgold"), "packet_count", st.where("packet", "comp", c.id()).size(),
						"send_consume_sum", conSum, "send_intergral_sum", intSum, "send_intergral_count", intCount,
						"send_consume_count", conCount).close();
			}
			return x;
		});

		// ---- 商家活动
		route("/api/companyActivity!activityTopList", r -> activities(r, true));
		route("/api/companyActivity!activityList", r -> activities(r, false));
		route("/api/companyActivity!activityInfo", r -> {
			Rec a = st.get("activity", r.l("id"));
			if (a == null) {
				return Xml.error("活动不存在");
			}
			Xml x = ok();
			activityFields(x, r, a);
			return x.ts("banner2", a.s("banner2"), "banner3", a.s("banner3"), "need_pay", a.s("pay"),
					"pay_text", a.s("paytext"), "benefit", a.s("benefit"));
		});
		route("/api/u/companyActivity!joinActivity", r -> {
			Rec a = st.get("activity", r.l("id"));
			if (a == null) {
				return Xml.error("活动不存在");
			}
			if (joined(r, a)) {
				return Xml.error("您已报名");
			}
			String status = status(a);
			if (!status.isEmpty()) {
				return Xml.error(status);
			}
			if ("true".equals(a.s("pay"))) {
				if (r.user.d("gold").compareTo(a.d("fee")) < 0) {
					return Xml.error("乐圆余额不足");
				}
				gold(r.user, a.d("fee").negate(), "ACTIVITY", "活动报名", a.s("name"), a.l("comp"));
			}
			st.add("actjoin", "activity", a.id(), "user", r.user.id());
			return ok();
		});

		// ---- 会员卡、云店
		route("/api/u/yunVipCard", r -> {
			Xml x = ok().ts("user_id", r.user.id(), "user_icon", r.user.s("icon"), "user_name", r.user.s("nick"),
					"vip_id", 100000 + r.user.id(), "user_code", "JJUD:USER:" + r.user.s("mobile"),
					"user_follow", st.where("follow", "user", r.user.id()).size());
			for (Rec card : r.page(x, st.where("card", "user", r.user.id()))) {
				Rec c = comp(card.l("comp"));
				x.open("company").ts("company_id", c.id(), "company_logo", c.s("logo"), "company_name", c.s("name"),
						"vip_privilege", c.s("privilege"), "vip_day", c.i("vipday"), "stored", c.i("stored"),
						"user_integral", card.i("integral"), "valid_gold", goldFor(c, card.l("integral")),
						"exchange_service", c.i("cardtemp"), "exchange_rule", c.l("rateint")).close();
			}
			return x;
		});
		route("/api/u/yunVipCard!vipCardCompany", r -> storeDetail(r));
		route("/api/u/vipCompany!coreCompanyDetil", r -> storeDetail(r));
		route("/api/u/vipCompany!yunCompanyDetail", r -> storeDetail(r));
		route("/api/u/yunVipCard!vipCompanyImg", r -> {
			Xml x = ok();
			for (String img : comp(r.l("companyId")).s("inner").split(",")) {
				if (!img.isEmpty()) {
					x.t("inner_img", img);
				}
			}
			return x;
		});
		route("/api/u/vipCompany!coreCompanyList", r -> storeList(r, comps("core", 1)));
		route("/api/u/vipCompany!yunCompanyList", r -> {
			List<Rec> list = new ArrayList<Rec>(comps("yun", 1));
			Collections.sort(list, new Comparator<Rec>() {
				@Override
				public int compare(Rec a, Rec b) {
					return Double.compare(parse(distance(a, r).replace("km", ""), 0), parse(distance(b, r).replace("km", ""), 0));
				}
			});
			return storeList(r, list);
		});
		route("/api/u/vipBanner!company", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec card : st.where("card", "user", r.user.id())) {
				if (card.l("integral") > 0) {
					list.add(comp(card.l("comp")));
				}
			}
			return storeList(r, list);
		});
		route("/api/u/vipCompany!joinVip", r -> {
			Rec c = st.get("company", r.l("companyId"));
			if (c == null) {
				return Xml.error("商家不存在");
			}
			if (card(r.user, c.id()) != null) {
				return Xml.error("您已是该店会员");
			}
			st.add("card", "user", r.user.id(), "comp", c.id(), "balance", "0", "integral", 0,
					"vipno", String.format("VIP%d%05d", c.id(), r.user.id()));
			return ok();
		});
		route("/api/u/vipCompany!openPacket", r -> {
			Rec c = st.get("company", r.l("companyId"));
			if (c == null) {
				return Xml.error("商家不存在");
			}
			if (c.d("packetgold").signum() <= 0) {
				return Xml.error("该店暂无红包");
			}
			if (opened(r, c) != null) {
				return Xml.error("您已领过该店的红包");
			}
			gold(r.user, c.d("packetgold"), "PACKET", "商家红包", c.s("name"), c.id());
			st.add("packet", "from", 0, "to", r.user.id(), "count", c.d("packetgold"), "txt", c.s("name") + "会员红包",
					"date", Store.now(), "take", Store.now(), "comp", c.id());
			return ok().t("gold", c.d("packetgold"));
		});
		route("/api/u/vipCompany!downCompany", r -> {
			Xml x = ok();
			for (Rec t : st.where("topic", "type", "ZONE")) {
				x.open("company_list", "name", t.s("name"));
				for (Rec c : comps("zone", t.id())) {
					zoneCompany(x, r, c);
				}
				x.close();
			}
			for (Rec c : comps("core", 1)) {
				x.open("coreComp").ts("comp_id", c.id(), "core_logo", c.s("logo")).close();
			}
			return x;
		});
		route("/api/u/vipCompany!topicCompany", r -> zoneList(r, comps("zone", r.l("topicId"))));
		route("/api/u/vipCompany!coreComp", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : st.all("company")) {
				if (contains(c.s("name"), r.s("compName"))) {
					list.add(c);
				}
			}
			return zoneList(r, list);
		});

		// ---- 商家积分换乐圆
		route("/api/u/vipBanner!scoreExchange", r -> {
			BigDecimal gold = BigDecimal.ZERO;
			int stores = 0, total = 0, unusable = 0;
			for (Rec card : st.where("card", "user", r.user.id())) {
				Rec c = comp(card.l("comp"));
				BigDecimal g = goldFor(c, card.l("integral"));
				total += card.i("integral");
				gold = gold.add(g);
				stores += g.signum() > 0 ? 1 : 0;
				unusable += c.l("rateint") > 0 ? card.l("integral") % c.l("rateint") : card.l("integral");
			}
			return ok().ts("exchange_gold", gold, "store_count", stores, "total_integral", total,
					"unvail_integral", unusable);
		});
		route("/api/u/vipBanner!doExchange", r -> {
			BigDecimal total = BigDecimal.ZERO;
			for (Rec card : st.where("card", "user", r.user.id())) {
				Rec c = comp(card.l("comp"));
				BigDecimal g = goldFor(c, card.l("integral"));
				if (g.signum() > 0) {
					exchange(r, card, c, card.l("integral") - card.l("integral") % c.l("rateint"), g);
					total = total.add(g);
				}
			}
			return total.signum() > 0 ? ok() : Xml.error("没有可兑换的积分");
		});
		route("/api/u/vipCompany!scoreCalculate", r -> ok().t("exchange_gold",
				goldFor(comp(r.l("companyId")), r.l("integral"))));
		route("/api/u/vipBanner!cardChange", r -> {
			Rec c = st.get("company", r.l("companyId"));
			Rec card = c == null ? null : card(r.user, c.id());
			if (card == null) {
				return Xml.error("您还不是该店会员");
			}
			long integral = r.l("integral");
			BigDecimal g = goldFor(c, integral);
			if (integral <= 0 || integral > card.l("integral")) {
				return Xml.fieldError("integral", "可用积分不足");
			}
			if (g.signum() <= 0) {
				return Xml.fieldError("integral", "积分不足一份，至少" + c.l("rateint") + "积分");
			}
			Xml err = payCheck(r.user, r.s("paypwd"), null);
			if (err != null) {
				return err;
			}
			exchange(r, card, c, integral - integral % c.l("rateint"), g);
			return ok();
		});
		route("/api/u/vipBanner!monthExchange", r -> monthly(r, "GOLD", "INTERGRAL", "amount"));
		route("/api/u/vipBanner!monthScore", r -> monthly(r, "INTEGRAL", null, "integral"));
		route("/api/u/vipBanner!goldStatement", r -> recordDetails(r, stmts(r, "GOLD", 0), false));
		route("/api/u/vipBanner!scoreStatement", r -> recordDetails(r, stmts(r, "INTEGRAL", 0), true));
		route("/api/u/vipBanner!cardStatement", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec s : newestFirst(st.where("stmt", "user", r.user.id()))) {
				if (s.l("comp") == r.l("companyId") && "GOLD".equals(s.s("kind"))) {
					list.add(s);
				}
			}
			return recordDetails(r, list, false);
		});

		// ---- 扫码到店支付（会员卡余额或乐圆）
		route("/api/u/vipPay!selected", r -> {
			Rec c = st.get("company", Long.parseLong(r.s("qrcode").replaceAll("\\D", "")));
			if (c == null) {
				return Xml.error("无法识别的收款码");
			}
			Rec card = card(r.user, c.id());
			if ("CARD".equals(r.s("type")) && card == null) {
				return Xml.error("您还不是该店会员");
			}
			return ok().ts("company_id", c.id(), "company_logo", c.s("logo"), "company_name", c.s("name"),
					"valid_count", "CARD".equals(r.s("type")) ? card.d("balance") : r.user.d("gold"),
					"integral", card == null ? 0 : card.i("integral"));
		});
		route("/api/u/vipPay", r -> {
			Rec c = st.get("company", r.l("companyId"));
			if (c == null) {
				return Xml.error("商家不存在");
			}
			BigDecimal count = money(r.s("count"));
			if (count.signum() <= 0) {
				return Xml.fieldError("count", "请输入金额");
			}
			Rec card = card(r.user, c.id());
			if ("CARD".equals(r.s("type"))) {
				if (card == null) {
					return Xml.error("您还不是该店会员");
				}
				Xml err = payCheck(r.user, r.s("paypwd"), null);
				if (err != null) {
					return err;
				}
				if (card.d("balance").compareTo(count) < 0) {
					return Xml.error("会员卡余额不足");
				}
				card.set("balance", card.d("balance").subtract(count));
			} else {
				Xml err = payCheck(r.user, r.s("paypwd"), count);
				if (err != null) {
					return err;
				}
				gold(r.user, count.negate(), "PAY", "到店支付", c.s("name"), c.id());
			}
			if (card != null) {
				card.set("integral", card.l("integral") + count.longValue());
				st.add("stmt", "user", r.user.id(), "kind", "INTEGRAL", "comp", c.id(), "amount", 0, "inout", "IN",
						"type", "CONSUME", "typestr", "消费得积分", "input", c.s("name"), "date", Store.now(),
						"integral", count.longValue(), "price", count);
			}
			// 支付结果页显示“获得 integral 积分”：本次所得
			return ok().ts("company_id", c.id(), "company_logo", c.s("logo"), "company_name", c.s("name"),
					"valid_count", "CARD".equals(r.s("type")) ? card.d("balance") : r.user.d("gold"),
					"integral", card == null ? 0 : count.longValue());
		});

		// ---- 云店自提订单
		route("/api/u/vipOrder!takeOrder", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec o : newestFirst(st.where("cloudorder", "user", r.user.id()))) {
				if (contains(o.s("goods"), r.s("goodsName"))) {
					list.add(o);
				}
			}
			Xml x = ok();
			for (Rec o : r.page(x, list)) {
				Rec c = comp(o.l("comp"));
				x.open("order").ts("order_id", o.id(), "company_id", c.id(), "company_name", c.s("name"),
						"goods_id", o.l("goodsid"), "goods_logo", o.s("logo"), "goods_name", o.s("goods"), "price", o.d("price"),
						"count", o.i("count"), "take_code", "PAYED".equals(o.s("status")) ? o.s("code") : "",
						"take_address", c.s("takeaddr"), "status", o.s("status"), "getType", o.s("gettype"),
						"createDate", o.s("date")).close();
			}
			return x;
		});
		route("/api/u/vipOrder!refundOrder", r -> {
			Rec o = st.get("cloudorder", r.l("orderId"));
			if (o == null || o.l("user") != r.user.id()) {
				return Xml.error("订单不存在");
			}
			if (!"PAYED".equals(o.s("status"))) {
				return Xml.error("该订单不能退款");
			}
			o.set("status", "REFUND");
			gold(r.user, o.d("price").multiply(o.d("count")), "REFUND", "订单退款", o.s("goods"), o.l("comp"));
			return ok();
		});
		route("/api/u/vipOrder!takeCode", r -> {
			Rec o = st.get("cloudorder", r.l("orderId"));
			if (o == null || o.l("user") != r.user.id()) {
				return Xml.error("订单不存在");
			}
			if (!"PAYED".equals(o.s("status"))) {
				return Xml.error("该订单没有待用的取货码");
			}
			return ok().t("code", o.s("code"));
		});

		// ---- 优惠订阅（商家消息）
		route("/api/u/userComapnyDiscount", r -> {
			Rec u = r.user;
			BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
			for (Rec s : stmts(r, "GOLD", 0)) {
				if ("IN".equals(s.s("inout"))) {
					in = in.add(s.d("amount"));
				} else {
					out = out.add(s.d("amount"));
				}
			}
			Xml x = ok().ts("user_icon", u.s("icon"), "user_name", u.s("nick"), "user_phone", u.s("mobile"),
					"user_get_gold_count", in, "user_pay_gold_count", out, "level", u.i("level"),
					"level_exp", u.i("exp"), "level_exp_total", u.i("level") * 1000);
			List<Rec> followed = new ArrayList<Rec>();
			for (Rec f : st.where("follow", "user", u.id())) {
				followed.add(comp(f.l("comp")));
			}
			for (Rec c : r.page(x, followed)) {
				Rec lv = myLevel(c, u);
				List<Rec> msgs = st.where("rss", "comp", c.id());
				int unread = 0;
				for (Rec m : msgs) {
					unread += read(r, m) ? 0 : 1;
				}
				x.open("company").ts("company_address", c.s("address"), "company_id", c.id(), "company_logo", c.s("logo"),
						"company_name", c.s("name"), "message_count", msgs.size(),
						"my_level_name", lv == null ? "" : lv.s("detail"),
						"my_discount_temps", lv == null ? BigDecimal.ZERO : lv.d("discount"), "no_read_count", unread).close();
			}
			return x;
		});
		route("/api/u/userComapnyDiscount!searchCompanyDiscounts", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec c : st.all("company")) {
				if (!st.where("level", "comp", c.id()).isEmpty() && contains(c.s("name") + c.s("address"), r.s("searchQuery"))) {
					list.add(c);
				}
			}
			Xml x = ok().t("level", r.user.i("level"));
			for (Rec c : r.page(x, list)) {
				x.open("company");
				for (Rec lv : st.where("level", "comp", c.id())) {
					x.open("discount_temp").ts("level_from", lv.i("from"), "level_to", lv.i("to"),
							"temp_detail", lv.s("detail"), "temp_discount", lv.d("discount")).close();
				}
				x.ts("company_address", c.s("address"), "company_id", c.id(), "company_logo", c.s("logo"),
						"company_name", c.s("name"), "select_company", following(r, c.id()) != null ? 1 : 0).close();
			}
			return x;
		});
		route("/api/u/companyRss", r -> {
			List<Rec> list = new ArrayList<Rec>();
			for (Rec m : newestFirst(st.all("rss"))) {
				if (r.l("companyId") > 0 ? m.l("comp") == r.l("companyId") : following(r, m.l("comp")) != null) {
					list.add(m);
				}
			}
			Xml x = ok();
			for (Rec m : r.page(x, list)) {
				x.open("company_rss").ts("id", m.id(), "operate_date", m.s("date"), "company_name", comp(m.l("comp")).s("name"),
						"title", m.s("title"), "img", m.s("img"), "mark_rss", read(r, m) ? "已读" : "未读").close();
			}
			return x;
		});
		route("/api/u/companyRss!companyRssMessage", r -> {
			Rec m = st.get("rss", r.l("messageId"));
			if (m == null) {
				return Xml.error("消息不存在");
			}
			if (!read(r, m)) {
				st.add("rssread", "user", r.user.id(), "rss", m.id());
			}
			return ok().ts("id", m.id(), "operate_date", m.s("date"), "company_name", comp(m.l("comp")).s("name"),
					"title", m.s("title"), "content", m.s("content"));
		});
		route("/api/u/rssCompMiUser", r -> {
			if (st.get("company", r.l("compId")) == null) {
				return Xml.error("商家不存在");
			}
			if (following(r, r.l("compId")) == null) {
				st.add("follow", "user", r.user.id(), "comp", r.l("compId"));
			}
			return ok();
		});
		route("/api/u/rssOffCompMiUser", r -> {
			Rec f = following(r, r.l("compId"));
			if (f != null) {
				st.remove("follow", f);
			}
			return ok();
		});

		// ---- 领乐圆统计
		route("/api/tong/intergral_top", r -> {
			BigDecimal integral = BigDecimal.ZERO, gold = BigDecimal.ZERO;
			for (Rec s : takeGold(r, "INTERGRAL", 0)) {
				integral = integral.add(s.d("integral"));
				gold = gold.add(s.d("amount"));
			}
			return ok().ts("intergral_count", integral, "gold_count", gold);
		});
		route("/api/tong/consume_top", r -> {
			BigDecimal price = BigDecimal.ZERO, gold = BigDecimal.ZERO;
			for (Rec s : takeGold(r, "CONSUME", 0)) {
				price = price.add(s.d("price"));
				gold = gold.add(s.d("amount"));
			}
			return ok().ts("price_count", price, "gold_count", gold);
		});
		route("/api/tong/intergral_list", r -> perCompany(r, "INTERGRAL", "integral"));
		route("/api/tong/consume_list", r -> perCompany(r, "CONSUME", "price"));
		route("/api/u/userIndex!myRecord", r -> {
			Xml x = ok();
			for (Rec s : r.page(x, takeGold(r, null, r.l("compId")))) {
				x.open("record").ts("type", s.s("type"), "take_date", s.s("date"), "count", s.d("amount"));
				if ("INTERGRAL".equals(s.s("type"))) {
					x.t("intergral_count", s.d("integral"));
				} else if ("CONSUME".equals(s.s("type"))) {
					x.t("price", s.d("price"));
				}
				x.close();
			}
			return x;
		});

		// ---- 扫商家二维码：领乐圆、收红包、付账
		route("/api/u/takeGold", r -> {
			Rec q = qrcode(r.s("string"));
			if (q == null) {
				return Xml.error("无法识别的二维码");
			}
			Rec c = comp(q.l("comp"));
			String method = q.s("method");
			if (q.b("used")) {
				return Xml.error("GOLD_PAY".equals(method) ? "该账单已支付" : "该二维码已被领取");
			}
			if ("GOLD_PAY".equals(method)) {
				return ok().ts("id", q.id(), "count", q.d("gold"), "comp_name", c.s("name"), "create_date",
						Store.fmt(new java.util.Date(st.startTime)));
			}
			if ("INTERGRAL".equals(method)) {
				Rec card = card(r.user, c.id());
				if (card == null || card.l("integral") < q.l("integral")) {
					return Xml.error("您在该店的积分不足");
				}
				card.set("integral", card.l("integral") - q.l("integral"));
				st.add("stmt", "user", r.user.id(), "kind", "INTEGRAL", "comp", c.id(), "amount", 0, "inout", "OUT",
						"type", "EXCHANGE", "typestr", "积分领乐圆", "input", c.s("name"), "date", Store.now(),
						"integral", q.l("integral"), "price", 0);
			} else if (!"CONSUME".equals(method) && !"PACKET".equals(method)) {
				return Xml.error("无法识别的二维码");
			}
			q.set("used", 1).set("user", r.user.id());
			String typeString = "PACKET".equals(method) ? "商家红包" : "INTERGRAL".equals(method) ? "积分领乐圆" : "消费领乐圆";
			gold(r.user, q.d("gold"), method, typeString, c.s("name"), c.id());
			Rec s = st.all("stmt").get(st.all("stmt").size() - 1);
			s.set("integral", q.l("integral")).set("price", q.d("price"));
			if ("PACKET".equals(method)) {
				st.add("packet", "from", 0, "to", r.user.id(), "count", q.d("gold"), "txt", c.s("name") + "红包",
						"date", Store.now(), "take", Store.now(), "comp", c.id());
				return ok().ts("company_name", c.s("name"), "company_logo", c.s("logo"), "gold_count", q.d("gold"),
						"type", "GRAB", "take_date", Store.now());
			}
			return ok().ts("intergral_count", q.l("integral"), "gold_count", q.d("gold"),
					"price", q.d("price"), "company_name", c.s("name"), "take_date", Store.now());
		});
		route("/api/u/goldPay", r -> {
			Rec q = st.get("qrcode", r.l("id"));
			if (q == null || !"GOLD_PAY".equals(q.s("method"))) {
				return Xml.error("账单不存在");
			}
			if (q.b("used")) {
				return Xml.error("该账单已支付");
			}
			Xml err = payCheck(r.user, r.s("paymentPwd"), q.d("gold"));
			if (err != null) {
				return err;
			}
			gold(r.user, q.d("gold").negate(), "PAY", "乐圆支付", comp(q.l("comp")).s("name"), q.l("comp"));
			q.set("used", 1).set("user", r.user.id());
			return ok();
		});
		route("/api/u/scanGoldPay", r -> {
			Rec q = st.get("qrcode", r.l("qrcodeId"));
			if (q == null || !"SCAN_GOLD_PAY".equals(q.s("method"))) {
				return Xml.error("无法识别的收款码");
			}
			BigDecimal count = money(r.s("count"));
			if (count.signum() <= 0) {
				return Xml.fieldError("count", "请输入金额");
			}
			Xml err = payCheck(r.user, r.s("paymentPwd"), count);
			if (err != null) {
				return err;
			}
			gold(r.user, count.negate(), "PAY", "乐圆支付", comp(q.l("comp")).s("name"), q.l("comp"));
			return ok();
		});

		// ---- 话费充值（用乐圆付）、魅点兑换
		route("/api/Attribution!Attribution", r -> {
			String op = operator(r.s("mobile"));
			return op == null ? Xml.fieldError("mobile", "请输入正确的手机号") : ok().t("operator", op);
		});
		route("/api/ninePhoneCharge!ninePhoneCharge", r -> {
			Xml x = ok();
			for (Rec f : st.all("fare")) {
				x.open("fare_item").ts("count", f.s("count"), "tel_fare", f.s("fare")).close();
			}
			return x;
		});
		route("/api/tong/mobileRecharge", r -> {
			r.need();
			if (operator(r.s("mobile")) == null) {
				return Xml.fieldError("mobile", "请输入正确的手机号");
			}
			Rec fare = st.first("fare", "count", r.s("count"));
			if (fare == null) {
				return Xml.fieldError("count", "请选择充值面额");
			}
			Xml err = payCheck(r.user, r.s("password"), fare.d("fare"));
			if (err != null) {
				return err;
			}
			gold(r.user, fare.d("fare").negate(), "TEL_FARE", "话费充值", r.s("mobile") + " " + fare.s("count") + "元", 0);
			return ok();
		});
		route("/api/u/reqPay!placeOrder", r -> {
			if (operator(r.s("mobile")) == null) {
				return Xml.fieldError("mobile", "请输入正确的手机号");
			}
			if (r.l("count") <= 0) {
				return Xml.fieldError("count", "请输入兑换数量");
			}
			Rec o = st.add("cmorder", "user", r.user.id(), "mobile", r.s("mobile"), "count", r.l("count"), "date", Store.now());
			o.set("no", "CM" + System.currentTimeMillis() + o.id());
			srv.sendCode(r.s("mobile"));
			return ok().t("order_id", o.s("no"));
		});
		route("/api/u/reqPay!payOrder", r -> {
			Rec o = st.first("cmorder", "no", r.s("orderId"));
			if (o == null || o.l("user") != r.user.id()) {
				return Xml.error("订单不存在");
			}
			if (!srv.useCode(o.s("mobile"), r.s("security"))) {
				return Xml.fieldError("security", "验证码错误");
			}
			// 魅点由运营商扣付：这里接不到运营商，不入账
			return Xml.error("兑换未完成：运营商魅点支付不可用，乐圆未到账");
		});
	}

	void exchange(Req r, Rec card, Rec c, long integral, BigDecimal g) {
		card.set("integral", card.l("integral") - integral);
		gold(r.user, g, "INTERGRAL", "积分兑乐圆", c.s("name"), c.id());
		Rec s = st.all("stmt").get(st.all("stmt").size() - 1);
		s.set("integral", integral);
		st.add("stmt", "user", r.user.id(), "kind", "INTEGRAL", "comp", c.id(), "amount", 0, "inout", "OUT",
				"type", "EXCHANGE", "typestr", "积分兑乐圆", "input", c.s("name"), "date", Store.now(),
				"integral", integral, "price", 0);
	}

	Rec myLevel(Rec c, Rec u) {
		for (Rec lv : st.where("level", "comp", c.id())) {
			if (u.l("level") >= lv.l("from") && u.l("level") <= lv.l("to")) {
				return lv;
			}
		}
		return null;
	}

	boolean read(Req r, Rec m) {
		return st.first("rssread", "user", r.user.id(), "rss", m.id()) != null;
	}

	Rec following(Req r, long comp) {
		return st.first("follow", "user", r.user.id(), "comp", comp);
	}

	boolean joined(Req r, Rec a) {
		return r.user != null && st.first("actjoin", "activity", a.id(), "user", r.user.id()) != null;
	}

	/** 活动状态文字：空 = 可报名 */
	String status(Rec a) {
		if (since(a.date("end")) > 0) {
			return "活动已结束";
		}
		if (a.l("max") > 0 && st.where("actjoin", "activity", a.id()).size() >= a.l("max")) {
			return "报名人数已满";
		}
		return "";
	}

	void activityFields(Xml x, Req r, Rec a) {
		x.ts("id", a.id(), "banner1", a.s("banner1"), "name", a.s("name"), "content", a.s("content"),
				"main_icon", a.s("icon"), "sponsor", a.s("sponsor"), "join_max", a.l("max"),
				"join_count", st.where("actjoin", "activity", a.id()).size(), "has_join", joined(r, a) ? 1 : 0,
				"start_date", a.s("start"), "end_date", a.s("end"), "address", a.s("address"), "status_string", status(a));
	}

	Xml activities(Req r, boolean top) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec a : sorted(st.all("activity"), "start", false, true)) {
			if (!top || a.b("top")) {
				list.add(a);
			}
		}
		Xml x = ok();
		for (Rec a : r.page(x, list)) {
			x.open("activity");
			activityFields(x, r, a);
			x.close();
		}
		return x;
	}
}
