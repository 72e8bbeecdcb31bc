/*
 * Checks how ActionResult.parse and its subclasses read result XML: the success flag, page info,
 * action errors, field errors, a company list and a code. Each test builds a pull parser from an
 * XML string, parses it and asserts on the parsed object.
 */
package cn.melvoto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

import cn.melvoto.api.jjud.bean.Company;
import cn.melvoto.api.jjud.result.CodeResult;
import cn.melvoto.api.jjud.result.CompanyListResult;

/**
 * 返回 XML 的通用解析规则（ActionResult.parse），解析器与 JJUDServiceImpl 相同：XmlBaseApi.getXmlPullParser
 */
public class ActionResultParseTest {

	private XmlPullParser parser(String xml) throws Exception {
		return new XmlBaseApi().getXmlPullParser(xml);
	}

	@Test
	public void successWithPageAndListData() throws Exception {
		CompanyListResult r = new CompanyListResult().parse(parser("<result><success>true</success>"
				+ "<page><_total>42</_total><_page_index>1</_page_index><_page_count>3</_page_count>"
				+ "<_start>0</_start><_limit>15</_limit><_end>15</_end></page>"
				+ "<company><id>7</id><company_name>店A</company_name></company>"
				+ "<company><id>8</id><company_name>店B</company_name></company></result>"));
		assertTrue(r.isSuccess());
		// Only the page count is checked, 3 from _page_count; the total of 42 and the other page
		// fields are not asserted.
		assertEquals(3, r.getPageInfo().getPageCount());
		List<Company> list = r.getCompanyList();
		assertEquals(2, list.size());
		// Ids parse to numbers, and list order follows document order.
		assertEquals(7, list.get(0).getId());
		assertEquals("店B", list.get(1).getName());
	}

	@Test
	public void missingSuccessTagCountsAsSuccess() throws Exception {
		// An empty result with no success tag still parses as success, with no page info and an
		// empty action error list rather than null.
		ActionResult r = new ActionResult().parse(parser("<result></result>"));
		assertTrue(r.isSuccess());
		assertNull(r.getPageInfo());
		assertTrue(r.getActionErrors().isEmpty());
	}

	@Test
	public void actionErrorsAndNoPageOnFailure() throws Exception {
		ActionResult r = new ActionResult().parse(parser("<result><success>false</success>"
				+ "<act_errs><act_err_msg>未登录</act_err_msg><act_err_msg>请重试</act_err_msg></act_errs>"
				+ "<page><_page_count>3</_page_count></page></result>"));
		assertFalse(r.isSuccess());
		assertEquals(Arrays.asList("未登录", "请重试"), r.getActionErrors());
		// Though the XML has a page element, a failed result keeps no page info.
		assertNull(r.getPageInfo());
	}

	@Test
	public void fieldErrorsByName() throws Exception {
		ActionResult r = new ActionResult().parse(parser("<result><success>false</success><f_errs>"
				+ "<field name=\"mobile\"><f_err_msg>手机号已注册</f_err_msg><f_err_msg>格式不对</f_err_msg></field>"
				+ "<field name=\"passwd\"><f_err_msg>密码太短</f_err_msg></field></f_errs></result>"));
		assertFalse(r.isSuccess());
		// Field errors are grouped by each field's name attribute into a map of lists, in document
		// order.
		assertEquals(Arrays.asList("手机号已注册", "格式不对"), r.getFieldErrors().get("mobile"));
		assertEquals(Arrays.asList("密码太短"), r.getFieldErrors().get("passwd"));
		// Field errors do not count as action errors.
		assertTrue(r.getActionErrors().isEmpty());
	}

	@Test
	public void codeResultReadsCodeTag() throws Exception {
		CodeResult r = new CodeResult().parse(parser("<result><success>true</success><code>A1B2</code></result>"));
		assertTrue(r.isSuccess());
		// The code comes back as the tag's text, unchanged.
		assertEquals("A1B2", r.getCode());
	}
}
