// Stand-in for the JPush push service (cn.jpush.android) TagAliasCallback, which is not served by any registry.
// Only the parameter type of JPushInterface.setAlias; this project always passes null and nothing calls it back.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
