package com.galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.melvoto.api.ActionResult;
import cn.melvoto.api.jjud.JJUDService;

/** The answers the screens rest on that no screen's test takes: through the app's own client. */
public class ServerAnswersTest extends AppTest {

	private static JJUDService service() {
		return ((JMTApplication) RuntimeEnvironment.getApplication()).getJjudService();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		ActionResult result = service().login("13800000001", "654321");
		assertFalse(result.isSuccess());
		assertFalse(result.getActionErrors().isEmpty() && result.getFieldErrors().isEmpty());
		assertTrue(service().login("13800000001", "123456").isSuccess());
	}

	@Test
	public void userCallsNeedASession() throws Exception {
		ActionResult result = service().getUserInfo();
		assertFalse(result.isSuccess());
		assertEquals("您还未登录,请先登录", result.getActionErrors().get(0));
	}

	@Test
	public void registerWithAUsedMobileIsAFieldError() throws Exception {
		ActionResult result = service().doRegister("13800000002", "123456", "000000", "乐友", "");
		assertFalse(result.isSuccess());
		assertTrue(result.getFieldErrors().containsKey("mobile"));
	}
}
