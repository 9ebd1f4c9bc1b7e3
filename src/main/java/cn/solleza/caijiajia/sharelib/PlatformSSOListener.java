/*
 * Receives the outcome of one third-party sign-in: success with user id and JSON, an error, or a
 * cancel.
 */
package cn.solleza.caijiajia.sharelib;

import cn.sharesdk.framework.Platform;

/**
 * 第三方登录结果回调
 */
public interface PlatformSSOListener {

    void onSuccess(Platform platform, String userId, String json);

    void onError(Throwable throwable);

    void onCancel();
}
