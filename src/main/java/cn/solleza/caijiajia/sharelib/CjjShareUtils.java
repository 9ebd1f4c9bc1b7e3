/*
 * Wraps ShareSDK and MobSDK to run third-party login on WeChat, QQ or Sina Weibo, and to share a
 * ShareContext either through the one-key share panel or straight to one platform. A single
 * process-wide instance is created by getInstance. It initializes MobSDK once and keeps the first
 * caller's Context, which the error listeners cast to Activity so they can show toasts on the UI
 * thread. Every share path passes the link through appendParams, which adds a shareChannel query
 * parameter holding the lowercased platform name. The static showShare overloads fill in nulls and
 * lead to the nine-argument version, which either opens the panel or, when exactly three platforms
 * are hidden, shares directly through the instance.
 */
package cn.solleza.caijiajia.sharelib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CjjShareUtils {


    /**
     * login compares these names ignoring case: "Weixin" selects WeChat, "QQ" selects QQ and
     * "Sina" selects Sina Weibo. shareToWechatOrMoments uses the WeChatMoments name to choose
     * Moments.
     */
    public static final String PLATFORM_QQ = "QQ";
    public static final String PLATFORM_SINA = "Sina";
    public static final String PLATFORM_WECHAT = "WeChat";
    public static final String PLATFORM_WECHATMOMENTS = "WeChatMoments";
    public static final String PLATFORM_WEIXIN = "Weixin";

    /**
     * Created lazily and only once, inside getInstance.
     */
    static CjjShareUtils instance;


    /**
     * Comes from the first getInstance call and is kept for the life of the instance. The error
     * listeners cast it to Activity, so it must be an Activity when one of them fires.
     */
    private Context context;


    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two racing threads from both initializing MobSDK. Only the first call's
     * context is used for MobSDK.init and stored; contexts passed in later calls are ignored.
     */
    public static final CjjShareUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (CjjShareUtils.class) {
                if (instance == null) {
                    // The MobSDK key and secret are read from this module's string resources.
                    String appKey = context.getString(R.string.mob_app_key);
                    String appSecret = context.getString(R.string.mob_app_secret);
                    MobSDK.init(context, appKey, appSecret);
                    instance = new CjjShareUtils();
                    instance.context = context;
                }
            }
        }
        return instance;
    }

    private CjjShareUtils() {
        // Java runs field initializers before the constructor body, so defaultActionListener is
        // already built here even though it is declared further down. Both WeChat platforms then
        // report errors through it.
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(defaultActionListener);
        ShareSDK.getPlatform(WechatMoments.NAME).setPlatformActionListener(defaultActionListener);
    }

    /*******失败的回调处理******/
    private PlatformActionListener defaultActionListener = new PlatformActionListener() {
        // Exceptions are matched by simple class-name strings. A missing or unsupporting WeChat
        // client, or a missing QQ client, each shows one toast, posted with runOnUiThread so it is
        // made on the main thread. Every other error, and completion and cancel, do nothing.
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            /*******客户端不存在或不支持时，做出相应的提示。******/
            if ("WechatClientNotExistException".equals(throwable.getClass().getSimpleName()) || "WechatTimelineNotSupportedException".equals(throwable.getClass().getSimpleName()) || "WechatFavoriteNotSupportedException".equals(throwable.getClass().getSimpleName())) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT);
                    }
                });

            } else if ("QQClientNotExistException".equals(throwable.getClass().getSimpleName())) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(context, R.string.ssdk_qq_client_inavailable, Toast.LENGTH_SHORT);
                    }
                });
            }
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    };


    /**
     * platName is matched ignoring case against the PLATFORM_ constants. Any other name leaves
     * platform null, and the call on the next line then throws a NullPointerException.
     */
    public final void login(String platName, final PlatformSSOListener platformSSOListener) {
        Platform platform = null;
        if (PLATFORM_WEIXIN.equalsIgnoreCase(platName)) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else if (PLATFORM_QQ.equalsIgnoreCase(platName)) {
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else if (PLATFORM_SINA.equalsIgnoreCase(platName)) {
            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        platform.SSOSetting(false);
        // A still-valid stored authorization is removed first, so every login asks the user to
        // authorize again instead of reusing the stored account.
        if (platform.isAuthValid()) {
            //清除缓存
            platform.removeAccount(true);
        }
        /*******授权结果回调******/
        PlatformActionListener loginActionListener = new PlatformActionListener() {
            // Shows the same toasts as defaultActionListener, then passes the throwable on to the
            // caller's listener if one was given.
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                //单点授权失败
                /*******客户端不存在或不支持时，做出相应的提示。******/
                if ("WechatClientNotExistException".equals(throwable.getClass().getSimpleName()) || "WechatTimelineNotSupportedException".equals(throwable.getClass().getSimpleName()) || "WechatFavoriteNotSupportedException".equals(throwable.getClass().getSimpleName())) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, R.string.ssdk_wechat_client_inavailable, Toast.LENGTH_SHORT);
                        }
                    });

                } else if ("QQClientNotExistException".equals(throwable.getClass().getSimpleName())) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(context, R.string.ssdk_qq_client_inavailable, Toast.LENGTH_SHORT);
                        }
                    });
                }
                if (platformSSOListener != null) {
                    platformSSOListener.onError(throwable);
                }
            }

            // For WeChat, the user id is the returned map's unionid. If that key is absent,
            // getString throws, the catch swallows it and onSuccess is never called. QQ and Sina
            // Weibo use the user id kept in the platform's db. In all three cases the whole map
            // goes to the caller as a JSON string. A platform with any other name gets no
            // callback, and a null platform yields onSuccess(null, null, null).
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                //单点授权成功
                if(platformSSOListener != null){
                    if(platform != null){

                        if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
                            JSONObject json = new JSONObject(hashMap);
                            try {
                                String userId = json.getString("unionid");
                                platformSSOListener.onSuccess(platform, userId, json.toString());
                            } catch (Exception e) {}
                        } else if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
                            platformSSOListener.onSuccess(platform, platform.getDb().getUserId(), new JSONObject(hashMap).toString());
                        } else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
                            platformSSOListener.onSuccess(platform, platform.getDb().getUserId(), new JSONObject(hashMap).toString());
                        }
                    } else {
                        platformSSOListener.onSuccess(platform, null, null);
                    }
                }

            }

            @Override
            public void onCancel(Platform platform, int i) {
                //取消
                if (platformSSOListener != null) {
                    platformSSOListener.onCancel();
                }
            }
        };

        // The listener is attached before showUser starts the request, so the authorization and
        // user-info result reaches loginActionListener.
        platform.setPlatformActionListener(loginActionListener);
        platform.showUser(null);
    }

    /**
     * Each shorter overload passes null for the remaining arguments: no listener, no hidden
     * platforms, no per-platform titles and no extra customization callback.
     */
    public static void showShare(Context context, boolean forceEdit, ShareContext shareContext) {
        showShare(context, forceEdit, shareContext, null);
    }

    public static void showShare(Context context, boolean forceEdit, ShareContext shareContext, PlatformActionListener listener) {
        //不隐藏任何平台分享
        showShare(context, forceEdit, shareContext, listener, null);
    }

    public static void showShare(Context context, boolean forceEdit, ShareContext shareContext, PlatformActionListener listener, List<String> hiddenPlatForms) {
        //默认微信好友、微信朋友圈、微博分别显示默认内容
        showShare(context, forceEdit, shareContext, listener, hiddenPlatForms, null, null, null);
    }

    /**
     * @param context
     * @param forceEdit       强制编辑ing页面
     * @param shareContext
     * @param listener
     * @param hiddenPlatForms
     * @param wechatTitle     微信分享时，分享的title
     * @param momentsTitle    微信朋友圈，分享的title
     * @param weiboTitle      微博则在text中添加
     */
    public static void showShare(Context context, boolean forceEdit, ShareContext shareContext, PlatformActionListener listener, List<String> hiddenPlatForms, String wechatTitle, String momentsTitle, String weiboTitle) {
        showShare(context, forceEdit, shareContext, listener, hiddenPlatForms, wechatTitle, momentsTitle, weiboTitle, null);
    }

    /**
     * @param context
     * @param forceEdit       强制编辑ing页面
     * @param shareContext
     * @param listener
     * @param hiddenPlatForms
     * @param wechatTitle     微信分享时，分享的title
     * @param momentsTitle    微信朋友圈，分享的title
     * @param weiboTitle      微博则在text中添加
     */
    public static void showShare(Context context, boolean forceEdit, ShareContext shareContext, PlatformActionListener listener, List<String> hiddenPlatForms, String wechatTitle, String momentsTitle, String weiboTitle, final ShareContentCustomizeCallback shareContentCustomizeCallback) {
        // Both the panel path and the direct-share path read fields of shareContext, so a null
        // value is rejected before anything is built.
        if (shareContext == null) {
            throw new IllegalArgumentException("必须填写分享内容");
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // When forceEdit is false the panel shares silently; when it is true the user gets the
        // edit page first.
        oks.setSilent(!forceEdit);
        if (!TextUtils.isEmpty(shareContext.title)) {
            oks.setTitle(shareContext.title);
        }
        if (!TextUtils.isEmpty(shareContext.text)) {
            oks.setText(shareContext.text);
        }
        // imagePath is passed as a remote image URL and localImagePath as a file path. Empty
        // values leave the field unset.
        if (!TextUtils.isEmpty(shareContext.imagePath)) {
            oks.setImageUrl(shareContext.imagePath);
        }

        if (!TextUtils.isEmpty(shareContext.localImagePath)) {
            oks.setImagePath(shareContext.localImagePath);
        }

        if (!TextUtils.isEmpty(shareContext.urlPath)) {
            String url = shareContext.urlPath;
            // The same link fills both url and titleUrl. For panel shares, the customize callback
            // below replaces both with a copy tagged for the chosen platform.
            oks.setUrl(url);
            oks.setTitleUrl(url);
        }
        if (listener != null) {
            oks.setCallback(listener);
        }
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Without a name the platform cannot be matched or tagged, so the parameters are
                // left as the panel built them.
                if (platform == null || TextUtils.isEmpty(platform.getName())) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                if (platform.getName().equalsIgnoreCase("SinaWeibo") && !TextUtils.isEmpty(weiboTitle)) {
                    //微博，自定义后title需要直接放到text中
                    paramsToShare.set("text", weiboTitle + shareContext.urlPath);
                } else if (platform.getName().equalsIgnoreCase("WeChat") && !TextUtils.isEmpty(wechatTitle)) {
                    //微信好友 自定义分享title
                    paramsToShare.set("title", wechatTitle);
                } else if (platform.getName().equalsIgnoreCase("WeChatMoments") && !TextUtils.isEmpty(momentsTitle)) {
                    // 微信朋友圈
                    paramsToShare.set("title", momentsTitle);
                }
                params.put("shareChannel", platform.getName().toLowerCase());
                String url = appendParams(shareContext.urlPath, params);
                paramsToShare.set("url", url);
                paramsToShare.set("titleUrl", url);
                if (shareContentCustomizeCallback != null) {
                    shareContentCustomizeCallback.onShare(platform, paramsToShare);
                }
            }
        });
        // Entries are matched case-sensitively against "QQ", "weibo", "WeChat" and
        // "WeChatMoments"; any other entry is ignored here.
        if (hiddenPlatForms != null && !hiddenPlatForms.isEmpty()) {
            if (hiddenPlatForms.contains("QQ")) {
                oks.addHiddenPlatform(QQ.NAME);
            }
            if (hiddenPlatForms.contains("weibo")) {
                oks.addHiddenPlatform(SinaWeibo.NAME);
            }
            if (hiddenPlatForms.contains("WeChat")) {
                oks.addHiddenPlatform(Wechat.NAME);
            }
            if (hiddenPlatForms.contains("WeChatMoments")) {
                oks.addHiddenPlatform(WechatMoments.NAME);
            }
        }
		//只剩一个平台时直接分享到该平台
        if (hiddenPlatForms != null && hiddenPlatForms.size() == 3) {
            //不隐藏QQ
            if (!hiddenPlatForms.contains("QQ")) {
                // A list of exactly three entries is taken to leave one platform, so the panel is
                // skipped and the share goes straight out through the instance. The first of QQ,
                // weibo and WeChat that is not listed is chosen; otherwise Moments is. The count
                // is of entries, not of recognized names. The chosen custom title is written into
                // the caller's shareContext.
                CjjShareUtils.getInstance(context).shareToSpecificPlatform(shareContext, QQ.NAME, listener);
            } else if (!hiddenPlatForms.contains("weibo")) {
                //不隐藏微博
                if (!TextUtils.isEmpty(weiboTitle)) {
                    // For Weibo, the custom title replaces both title and text, so the direct
                    // share uses it as the message body.
                    shareContext.title = weiboTitle;
                    shareContext.text = weiboTitle;
                    oks.setText(shareContext.text);
                }
                CjjShareUtils.getInstance(context).shareToSpecificPlatform(shareContext, SinaWeibo.NAME, listener);
            } else if (!hiddenPlatForms.contains("WeChat")) {
                //不隐藏微信
                if (!TextUtils.isEmpty(wechatTitle)) {
                    shareContext.title = wechatTitle;
                }
                CjjShareUtils.getInstance(context).shareToSpecificPlatform(shareContext, Wechat.NAME, listener);
            } else {
                //朋友圈
                if (!TextUtils.isEmpty(momentsTitle)) {
                    shareContext.title = momentsTitle;
                }
                CjjShareUtils.getInstance(context).shareToSpecificPlatform(shareContext, WechatMoments.NAME, listener);
            }
        } else {
            // The customize callback runs only on this panel path; direct shares tag the link
            // inside shareToSpecificPlatform instead.
            oks.show(context);
        }
    }

    /**
     * 直接分享到微信，没有分享过程
     *
     * @param shareContext
     */
    public void shareToWechat(ShareContext shareContext) {
        shareToSpecificPlatform(shareContext, Wechat.NAME);
    }

    /**
     * 直接分享到微信朋友圈，没有分享过程
     *
     * @param shareContext
     */
    public void shareToWechatMoments(ShareContext shareContext) {
        shareToSpecificPlatform(shareContext, WechatMoments.NAME);
    }

    /**
     * Without a listener, shareToSpecificPlatform leaves the platform's current listener in place.
     */
    private void shareToSpecificPlatform(ShareContext shareContext, String platform) {
        shareToSpecificPlatform(shareContext, platform, null);
    }

    /**
     * 专分享到朋友或者朋友圈
     *
     * @param sharePlatform
     * @param shareType
     * @param shareContext
     * @param listener
     */
    public void shareToWechatOrMoments(String sharePlatform, final String shareType, ShareContext shareContext, PlatformActionListener listener) {
        // Only "WeChatMoments", in any case, selects Moments; every other value, including null,
        // shares to WeChat friends.
        if (PLATFORM_WECHATMOMENTS.equalsIgnoreCase(sharePlatform)) {
            //朋友圈
            shareToWechatMoments(shareContext, shareType, listener);
        } else {
            //朋友
            shareToWechat(shareContext, shareType, listener);
        }
    }

    /**
     * shareType must be a decimal integer string. A non-numeric value makes parseInt throw, and
     * the catch swallows it, so the call ends without sharing or notifying the listener.
     */
    public void shareToWechat(ShareContext shareContext, final String shareType, PlatformActionListener listener) {
        try {
            shareToSpecificPlatform(shareContext, Wechat.NAME, Integer.parseInt(shareType), listener);
        }catch(Exception e){
        }
    }

    /**
     * Same parsing and swallowed exceptions as the WeChat version.
     */
    public void shareToWechatMoments(ShareContext shareContext, final String shareType, PlatformActionListener listener) {
        try {
            shareToSpecificPlatform(shareContext, WechatMoments.NAME, Integer.parseInt(shareType), listener);
        }catch(Exception e){
        }
    }

    private void shareToSpecificPlatform(ShareContext shareContext, String platform, PlatformActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shareChannel", platform.toLowerCase());
        String url = appendParams(shareContext.urlPath, params);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareContext.title);
        sp.setText(shareContext.text);
        sp.setUrl(url);
        sp.setImageUrl(shareContext.imagePath);
        //设置分享类型为网页分享
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform platformToShare = ShareSDK.getPlatform(platform);
        // The listener is attached only when one is given; both branches then share.
        if (listener != null) {
            platformToShare.setPlatformActionListener(listener);
            platformToShare.share(sp);
        } else {
            platformToShare.share(sp);
        }
    }

    /**
     * Same as the three-argument version except for the share type. Values below 1 fall back to
     * SHARE_WEBPAGE, so a shareType of "0" becomes a web-page share; any other value is passed to
     * ShareSDK unchecked.
     */
    private void shareToSpecificPlatform(ShareContext shareContext, String platform, int shareType, PlatformActionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shareChannel", platform.toLowerCase());
        String url = appendParams(shareContext.urlPath, params);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareContext.title);
        sp.setText(shareContext.text);
        sp.setUrl(url);
        sp.setImageUrl(shareContext.imagePath);
        //无效类型时默认网页分享
        if(shareType < 1){
            sp.setShareType(Platform.SHARE_WEBPAGE);
        } else {
            sp.setShareType(shareType);
        }
        Platform platformToShare = ShareSDK.getPlatform(platform);
        if (listener != null) {
            platformToShare.setPlatformActionListener(listener);
            platformToShare.share(sp);
        } else {
            platformToShare.share(sp);
        }
    }

    public static void registerAppToWechat(Context context, String appId) {
    }

    public static void unRegisterApp(Context context, String appId) {
    }

    public static void openWechatBizProfile(Context context, String appId, String bizUserName) {
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (!TextUtils.isEmpty(url)) {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            if (url.contains("?")) {
                for (String key : params.keySet()) {
                    sb.append("&").append(key).append("=").append(Uri.encode(params.get(key)));
                }
                url = sb.toString();
            } else {
                sb.append("?");
                for (String key : params.keySet()) {
                    sb.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
                }
                url = sb.substring(0, sb.length() - 1);
            }
        }
        return url;
    }
}
