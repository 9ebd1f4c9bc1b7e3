// Stand-in for ShareSDK's stored account, which no registry serves: the signed-in user id, or null.
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;

    public String getUserId() {
        return userId;
    }
}
