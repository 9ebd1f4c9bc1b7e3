// Stand-in for ShareSDK's Platform, which no registry serves. Nothing is sent anywhere: a platform
// whose client app is not installed reports the client-missing error, a share reports its params,
// and sign-in reports the account that a test put here with setAccount, or a cancel without one.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.function.Supplier;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String clientPackage;
    private final Supplier<Throwable> clientMissing;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private String accountUserId;
    private HashMap<String, Object> accountInfo;

    protected Platform(String name, String clientPackage, Supplier<Throwable> clientMissing) {
        this.name = name;
        this.clientPackage = clientPackage;
        this.clientMissing = clientMissing;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Sign-in here always goes through the client app, so the setting changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
    }

    /** The account that sign-in finds (for tests); a null userId removes it. */
    public void setAccount(String userId, HashMap<String, Object> userInfo) {
        accountUserId = userId;
        accountInfo = userInfo;
    }

    public void showUser(String account) {
        if (!clientInstalled()) {
            error(ACTION_USER_INFOR);
        } else if (accountUserId == null) {
            if (listener != null) {
                listener.onCancel(this, ACTION_USER_INFOR);
            }
        } else {
            db.userId = accountUserId;
            if (listener != null) {
                listener.onComplete(this, ACTION_USER_INFOR, new HashMap<>(accountInfo));
            }
        }
    }

    public void share(ShareParams params) {
        if (!clientInstalled()) {
            error(ACTION_SHARE);
        } else if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>(params.values));
        }
    }

    private void error(int action) {
        if (listener != null) {
            listener.onError(this, action, clientMissing.get());
        }
    }

    private boolean clientInstalled() {
        if (clientPackage == null) {
            return true;
        }
        try {
            MobSDK.getContext().getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class ShareParams {

        private final HashMap<String, Object> values = new HashMap<>();

        public void set(String key, Object value) {
            values.put(key, value);
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public void setText(String text) {
            set("text", text);
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }
    }
}
