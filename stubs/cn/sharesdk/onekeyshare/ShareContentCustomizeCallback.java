// Stand-in for ShareSDK's share-panel hook, which no registry serves: runs for the picked platform before sending.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
