package cn.solleza.caijiajia.sharelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CjjShareUtilsTest {

    private static final String URL = "https://shop.example/item?id=7";

    private Activity activity;
    private CjjShareUtils utils;
    private final Recorder recorder = new Recorder();
    private final List<String> sso = new ArrayList<>();

    /** Records each callback as "platform:kind" with its map or error. */
    static class Recorder implements PlatformActionListener {
        final List<String> calls = new ArrayList<>();
        HashMap<String, Object> result;

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
            calls.add(platform.getName() + ":complete");
            result = map;
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            calls.add(platform.getName() + ":" + throwable.getClass().getSimpleName());
        }

        @Override
        public void onCancel(Platform platform, int action) {
            calls.add(platform.getName() + ":cancel");
        }
    }

    private final PlatformSSOListener ssoListener = new PlatformSSOListener() {
        @Override
        public void onSuccess(Platform platform, String userId, String json) {
            sso.add(platform.getName() + " " + userId + " " + json);
        }

        @Override
        public void onError(Throwable throwable) {
            sso.add("error " + throwable.getClass().getSimpleName());
        }

        @Override
        public void onCancel() {
            sso.add("cancel");
        }
    };

    @Before
    public void setUp() {
        CjjShareUtils.instance = null;
        for (String name : new String[]{Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME}) {
            Platform platform = ShareSDK.getPlatform(name);
            platform.setPlatformActionListener(null);
            platform.setAccount(null, null);
            platform.removeAccount(true);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        utils = CjjShareUtils.getInstance(activity);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static ShareContext content() {
        ShareContext ctx = new ShareContext();
        ctx.title = "Title";
        ctx.text = "Text";
        ctx.imagePath = "https://shop.example/a.png";
        ctx.urlPath = URL;
        return ctx;
    }

    @Test
    public void getInstanceInitsMobOnceAndWatchesWechatErrors() {
        assertSame(utils, CjjShareUtils.getInstance(Robolectric.buildActivity(Activity.class).get()));
        assertEquals(activity.getString(R.string.mob_app_key), MobSDK.getAppkey());
        assertEquals(activity.getString(R.string.mob_app_secret), MobSDK.getAppSecret());
        // No WeChat client: the default listener on Moments shows the toast.
        utils.shareToWechatMoments(content());
        assertEquals(activity.getString(R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clientMissingShowsOneToastAtATimeAndForwardsTheError() {
        utils.shareToWechat(content());
        Toast first = ShadowToast.getLatestToast();
        utils.login(CjjShareUtils.PLATFORM_QQ, ssoListener);

        assertTrue(ShadowToast.showedToast(activity.getString(R.string.ssdk_wechat_client_inavailable)));
        assertTrue(shadowOf(first).isCancelled());
        assertEquals(activity.getString(R.string.ssdk_qq_client_inavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("error QQClientNotExistException"), sso);
    }

    @Test
    public void shareToWechatAndMomentsTagTheChannel() {
        install("com.tencent.mm");
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(recorder);
        ShareSDK.getPlatform(WechatMoments.NAME).setPlatformActionListener(recorder);

        utils.shareToWechat(content());
        assertEquals(URL + "&shareChannel=wechat", recorder.result.get("url"));
        assertEquals("Title", recorder.result.get("title"));
        assertEquals(Platform.SHARE_WEBPAGE, recorder.result.get("shareType"));

        utils.shareToWechatMoments(content());
        assertEquals(URL + "&shareChannel=wechatmoments", recorder.result.get("url"));
        assertEquals(Arrays.asList("Wechat:complete", "WechatMoments:complete"), recorder.calls);
    }

    @Test
    public void shareToWechatOrMomentsPicksPlatformAndType() {
        install("com.tencent.mm");

        utils.shareToWechatOrMoments("wechatmoments", "0", content(), recorder);
        assertEquals(Platform.SHARE_WEBPAGE, recorder.result.get("shareType"));
        utils.shareToWechatOrMoments(null, "2", content(), recorder);
        assertEquals(2, recorder.result.get("shareType"));
        // A non-numeric type sends nothing.
        utils.shareToWechatOrMoments("WeChatMoments", "web", content(), recorder);

        assertEquals(Arrays.asList("WechatMoments:complete", "Wechat:complete"), recorder.calls);
    }

    @Test
    public void showSharePanelCustomizesThePickedPlatform() {
        final List<String> customized = new ArrayList<>();
        CjjShareUtils.showShare(activity, false, content(), recorder, Arrays.asList("QQ"), "wechat title", "moments title", "weibo title",
                (platform, params) -> customized.add(platform.getName()));

        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME}, panel.getItems());
        panel.clickOnItem(2);

        assertEquals(Arrays.asList("SinaWeibo:complete"), recorder.calls);
        assertEquals("weibo title" + URL, recorder.result.get("text"));
        assertEquals(URL + "&shareChannel=sinaweibo", recorder.result.get("url"));
        assertEquals(URL + "&shareChannel=sinaweibo", recorder.result.get("titleUrl"));
        assertEquals("Title", recorder.result.get("title"));
        assertEquals(Arrays.asList(SinaWeibo.NAME), customized);
    }

    @Test
    public void showSharePanelUsesTheWechatTitle() {
        install("com.tencent.mm");
        CjjShareUtils.showShare(activity, true, content(), recorder, null, "wechat title", "moments title", null);

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals("wechat title", recorder.result.get("title"));
        assertEquals(URL + "&shareChannel=wechat", recorder.result.get("titleUrl"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void showShareRejectsNullContent() {
        CjjShareUtils.showShare(activity, false, null);
    }

    @Test
    public void showShareWithOnePlatformLeftSharesDirectly() {
        ShareContext ctx = content();
        CjjShareUtils.showShare(activity, false, ctx, recorder, Arrays.asList("QQ", "WeChat", "WeChatMoments"), null, null, "weibo title");

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("weibo title", ctx.title);
        assertEquals(Arrays.asList("SinaWeibo:complete"), recorder.calls);
        assertEquals("weibo title", recorder.result.get("title"));
        assertEquals(URL + "&shareChannel=sinaweibo", recorder.result.get("url"));
    }

    @Test
    public void loginReportsTheUserOfEachPlatform() {
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        HashMap<String, Object> wechatUser = new HashMap<>();
        wechatUser.put("unionid", "union-1");
        ShareSDK.getPlatform(Wechat.NAME).setAccount("open-1", wechatUser);
        ShareSDK.getPlatform(QQ.NAME).setAccount("qq-1", new HashMap<>());
        ShareSDK.getPlatform(SinaWeibo.NAME).setAccount("weibo-1", new HashMap<>());

        utils.login("weixin", ssoListener);
        utils.login("QQ", ssoListener);
        utils.login("Sina", ssoListener);

        assertEquals(Arrays.asList("Wechat union-1 {\"unionid\":\"union-1\"}", "QQ qq-1 {}", "SinaWeibo weibo-1 {}"), sso);
    }

    @Test
    public void loginCancelledAndWechatClientMissing() {
        utils.login("Sina", ssoListener);
        utils.login("Weixin", ssoListener);

        assertEquals(Arrays.asList("cancel", "error WechatClientNotExistException"), sso);
        assertEquals(activity.getString(R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appendParamsAddsEncodedValues() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "x y");
        params.put("b", "1");

        assertEquals("https://s.example/p?a=x%20y&b=1", CjjShareUtils.appendParams("https://s.example/p", params));
        assertEquals(URL + "&a=x%20y&b=1", CjjShareUtils.appendParams(URL, params));
        assertEquals("", CjjShareUtils.appendParams("", params));
        assertNull(CjjShareUtils.appendParams(null, params));
    }
}
