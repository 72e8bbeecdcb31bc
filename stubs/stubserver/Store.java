// Stand-in for the app's server (the JJUD "/api/" back end): the in-memory store, seeded from /stubserver/seed.txt.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存数据：每类记录一张表（kind → 记录列表），记录是字段名 → 文本值。
 * 种子文件每行 "kind|key=value|key=value"，'#' 开头为注释；值 "@-3d"、"@+2h"、"@-10m"、"@now" 为相对启动时刻的时间。
 */
public class Store {

	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 一条记录 */
	public static class Rec extends LinkedHashMap<String, String> {
		final String kind;

		Rec(String kind) {
			this.kind = kind;
		}

		public long id() {
			return l("id");
		}

		public String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}

		public long l(String k) {
			String v = get(k);
			return v == null || v.isEmpty() ? 0 : Long.parseLong(v.trim());
		}

		public int i(String k) {
			return (int) l(k);
		}

		public BigDecimal d(String k) {
			String v = get(k);
			return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
		}

		public boolean b(String k) {
			String v = s(k);
			return "1".equals(v) || "true".equals(v) || "Y".equals(v);
		}

		public Date date(String k) {
			return parseDate(s(k));
		}

		public Rec set(String k, Object v) {
			put(k, v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v));
			return this;
		}
	}

	private final Map<String, List<Rec>> tables = new LinkedHashMap<String, List<Rec>>();
	final long startTime = System.currentTimeMillis();

	public static Store load(InputStream in) throws IOException {
		Store st = new Store();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = r.readLine()) != null) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			Rec rec = new Rec(parts[0].trim());
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				String v = parts[i].substring(eq + 1).trim();
				if (v.startsWith("@")) {
					v = st.relDate(v.substring(1));
				}
				rec.put(parts[i].substring(0, eq).trim(), v);
			}
			st.add(rec.kind, rec);
		}
		return st;
	}

	/** "now"、"-3d"、"+2h"、"-10m"、"-30s" → 日期文本 */
	String relDate(String spec) {
		long t = startTime;
		if (!"now".equals(spec)) {
			long n = Long.parseLong(spec.substring(0, spec.length() - 1).replace("+", ""));
			char unit = spec.charAt(spec.length() - 1);
			long ms = unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : unit == 'm' ? 60000L : 1000L;
			t += n * ms;
		}
		return fmt(new Date(t));
	}

	public static String fmt(Date d) {
		return new SimpleDateFormat(DATE_FORMAT).format(d);
	}

	public static String now() {
		return fmt(new Date());
	}

	public static Date parseDate(String s) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(s);
		} catch (ParseException e) {
			return new Date(0);
		}
	}

	public List<Rec> all(String kind) {
		List<Rec> list = tables.get(kind);
		if (list == null) {
			list = new ArrayList<Rec>();
			tables.put(kind, list);
		}
		return list;
	}

	public Rec get(String kind, long id) {
		for (Rec r : all(kind)) {
			if (r.id() == id) {
				return r;
			}
		}
		return null;
	}

	/** 每对 字段, 值 都相等的记录 */
	public List<Rec> where(String kind, Object... kv) {
		List<Rec> out = new ArrayList<Rec>();
		next: for (Rec r : all(kind)) {
			for (int i = 0; i < kv.length; i += 2) {
				if (!String.valueOf(kv[i + 1]).equals(r.s((String) kv[i]))) {
					continue next;
				}
			}
			out.add(r);
		}
		return out;
	}

	public Rec first(String kind, Object... kv) {
		List<Rec> l = where(kind, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** 新记录：没有 id 时取本表最大 id + 1 */
	public Rec add(String kind, Rec rec) {
		List<Rec> list = all(kind);
		if (rec.s("id").isEmpty()) {
			long max = 0;
			for (Rec r : list) {
				max = Math.max(max, r.id());
			}
			rec.set("id", max + 1);
		}
		list.add(rec);
		return rec;
	}

	public Rec add(String kind, Object... kv) {
		Rec rec = new Rec(kind);
		for (int i = 0; i < kv.length; i += 2) {
			rec.set((String) kv[i], kv[i + 1]);
		}
		return add(kind, rec);
	}

	public void remove(String kind, Rec rec) {
		all(kind).remove(rec);
	}
}
