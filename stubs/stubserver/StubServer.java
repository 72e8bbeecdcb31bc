// Stand-in for the app's server (the JJUD "/api/" back end that cn.melvoto.api.jjud.JJUDServiceImpl talks to).
// Plain JDK HTTP server on loopback; answers are computed from an in-memory store seeded from /stubserver/seed.txt.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * 服务端替身。用法：StubServer s = StubServer.start(0); 客户端 new JJUDServiceImpl(client, "http://127.0.0.1:" + s.getPort())。
 * 登录后以 Cookie JSESSIONID 保持会话；短信验证码不发出，存入发件箱，用 lastSms(mobile) 读取。
 */
public class StubServer {

	/** /api/u/* 未登录时的动作错误 */
	static final String NOT_LOGIN = "您还未登录,请先登录";

	interface Api {
		Xml handle(Req r) throws Exception;
	}

	static class NotLogin extends RuntimeException {
	}

	/** 一次请求：路径、表单参数、当前用户 */
	static class Req {
		String path;
		Map<String, String> params = new HashMap<String, String>();
		Store.Rec user;
		String session;

		String s(String k) {
			String v = params.get(k);
			return v == null || "null".equals(v) ? "" : v.trim();
		}

		long l(String k) {
			String v = s(k);
			return v.isEmpty() ? 0 : Long.parseLong(v);
		}

		int i(String k, int def) {
			String v = s(k);
			return v.isEmpty() ? def : Integer.parseInt(v);
		}

		/** 需要登录的操作 */
		Store.Rec need() {
			if (user == null) {
				throw new NotLogin();
			}
			return user;
		}

		/** 按客户端的 pageIndex / limit 分页 */
		<T> List<T> page(Xml x, List<T> list) {
			return x.page(list, i("pageIndex", 1), i("limit", 10));
		}
	}

	final Store store;
	private final HttpServer http;
	final Map<String, Api> routes = new HashMap<String, Api>();
	/** JSESSIONID → 用户 id */
	final Map<String, Long> sessions = new HashMap<String, Long>();
	/** 手机号 → 最近一条验证码 */
	final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, List<String>> outbox = new HashMap<String, List<String>>();
	final Random random = new Random();

	private StubServer(int port) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.txt");
		if (in == null) {
			throw new IOException("/stubserver/seed.txt not on the classpath");
		}
		try {
			store = Store.load(in);
		} finally {
			in.close();
		}
		new AccountApi(this).register();
		new MallApi(this).register();
		new VipApi(this).register();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	/** 在 127.0.0.1 上启动；port 为 0 时取任一空闲端口 */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 发给该手机号的最后一条短信（没有则为 null） */
	public synchronized String lastSms(String mobile) {
		List<String> l = outbox.get(mobile);
		return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
	}

	/** 生成验证码并放入发件箱 */
	synchronized String sendCode(String mobile) {
		// The code is never sent as a text message: it is kept in the outbox and printed to stdout
		// for lastSms to read back, whereas the real server sends it to the phone.
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		List<String> l = outbox.get(mobile);
		if (l == null) {
			l = new ArrayList<String>();
			outbox.put(mobile, l);
		}
		l.add("【乐圆】您的验证码是" + code + "，5分钟内有效。");
		System.out.println("[stubserver] SMS to " + mobile + ": " + code);
		return code;
	}

	/** 核对验证码；对则作废 */
	synchronized boolean useCode(String mobile, String code) {
		String c = codes.get(mobile);
		if (c != null && c.equals(code)) {
			codes.remove(mobile);
			return true;
		}
		return false;
	}

	synchronized boolean checkCode(String mobile, String code) {
		String c = codes.get(mobile);
		return c != null && c.equals(code);
	}

	/** 新会话，返回 Set-Cookie 用的 JSESSIONID；同一账号只留一个会话（在别的手机登录即把这里挤下线） */
	synchronized String login(Req r, Store.Rec user) {
		sessions.values().removeAll(Collections.singleton(user.id()));
		String sid = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
		sessions.put(sid, user.id());
		r.session = sid;
		r.user = user;
		return sid;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			// Any /pay/ path only returns a fixed page. Nothing is charged and no balance changes,
			// unlike the real server, which takes the payment there.
			if (path.startsWith("/pay/")) {
				send(ex, 200, "text/html; charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>充值</title></head>"
						+ "<body><h3>充值</h3><p>未支付：本地服务不接入支付，乐圆未到账。</p></body></html>").getBytes("UTF-8"));
			} else {
				Req r = new Req();
				r.path = path;
				readParams(ex, r);
				String before = null;
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				if (cookie != null) {
					for (String c : cookie.split(";")) {
						c = c.trim();
						if (c.startsWith("JSESSIONID=")) {
							before = c.substring("JSESSIONID=".length());
						}
					}
				}
				Xml x;
				int status = 200;
				synchronized (this) {
					if (before != null && sessions.containsKey(before)) {
						r.session = before;
						r.user = store.get("user", sessions.get(before));
					}
					Api api = routes.get(path);
					if (api == null) {
						x = Xml.error("没有这个接口：" + path);
						status = 404;
					} else if (path.startsWith("/api/u/") && r.user == null && !path.equals("/api/u/logout")) {
						x = Xml.error(NOT_LOGIN);
					} else {
						try {
							x = api.handle(r);
						} catch (NotLogin e) {
							x = Xml.error(NOT_LOGIN);
						} catch (NumberFormatException e) {
							x = Xml.error("参数有误");
						} catch (Exception e) {
							e.printStackTrace();
							x = Xml.error("服务器内部错误");
						}
					}
				}
				if (r.session != null && !r.session.equals(before)) {
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session + "; Path=/; HttpOnly");
				}
				send(ex, status, "text/xml; charset=UTF-8", x.toString().getBytes("UTF-8"));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/xml; charset=UTF-8", Xml.error("服务器内部错误").toString().getBytes("UTF-8"));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** 查询串、application/x-www-form-urlencoded 表单，以及 multipart/form-data 的文本字段 */
	private static void readParams(HttpExchange ex, Req r) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			decodeForm(q, r.params);
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || buf.size() == 0) {
			return;
		}
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
			String body = new String(buf.toByteArray(), "ISO-8859-1");
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) {
					continue;
				}
				String head = part.substring(0, h);
				int ni = head.indexOf("name=\"");
				if (ni < 0) {
					continue;
				}
				String name = head.substring(ni + 6, head.indexOf('"', ni + 6));
				String value = part.substring(h + 4);
				if (value.endsWith("\r\n")) {
					value = value.substring(0, value.length() - 2);
				}
				r.params.put(name, head.contains("filename=") ? "(file)" : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			}
		} else {
			decodeForm(new String(buf.toByteArray(), "UTF-8"), r.params);
		}
	}

	private static void decodeForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int eq = kv.indexOf('=');
			String k = eq < 0 ? kv : kv.substring(0, eq);
			String v = eq < 0 ? "" : kv.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer s = start(port);
		System.out.println("[stubserver] listening on http://127.0.0.1:" + s.getPort());
	}
}
