// Stand-in for the app's server (the JJUD "/api/" back end): writes the <result> XML that cn.melvoto.api.ActionResult and its subclasses parse.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * 结果 XML：&lt;result&gt;&lt;success&gt;…&lt;/success&gt;…&lt;/result&gt;。
 * success 必须最先出现；出错时只写 act_errs / f_errs。
 */
public class Xml {
	private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><success>true</success>");
	private final Deque<String> open = new ArrayDeque<String>();
	boolean failed;

	/** 动作错误（页面直接显示这段文字） */
	public static Xml error(String msg) {
		Xml x = new Xml();
		x.failed = true;
		x.sb.setLength(0);
		x.sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><success>false</success><act_errs><act_err_msg>")
				.append(esc(msg)).append("</act_err_msg></act_errs>");
		return x;
	}

	/** 字段错误 */
	public static Xml fieldError(String field, String msg) {
		Xml x = new Xml();
		x.failed = true;
		x.sb.setLength(0);
		x.sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><success>false</success><f_errs><field name=\"")
				.append(esc(field)).append("\"><f_err_msg>").append(esc(msg)).append("</f_err_msg></field></f_errs>");
		return x;
	}

	public Xml open(String tag) {
		sb.append('<').append(tag).append('>');
		open.push(tag);
		return this;
	}

	public Xml open(String tag, String attr, Object value) {
		sb.append('<').append(tag).append(' ').append(attr).append("=\"").append(esc(str(value))).append("\">");
		open.push(tag);
		return this;
	}

	public Xml close() {
		sb.append("</").append(open.pop()).append('>');
		return this;
	}

	/** &lt;tag&gt;value&lt;/tag&gt; */
	public Xml t(String tag, Object value) {
		sb.append('<').append(tag).append('>').append(esc(str(value))).append("</").append(tag).append('>');
		return this;
	}

	/** 依次写出 tag,value,tag,value… */
	public Xml ts(Object... tv) {
		for (int i = 0; i < tv.length; i += 2) {
			t((String) tv[i], tv[i + 1]);
		}
		return this;
	}

	/** 分页：按 pageIndex / limit 截取，并写出 &lt;page&gt; 块 */
	public <T> List<T> page(List<T> list, int pageIndex, int limit) {
		if (limit <= 0) {
			limit = 10;
		}
		if (pageIndex <= 0) {
			pageIndex = 1;
		}
		int total = list.size();
		int pageCount = Math.max(1, (total + limit - 1) / limit);
		int start = Math.min(total, (pageIndex - 1) * limit);
		int end = Math.min(total, start + limit);
		open("page").ts("_total", total, "_page_index", pageIndex, "_page_count", pageCount,
				"_start", start, "_limit", limit, "_end", end).close();
		return list.subList(start, end);
	}

	static String str(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? "1" : "0";
		}
		return String.valueOf(v);
	}

	static String esc(String s) {
		StringBuilder o = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				o.append("&lt;");
				break;
			case '>':
				o.append("&gt;");
				break;
			case '&':
				o.append("&amp;");
				break;
			case '"':
				o.append("&quot;");
				break;
			default:
				o.append(c);
			}
		}
		return o.toString();
	}

	@Override
	public String toString() {
		while (!open.isEmpty()) {
			close();
		}
		return sb.toString() + "</result>";
	}
}
