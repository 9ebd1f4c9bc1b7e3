// Stand-in for ShareSDK's Weibo platform, which no registry serves: it needs no client app.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, null, null);
    }
}
