/*
 * Picks one error message from an ActionResult for display, preferring action errors over field
 * errors.
 */
package com.galmevex.utils;

import cn.melvoto.api.ActionResult;

/**
 * 取接口返回的第一条错误信息
 */
public class ResultErrors {
	/** 先取 actionErrors 的第一条，没有再取第一个 fieldErrors 的第一条；都没有时返回 null */
	public static String first(ActionResult result) {
		if (result.getActionErrors() != null && result.getActionErrors().size() > 0) {
			return result.getActionErrors().get(0);
		} else if (result.getFieldErrors() != null && result.getFieldErrors().keySet().size() > 0) {
			// Takes whichever field the key iterator yields first, then that field's first
			// message; which field comes first depends on the map implementation.
			return result.getFieldErrors().get(result.getFieldErrors().keySet().iterator().next()).get(0);
		}
		return null;
	}
}
