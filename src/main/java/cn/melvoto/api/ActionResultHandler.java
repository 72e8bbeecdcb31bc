/*
 * Callback for network failures and for inspecting each ActionResult.
 */
package cn.melvoto.api;

import java.io.IOException;

public interface ActionResultHandler {
	void onNetworkError(IOException e);
	
	void intercept(ActionResult result);
	
}
