/*
 * Sets up the process: onCreate stores the singleton, builds the API service, sets the user agent,
 * and starts logging, the map SDK, location and push. createJjudService wraps the real service in
 * a dynamic proxy over an OkHttp client that saves cookies to preferences. The client also turns
 * HTTP status 300 and above into IOException. Every call failure, except an Error, reaches callers
 * as UndeclaredThrowableException. getJjudService can rebuild the service under a class lock if
 * the static field is null.
 */
package com.galmevex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.melvoto.api.ActionResult;
import cn.melvoto.api.ActionResultHandler;
import cn.melvoto.api.jjud.JJUDService;
import cn.melvoto.api.jjud.JJUDServiceImpl;

import com.baidu.mapapi.SDKInitializer;
import com.galmevex.location.utils.LocationService;
import com.galmevex.net.IPUtil;
import com.galmevex.utils.LogcatHelper;
import com.lidroid.xutils.DbUtils;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类注释：应用入口，持有接口服务、定位服务和本地数据库
 */
public class JMTApplication extends Application {

	private static final String TAG = "JMTApplication";

	/**
	 * Set in onCreate; while it is null, createJjudService restores no saved cookies and persists
	 * none.
	 */
	private static JMTApplication instance;
	/**
	 * 接口服务（静态，new JMTApplication() 出来的实例也能用）
	 */
	private static JJUDService jjudService;

	/**
	 * 首页（已登录）显示的缓存数据
	 */
	public static int firstInit;
	/**
	 * Static, so these cached values last for the whole process rather than for one screen.
	 */
	public static int old_integral;
	public static int old_monthIntegral;
	/**
	 * Starts at zero rather than null, so readers can use it before any data arrives.
	 */
	public static BigDecimal old_monthGold = BigDecimal.ZERO;
	public static String old_str1 = "";
	public static String old_str2 = "";

	/**
	 * 定位结果
	 */
	public String cityName;
	public double latitude;
	public double longitude;
	/**
	 * Built in onCreate from the application context, so it lives as long as the process.
	 */
	public LocationService locationService;

	/**
	 * 网络异常和请求结果的处理：网络异常交给界面的 UndeclaredThrowableException（网络异常）分支
	 */
	private static final ActionResultHandler resultHandler = new ActionResultHandler() {

		@Override
		public void onNetworkError(IOException e) {
			// Because this throws, the proxy's own wrapping after this call is never reached for
			// IOException; callers see the same exception type either way.
			throw new UndeclaredThrowableException(e);
		}

		@Override
		public void intercept(ActionResult result) {
			// 请求结果由各界面自己处理
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before createJjudService so the cookies saved in jmt_config are loaded into the new
		// client.
		instance = this;
		jjudService = createJjudService();
		// Stays 0 if the package lookup fails, and the user agent then carries version=0.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// 登录前的 userAgent
		setUserAgent("mobile=" + "   " + "version=" + versionCode);
		LogcatHelper.init(this);
		SDKInitializer.initialize(this);
		locationService = new LocationService(getApplicationContext());
		JPushInterface.init(this);
	}

	public static JMTApplication getInstance() {
		return instance;
	}

	public SharedPreferences getSharedPreferences() {
		return getSharedPreferences("jmt_config", Context.MODE_PRIVATE);
	}

	public static DbUtils getDb(Context context) {
		return DbUtils.create(context);
	}

	public JJUDService getJjudService() {
		// Locking on the class keeps two threads from both seeing null and building separate
		// clients with separate cookie stores.
		synchronized (JMTApplication.class) {
			if (jjudService == null) {
				jjudService = createJjudService();
			}
			return jjudService;
		}
	}

	/**
	 * 服务器地址：系统属性 galmevex.host，默认 IPUtil.IP
	 */
	public static String getHost() {
		// Read on every call; createJjudService uses it both for the service address and as the
		// URI of restored cookies.
		return System.getProperty("galmevex.host", IPUtil.IP);
	}

	public void setUserAgent(String userAgent) {
		// Goes through getJjudService, so it works even before the service field is filled.
		getJjudService().headerSet(userAgent);
	}

	/**
	 * 创建接口服务：服务器地址见 getHost()；
	 * 调用失败（网络异常、返回内容无法解析、服务器错误）时抛出 UndeclaredThrowableException
	 */
	private static JJUDService createJjudService() {
		OkHttpClient client = new OkHttpClient();
		// 保存会话 cookie，也存进 jmt_config，进程重启后还在（instance 为空时只在内存里）
		CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL) {

			@Override
			public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
				// The super call stores the incoming cookies first; the saved set is then rebuilt
				// from the whole store, so cookies that left the store also leave preferences.
				super.put(uri, responseHeaders);
				Set<String> saved = new HashSet<String>();
				for (HttpCookie c : getCookieStore().getCookies()) {
					// Example: a cookie sid=abc with path / and domain h.example is saved as
					// "sid=abc;Path=/;Domain=h.example", a form HttpCookie.parse can read back.
					saved.add(c.getName() + "=" + c.getValue() + ";Path=" + c.getPath() + ";Domain=" + c.getDomain());
				}
				if (instance != null) {
					instance.getSharedPreferences().edit().putStringSet("cookies", saved).apply();
				}
			}
		};
		// Each saved string is parsed with HttpCookie.parse, only its first cookie is kept, and it
		// is filed under the current host's URI.
		for (String c : instance == null ? Collections.<String>emptySet()
				: instance.getSharedPreferences().getStringSet("cookies", Collections.<String>emptySet())) {
			cookies.getCookieStore().add(URI.create(getHost()), HttpCookie.parse(c).get(0));
		}
		client.setCookieHandler(cookies);
		// 服务器错误（状态码 >= 300）按网络异常处理，同 XmlBaseApi
		client.interceptors().add(new Interceptor() {

			@Override
			public Response intercept(Chain chain) throws IOException {
				Response response = chain.proceed(chain.request());
				// Any status from 300 up, e.g. 404, closes the body and becomes IOException "HTTP
				// 404 " plus the server's message; the proxy then wraps it in
				// UndeclaredThrowableException.
				if (response.code() >= 300) {
					response.body().close();
					throw new IOException("HTTP " + response.code() + " " + response.message());
				}
				return response;
			}
		});
		final JJUDService service = new JJUDServiceImpl(client, getHost());
		// The proxy implements only JJUDService, so every interface method, headerSet included,
		// passes through invoke.
		return (JJUDService) Proxy.newProxyInstance(JJUDService.class.getClassLoader(),
				new Class<?>[] { JJUDService.class }, new InvocationHandler() {

					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result;
						try {
							// Reflection wraps whatever the real method throws in
							// InvocationTargetException; getCause below recovers the original
							// failure.
							result = method.invoke(service, args);
						} catch (InvocationTargetException e) {
							Throwable cause = e.getCause();
							Log.w(TAG, method.getName() + " failed", cause);
							// Errors are rethrown as they are, so they are not turned into
							// ordinary call failures.
							if (cause instanceof Error) {
								throw cause;
							}
							if (cause instanceof IOException) {
								// onNetworkError throws UndeclaredThrowableException itself, so
								// network failures leave from here.
								resultHandler.onNetworkError((IOException) cause);
							}
							// Every other failure is wrapped the same way, such as a response that
							// cannot be parsed, so callers catch a single exception type.
							throw new UndeclaredThrowableException(cause);
						}
						// Only ActionResult values go to intercept; other return types and null
						// come back untouched.
						if (result instanceof ActionResult) {
							resultHandler.intercept((ActionResult) result);
						}
						return result;
					}
				});
	}
}
