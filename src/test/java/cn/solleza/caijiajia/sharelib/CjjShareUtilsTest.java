/*
 * Robolectric tests for CjjShareUtils, run against the ShareSDK and MobSDK classes under stubs. In
 * those classes WeChat and QQ count as missing until a test installs their package. A share
 * reports its params through a listener, and sign-in reports the account set with setAccount, or a
 * cancel when there is none. setUp resets the shared state before each test. Each test then calls
 * the utility and checks calls (the ordered callback log), result (the last params map), and any
 * toast or dialog shown.
 */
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

    /**
     * The link already has a query (?id=7), so the expected share URLs append the channel with &
     * rather than ?, e.g. URL + "&shareChannel=wechat".
     */
    private static final String URL = "https://shop.example/item?id=7";

    private Activity activity;
    private CjjShareUtils utils;
    /** Each share or sign-in callback, as "platform:kind" or "sso ...". */
    private final List<String> calls = new ArrayList<>();
    /**
     * Holds a copy of the params from the most recent completed share; a new test instance starts
     * it at null.
     */
    private HashMap<String, Object> result;

    /**
     * Records only completions and drops share errors and cancels, so a share that is expected to
     * fail shows up as a missing entry in calls.
     */
    private final PlatformActionListener recorder = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
            calls.add(platform.getName() + ":complete");
            result = map;
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int action) {
        }
    };

    /**
     * Logs each sign-in outcome into calls; an error is logged by its simple class name because
     * every failure carries a newly created exception.
     */
    private final PlatformSSOListener ssoListener = new PlatformSSOListener() {
        @Override
        public void onSuccess(Platform platform, String userId, String json) {
            calls.add("sso " + platform.getName() + " " + userId + " " + json);
        }

        @Override
        public void onError(Throwable throwable) {
            calls.add("sso error " + throwable.getClass().getSimpleName());
        }

        @Override
        public void onCancel() {
            calls.add("sso cancel");
        }
    };

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance below build a new instance from this test's
        // activity instead of returning one from an earlier test.
        CjjShareUtils.instance = null;
        // ShareSDK hands out one Platform per name for the whole process, so every listener, test
        // account and signed-in id (what isAuthValid checks) is wiped before each test.
        for (String name : new String[]{Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME}) {
            ShareSDK.getPlatform(name).setPlatformActionListener(null);
            ShareSDK.getPlatform(name).setAccount(null, null);
            ShareSDK.getPlatform(name).removeAccount(true);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        utils = CjjShareUtils.getInstance(activity);
    }

    /**
     * Adds a package to Robolectric's package manager, where the platforms' client check looks:
     * both WeChat platforms need "com.tencent.mm", QQ needs "com.tencent.mobileqq", and Weibo
     * needs none.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /**
     * Leaves both image fields null, so a share carries only title, text and link.
     */
    private static ShareContext content() {
        ShareContext ctx = new ShareContext();
        ctx.title = "Title";
        ctx.text = "Text";
        ctx.urlPath = URL;
        return ctx;
    }

    @Test
    public void getInstanceInitsMobOnce() {
        // An activity that was never set up still gets the instance made in setUp, and the Mob key
        // and secret are expected to come from the string resources.
        assertSame(utils, CjjShareUtils.getInstance(Robolectric.buildActivity(Activity.class).get()));
        assertEquals(activity.getString(R.string.mob_app_key), MobSDK.getAppkey());
        assertEquals(activity.getString(R.string.mob_app_secret), MobSDK.getAppSecret());
    }

    @Test
    public void clientMissingShowsOneToastAtATimeAndForwardsTheError() {
        utils.shareToWechatMoments(content());
        Toast first = ShadowToast.getLatestToast();
        assertEquals(activity.getString(R.string.ssdk_wechat_client_inavailable), ShadowToast.getTextOfLatestToast());

        utils.login(CjjShareUtils.PLATFORM_QQ, ssoListener);
        assertTrue(shadowOf(first).isCancelled());
        assertEquals(activity.getString(R.string.ssdk_qq_client_inavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("sso error QQClientNotExistException"), calls);
    }

    @Test
    public void shareToWechatAndMomentsTagTheChannel() {
        // One install covers both WeChat platforms, since they check the same package.
        install("com.tencent.mm");
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(recorder);
        ShareSDK.getPlatform(WechatMoments.NAME).setPlatformActionListener(recorder);

        utils.shareToWechat(content());
        assertEquals(URL + "&shareChannel=wechat", result.get("url"));
        assertEquals(Platform.SHARE_WEBPAGE, result.get("shareType"));
        utils.shareToWechatMoments(content());
        assertEquals(URL + "&shareChannel=wechatmoments", result.get("url"));
        assertEquals(Arrays.asList("Wechat:complete", "WechatMoments:complete"), calls);
    }

    @Test
    public void shareToWechatOrMomentsPicksPlatformAndType() {
        install("com.tencent.mm");
        // Expected picks: "wechatmoments" goes to Moments and type "0" becomes a web page, while a
        // null name goes to WeChat and "2" is passed on as the number 2. The third call, with a
        // differently cased name and type "web", is expected to complete no share, since calls
        // holds only two entries.
        utils.shareToWechatOrMoments("wechatmoments", "0", content(), recorder);
        assertEquals(Platform.SHARE_WEBPAGE, result.get("shareType"));
        utils.shareToWechatOrMoments(null, "2", content(), recorder);
        assertEquals(2, result.get("shareType"));
        utils.shareToWechatOrMoments("WeChatMoments", "web", content(), recorder);

        assertEquals(Arrays.asList("WechatMoments:complete", "Wechat:complete"), calls);
    }

    @Test
    public void showSharePanelGivesThePickedPlatformItsTitleAndChannel() {
        install("com.tencent.mm");
        List<String> customized = new ArrayList<>();
        // Hiding QQ leaves three items in order, so item 2 is Weibo. The hook runs only for the
        // picked platform, Weibo's text is expected as its own title followed by the link, and its
        // titleUrl carries the sinaweibo channel.
        CjjShareUtils.showShare(activity, false, content(), recorder, Arrays.asList("QQ"), "wechat title", "moments title", "weibo title",
                (platform, params) -> customized.add(platform.getName()));
        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME}, panel.getItems());
        panel.clickOnItem(2);
        assertEquals("weibo title" + URL, result.get("text"));
        assertEquals(URL + "&shareChannel=sinaweibo", result.get("titleUrl"));
        assertEquals(Arrays.asList(SinaWeibo.NAME), customized);

        // The shorter overload with showUI true and no hidden list shows all four platforms, and
        // item 0, WeChat, gets the WeChat title; both picks report to recorder, so calls lists
        // Weibo and then WeChat.
        CjjShareUtils.showShare(activity, true, content(), recorder, null, "wechat title", "moments title", null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("wechat title", result.get("title"));
        assertEquals(URL + "&shareChannel=wechat", result.get("url"));
        assertEquals(Arrays.asList("SinaWeibo:complete", "Wechat:complete"), calls);
    }

    @Test(expected = IllegalArgumentException.class)
    public void showShareRejectsNullContent() {
        CjjShareUtils.showShare(activity, false, null);
    }

    @Test
    public void showShareWithOnePlatformLeftSharesDirectly() {
        ShareContext ctx = content();
        // Hiding three of the four leaves only Weibo, which needs no client, so no dialog is
        // expected. The share goes straight to Weibo with the Weibo title, and that title is
        // written back into the caller's ShareContext.
        CjjShareUtils.showShare(activity, false, ctx, recorder, Arrays.asList("QQ", "WeChat", "WeChatMoments"), null, null, "weibo title");

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("weibo title", ctx.title);
        assertEquals(Arrays.asList("SinaWeibo:complete"), calls);
        assertEquals(URL + "&shareChannel=sinaweibo", result.get("url"));
    }

    @Test
    public void loginReportsTheUserOrTheCancel() {
        // Sign-in results come from setAccount. WeChat's user is expected to be reported by its
        // unionid, with the info map as JSON. Weibo's user is reported by the setAccount id, with
        // {} for the empty map. QQ is installed but has no account, so it ends in a cancel. The
        // names "weixin" and "Sina" are expected to select WeChat and Weibo.
        install("com.tencent.mm");
        HashMap<String, Object> wechatUser = new HashMap<>();
        wechatUser.put("unionid", "union-1");
        ShareSDK.getPlatform(Wechat.NAME).setAccount("open-1", wechatUser);
        ShareSDK.getPlatform(SinaWeibo.NAME).setAccount("weibo-1", new HashMap<>());

        utils.login("weixin", ssoListener);
        utils.login("Sina", ssoListener);
        install("com.tencent.mobileqq");
        utils.login("QQ", ssoListener);

        assertEquals(Arrays.asList("sso Wechat union-1 {\"unionid\":\"union-1\"}", "sso SinaWeibo weibo-1 {}", "sso cancel"), calls);
    }

    @Test
    public void appendParamsAddsEncodedValues() {
        // A LinkedHashMap keeps a before b. Expected: a space is encoded as %20, ? starts the
        // query only when the URL has none, and an empty or null URL comes back unchanged.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "x y");
        params.put("b", "1");

        assertEquals("https://s.example/p?a=x%20y&b=1", CjjShareUtils.appendParams("https://s.example/p", params));
        assertEquals(URL + "&a=x%20y&b=1", CjjShareUtils.appendParams(URL, params));
        assertEquals("", CjjShareUtils.appendParams("", params));
        assertNull(CjjShareUtils.appendParams(null, params));
    }
}
