/*
 * Exposes static entry points for account work: session setup, login, captcha, registration,
 * password and phone or email binding, profile edits, user agreement and order lookup. init stores
 * the app id, key and context that isValid needs, and it also starts an early session fetch. Most
 * public methods run in the same order: check isValid, check connectivity, reject empty arguments,
 * then build a task and pass it an anonymous Handler. That Handler's dispatchMessage maps msg.what
 * codes to callback methods. Several flows need mSessionId. When it is still null they call
 * getSession first and send the real request from its onSuccess.
 */
package com.zenlanor.platformsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.zenlanor.platformsdk.bean.OrderInfo;
import com.zenlanor.platformsdk.bean.Session;
import com.zenlanor.platformsdk.bean.Token;
import com.zenlanor.platformsdk.bean.User;
import com.zenlanor.platformsdk.bean.UserInfo;
import com.zenlanor.platformsdk.callback.AccountStateCallback;
import com.zenlanor.platformsdk.callback.CaptchaCallback;
import com.zenlanor.platformsdk.callback.CheckAccountBindMobileCallback;
import com.zenlanor.platformsdk.callback.LoginCallback;
import com.zenlanor.platformsdk.callback.MessageCallback;
import com.zenlanor.platformsdk.callback.OrderInfoCallBack;
import com.zenlanor.platformsdk.callback.OtherLoginCallBack;
import com.zenlanor.platformsdk.callback.PassportLibCallback;
import com.zenlanor.platformsdk.callback.RefreshTokenCallback;
import com.zenlanor.platformsdk.callback.SessionCallback;
import com.zenlanor.platformsdk.callback.UserAgreementCallback;
import com.zenlanor.platformsdk.callback.UserInfoCallback;
import com.zenlanor.platformsdk.fragment.LoginFragment;
import com.zenlanor.platformsdk.task.AutoLoginTask;
import com.zenlanor.platformsdk.task.CaptchaTask;
import com.zenlanor.platformsdk.task.EmailTask;
import com.zenlanor.platformsdk.task.LoginTask;
import com.zenlanor.platformsdk.task.MessageTask;
import com.zenlanor.platformsdk.task.OrderTask;
import com.zenlanor.platformsdk.task.RegisterTask;
import com.zenlanor.platformsdk.task.SessionTask;
import com.zenlanor.platformsdk.task.TokenManagerTask;
import com.zenlanor.platformsdk.task.UserAgreementTask;
import com.zenlanor.platformsdk.task.UserInfoTask;
import com.zenlanor.platformsdk.task.ValidateTask;
import com.zenlanor.platformsdk.utils.LOG;
import com.zenlanor.platformsdk.utils.Utils;

import java.util.Map;

/**
 * Every member is static, so the configuration and session id are shared by every caller in the
 * process. Each method creates a fresh task object per call.
 */
public class PassportLib {
    /**
     * mAppid and mAppKey are written only by init. isValid treats an empty or null value in either
     * as "not initialized", so every guarded method fails with "参数错误" (parameter error).
     */
    public static String mAppid;
    public static String mAppKey;
    /**
     * mBpId and mBpKey are set only through initPay and are not read in this class. Being public,
     * other code can read them directly.
     */
    public static String mBpId;
    public static String mBpKey;
    /**
     * This context is handed to every task constructor and to Utils.hasInternet. isValid requires
     * it to be non-null.
     */
    static Context mContext;
    /**
     * Stays null until a getSession call succeeds, and within this class only getSession assigns
     * it. Session-dependent methods test it for null to decide whether to fetch a session first.
     * exit does not reset it.
     */
    public static String mSessionId;
    /**
     * The social-platform ids and secret start as empty strings, so the getters return "" rather
     * than null before any init call.
     */
    private static String mWechatAppId = "";
    private static String mWeiboAppId = "";
    private static String mQQAppId = "";
    private static String mWechatSecret = "";
    /**
     * Public and mutable; setRequestTimeOut overwrites it without a range check, so zero or
     * negative values are stored as given.
     */
    public static int timeout = 15000;


    /**
     * Must run before any guarded method, because isValid depends on the three values stored here.
     * A second call simply overwrites them and starts another session fetch.
     */
    public static void init(Context context, String appid, String appkey) {
        PassportLib.mAppid = appid;
        PassportLib.mAppKey = appkey;
        mContext = context;
        // Logging is forced off on every init, so openLog(true) only takes effect if it is called
        // after init.
        openLog(false);
        // Pre-fetches a session id with a callback that ignores both outcomes. If this fails,
        // mSessionId stays null and later session-dependent calls fetch again on demand.
        getSession(new SessionCallback() {

            @Override
            public void onSuccess(String session) {

            }

            @Override
            public void onFail(String msg) {

            }
        });
    }

    /**
     * Stores the pair as given, with no emptiness check.
     */
    public static void initPay(String bpId, String bpKey) {
        mBpId = bpId;
        mBpKey = bpKey;
    }

    /**
     * Sets all four social values at once. It writes the same fields as initWechat, initWeibo and
     * initQQ, so whichever of them runs last decides the stored value.
     */
    public static void initShare(String weiboAppId, String qqAppId, String wechatAppId, String wechatSecret) {
        mWeiboAppId = weiboAppId;
        mQQAppId = qqAppId;
        mWechatSecret = wechatSecret;
        mWechatAppId = wechatAppId;
    }

    /**
     * Replaces only the WeChat id and secret and leaves the Weibo and QQ ids untouched.
     */
    public static void initWechat(String appId, String secret) {
        mWechatAppId = appId;
        mWechatSecret = secret;
    }

    /**
     * Overwrites only the Weibo id. An empty argument is stored as is, and getWeiboAppId will then
     * return it.
     */
    public static void initWeibo(String appId) {
        mWeiboAppId = appId;
    }

    public static void initQQ(String appId) {
        mQQAppId = appId;
    }

    /**
     * Returns the stored value directly, which is "" until one of the init methods sets it.
     */
    public static String getWechatAppId() {
        return mWechatAppId;
    }

    public static String getWeiboAppId() {
        return mWeiboAppId;
    }

    public static String getQQAppId() {
        return mQQAppId;
    }

    public static String getWechatSecret() {
        return mWechatSecret;
    }

    /**
     * Delegates to LOG. Because init calls this with false, enabling logs has to happen after
     * init.
     */
    public static void openLog(boolean isopen) {
        if (isopen)
            LOG.openLog();
        else
            LOG.closeLog();
    }

    /**
     * Writes the shared static field, so the new value applies to every caller in the process.
     */
    public static void setRequestTimeOut(int timeout) {
        PassportLib.timeout = timeout;
    }

    /**
     * Returns true only when init has supplied a non-empty app id and key and a non-null context.
     * Each public method except otherLogin and getOrdersInfo checks this first.
     */
    private static boolean isValid() {
        return !Utils.isEmpty(mAppid) && !Utils.isEmpty(mAppKey) && mContext != null;
    }

    /**
     * On code 10000 it stores the session's sid in mSessionId and then reports it; on 10001 it
     * reports a connection error ("连接服务器异常,请稍后重试!", server connection error, retry later). Any
     * other code produces no callback. Callers in this class always pass a non-null callback.
     */
    private static void getSession(final SessionCallback callback) {
        if (!isValid()) {

            // Only this early-exit path tolerates a null callback; the Handler branches below call
            // it unconditionally.
            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        SessionTask task = new SessionTask(mContext);
        // The no-argument Handler constructor binds to the calling thread's Looper, so this and
        // every other method that builds a Handler must be called on a thread that has one, such
        // as the main thread.
        task.getSessionId(new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 10000:
                        Session session = (Session) msg.obj;
                        // mSessionId is assigned before onSuccess runs, which lets the nested
                        // flows read mSessionId instead of the session argument they receive.
                        mSessionId = session.getSid();
                        callback.onSuccess(mSessionId);
                        break;
                    case 10001:
                        callback.onFail("连接服务器异常,请稍后重试!");
                        break;
                }
                // Calling super after the switch keeps the normal Handler dispatch (message
                // callback, then handleMessage) running as well.
                super.dispatchMessage(msg);
            }
        });

    }

    /**
     * Returns true as soon as any argument is missing. A String counts as missing when
     * Utils.isEmpty says so, and any other type only when it is null. For example, isEmpty("a",
     * "") is true, isEmpty("a", "b") is false, and calling it with no arguments returns false.
     */
    private static boolean isEmpty(Object... values) {
        for (Object object : values) {

            // Strings take this branch, so a null String is judged by Utils.isEmpty, not by the
            // null test below.
            if (object instanceof String) {

                if (Utils.isEmpty((String) object))
                    return true;
            }
            else if (object == null)
                return true;
        }
        return false;
    }

    /**
     * 账号查询
     */
    public static void queryAccount(final String account, final PassportLibCallback callback) {
        // This needs no session id. The checks run in order (init, network, empty account) and
        // only the first failure is reported. Unlike most methods it has no return after the init
        // failure, but the if/else chain still keeps the request from being sent.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
        }
        else if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(account))
            callback.onFail("参数不能为空!");
        else {
            // Success (10000) carries no data; failure (10001) carries the error text in msg.obj.
            ValidateTask validateTask = new ValidateTask(mContext);
            validateTask.validateAccount(account, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10000:
                            callback.onSuccess();
                            break;
                        case 10001:
                            String errorMsg = (String) msg.obj;
                            // Any server error text that contains both '<' and '>' is swapped for
                            // a fixed message saying the number is already registered. Other error
                            // texts are passed through unchanged.
                            if (errorMsg.contains("<") && errorMsg.contains(">"))
                                errorMsg = "该手机号已注册，请重新登录";
                            callback.onFail(errorMsg);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }

    }

    /**
     * 根据手机号得到验证码
     *
     * @param callback
     */
    public static void getMessageByMobileRegister(final String phoneNum, final MessageCallback callback) {
        // Requests a registration SMS code. If mSessionId is still null, it first runs getSession
        // and sends the request from onSuccess; otherwise it sends the request at once. Both
        // branches use identical Handlers, so any change to the result handling must be made in
        // both.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        // Network loss reports "网络不给力!" and empty input reports "参数不能为空!". Both are checked before
        // any session fetch, so no server call is made for them.
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(phoneNum))
            callback.onFail("参数不能为空!");
        else if (mSessionId == null)
            getSession(new SessionCallback() {

                // Reached only after getSession has already stored the new id, so mSessionId below
                // is non-null.
                @Override
                public void onSuccess(String session) {

                    MessageTask task = new MessageTask(mContext);
                    task.getMessageByMobileRegister(phoneNum, mSessionId, new Handler() {

                        @Override
                        public void dispatchMessage(Message msg) {
                            // Here 10001 means success and its obj is the returned hash string;
                            // 10002 carries the error text. These codes belong to MessageTask's
                            // registration request and differ from getSession's meanings.
                            switch (msg.what) {
                                case 10001:
                                    String hash = (String) msg.obj;
                                    callback.onSuccess(hash);
                                    break;
                                case 10002:
                                    String error = (String) msg.obj;
                                    callback.onFail(error);
                                    break;
                            }
                            super.dispatchMessage(msg);
                        }
                    });
                }

                @Override
                public void onFail(String msg) {

                    // A session-fetch failure is forwarded with getSession's own message, so the
                    // caller cannot tell it apart from an SMS failure except by the text.
                    callback.onFail(msg);
                }
            });
        else {
            // Fast path when a session already exists. It is the same request and mapping as the
            // branch above.
            MessageTask task = new MessageTask(mContext);
            task.getMessageByMobileRegister(phoneNum, mSessionId, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10001:
                            String hash = (String) msg.obj;
                            callback.onSuccess(hash);
                            break;
                        case 10002:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }
    }

    /**
     * 手机注册
     *
     * @param callback
     */
    public static void mobileRegister(final String mobile, final String password, final String validcode, final PassportLibCallback callback) {

        // All three of mobile, password and validcode must be non-empty. It follows the same
        // lazy-session pattern as getMessageByMobileRegister.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(mobile, password, validcode))
            callback.onFail("参数不能为空!");
        else if (mSessionId == null)
            getSession(new SessionCallback() {

                @Override
                public void onSuccess(String session) {

                    RegisterTask task = new RegisterTask(mContext);
                    task.mobileRegister(mobile, password, validcode, mSessionId, new Handler() {

                        @Override
                        public void dispatchMessage(Message msg) {
                            switch (msg.what) {
                                // RegisterTask reports with 1001 for success and 1002 for failure,
                                // a four-digit scheme unlike the five-digit codes used by the
                                // other tasks.
                                case 1001:
                                    callback.onSuccess();
                                    break;
                                case 1002:
                                    String error = (String) msg.obj;
                                    callback.onFail(error);
                                    break;
                            }
                            super.dispatchMessage(msg);
                        }
                    });
                }

                @Override
                public void onFail(String msg) {

                    callback.onFail(msg);
                }
            });
        else {

            // Session already known, so it registers directly with identical result handling.
            RegisterTask task = new RegisterTask(mContext);
            task.mobileRegister(mobile, password, validcode, mSessionId, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1001:
                            callback.onSuccess();
                            break;
                        case 1002:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 登陆 username password validcode(验证码，可以空)
     *
     * @param callback
     */
    public static void Login(final String username, final String password, final String validcode, final LoginCallback callback) {
        // Only username and password go through isEmpty. validcode may be empty or null, which is
        // the normal first attempt before a captcha has been requested.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(username, password))
            callback.onFail("参数不能为空!");
        else if (mSessionId == null)
            getSession(new SessionCallback() {

                @Override
                public void onSuccess(String session) {

                    LoginTask task = new LoginTask(mContext);
                    task.login(username, password, validcode, mSessionId, new Handler() {

                        @Override
                        public void dispatchMessage(Message msg) {
                            switch (msg.what) {
                                // On success (1002) the UserInfo fields are passed to onSuccess in
                                // this order: username, uid, then the three getPpinf17173,
                                // getPpmdig17173 and getPprdig17173 values.
                                case 1002:
                                    UserInfo user = (UserInfo) msg.obj;
                                    callback.onSuccess(user.getUsername(), user.getUid(), user.getPpinf17173(),
                                            user.getPpmdig17173(), user.getPprdig17173());
                                    break;
                                case 1003:
                                    String error = (String) msg.obj;
                                    callback.onFail(error);
                                    break;
                                // 1004 means the server wants a captcha and obj is its image. The
                                // caller is expected to show it and call Login again with the
                                // typed validcode; refreshCaptcha can fetch a new image.
                                case 1004:
                                    Bitmap bm = (Bitmap) msg.obj;
                                    callback.onNeedCaptcha(bm);
                                    break;
                            }
                            super.dispatchMessage(msg);
                        }
                    });
                }

                @Override
                public void onFail(String msg) {

                    callback.onFail(msg);
                }
            });
        else {

            // Session already present; same three-way mapping as the lazy-session branch.
            LoginTask task = new LoginTask(mContext);
            task.login(username, password, validcode, mSessionId, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 1002:
                            UserInfo user = (UserInfo) msg.obj;
                            callback.onSuccess(user.getUsername(), user.getUid(), user.getPpinf17173(),
                                    user.getPpmdig17173(), user.getPprdig17173());
                            break;
                        case 1003:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                        case 1004:
                            Bitmap bm = (Bitmap) msg.obj;
                            callback.onNeedCaptcha(bm);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }
    }

    /**
     * 第三方登录 openid、nickname、platformId
     *
     * @param activity
     * @param callback
     */
    public static void otherLogin(final PassportActivity activity, final String openId, final int platformId,
                                  final String nickName, final OtherLoginCallBack callback) {
        // Unlike the other public methods there is no init, network, empty-argument or session
        // check; the request goes straight to LoginTask. The activity is optional. When it is
        // given, a progress dialog is shown now and closed in both result branches.
        if (activity != null)
            activity.showProgressDialog();

        LoginTask task = new LoginTask(mContext);
        task.otherLogin(openId, platformId, nickName, new Handler() {

            @Override
            public void dispatchMessage(Message msg) {

                switch (msg.what) {
                    // Success (1005) reports the same five user fields as Login, then closes the
                    // dialog and finishes the activity through commonFinish.
                    case 1005:
                        UserInfo user = (UserInfo) msg.obj;
                        callback.onSuccess(user.getUsername(), user.getUid(), user.getPpinf17173(),
                                user.getPpmdig17173(), user.getPprdig17173());
                        if (activity != null) {
                            activity.closeProgressDialog();
                            activity.commonFinish();
                        }
                        break;
                    case 1006:
                        String error = (String) msg.obj;
                        callback.onFailed(error);
                        if (activity != null) {
                            activity.closeProgressDialog();
                            // On failure the fragment tagged "login" must be attached to this
                            // activity. The code casts it and calls showFailedMsg on it directly,
                            // after the callback has already been told through onFailed.
                            LoginFragment f = (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag("login");
                            f.showFailedMsg(error);
                        }
                        break;
                }
                super.dispatchMessage(msg);
            }
        });
    }

    /**
     * 刷新验证码
     *
     * @param callback
     */
    public static void refreshCaptcha(final CaptchaCallback callback) {
        // Needs only a session id, which is fetched first if absent. Success (10002) delivers a
        // new captcha Bitmap and failure (10004) delivers the error text.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (mSessionId == null)
            getSession(new SessionCallback() {

                @Override
                public void onSuccess(String session) {

                    CaptchaTask refreshCaptcha = new CaptchaTask(mContext);
                    refreshCaptcha.refreshCaptcha(mSessionId, new Handler() {

                        @Override
                        public void dispatchMessage(Message msg) {
                            switch (msg.what) {
                                case 10002:
                                    Bitmap bitmap = (Bitmap) msg.obj;
                                    callback.onSuccess(bitmap);
                                    break;
                                case 10004:
                                    String error = (String) msg.obj;
                                    callback.onFail(error);
                                    break;
                            }
                            super.dispatchMessage(msg);
                        }
                    });
                }

                @Override
                public void onFail(String msg) {

                    callback.onFail(msg);
                }
            });

        else {

            // The session already exists, so the new captcha image is requested directly with the
            // same result mapping.
            CaptchaTask refreshCaptcha = new CaptchaTask(mContext);
            refreshCaptcha.refreshCaptcha(mSessionId, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10002:
                            Bitmap bitmap = (Bitmap) msg.obj;
                            callback.onSuccess(bitmap);
                            break;
                        case 10004:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }

    }

    /**
     * 清空token 方便下次登陆
     */
    public static void exit() {

        // Does nothing and reports nothing when init has not run. Otherwise it only asks
        // TokenManagerTask to clear stored tokens; mSessionId and the init values stay as they
        // are.
        if (!isValid())
            return;
        new TokenManagerTask(mContext).clear();

    }

    /**
     * 忘记密码获取验证码
     *
     * @param callback
     */
    public static void getMessageByFindPassword(final String mobile, final MessageCallback callback) {
        // Password-recovery SMS request with the lazy-session pattern. Success is 10007 with a
        // hash string and failure is 10008.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(mobile))
            callback.onFail("参数不能为空!");
        else if (mSessionId == null)
            getSession(new SessionCallback() {

                @Override
                public void onSuccess(String session) {

                    MessageTask task = new MessageTask(mContext);
                    // MessageTask takes the session id before the mobile here, the reverse of
                    // getMessageByMobileRegister's argument order.
                    task.getMessageByFindPasword(mSessionId, mobile, new Handler() {

                        @Override
                        public void dispatchMessage(Message msg) {
                            switch (msg.what) {
                                case 10007:
                                    String hash = (String) msg.obj;
                                    callback.onSuccess(hash);
                                    break;
                                case 10008:
                                    String error = (String) msg.obj;
                                    callback.onFail(error);
                                    break;
                            }
                            super.dispatchMessage(msg);
                        }
                    });

                }

                @Override
                public void onFail(String msg) {

                    callback.onFail(msg);
                }
            });
        else {

            // The session is already known, so the request goes out directly, with the same
            // argument order and result codes as the branch above.
            MessageTask task = new MessageTask(mContext);
            task.getMessageByFindPasword(mSessionId, mobile, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10007:
                            String hash = (String) msg.obj;
                            callback.onSuccess(hash);
                            break;
                        case 10008:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 修改密码获取短信验证码
     *
     * @param callback
     */
    public static void getMessageByChangePassword(final String mobile, final MessageCallback callback) {
        // Needs no session id, so it goes straight to MessageTask after the usual checks. Success
        // is 10009 with a hash string and failure is 10010.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(mobile))
            callback.onFail("参数不能为空!");
        else {

            MessageTask task = new MessageTask(mContext);
            task.getMessageByChangePasword(mobile, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10009:
                            String hash = (String) msg.obj;
                            callback.onSuccess(hash);
                            break;
                        case 10010:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }

    }

    /**
     * 检查是否绑定手机号
     *
     * @param callback
     */
    public static void checkAccountBindMobile(final String username, final CheckAccountBindMobileCallback callback) {
        // Session-dependent lookup by username. Success (10019) returns the bound mobile number as
        // a String and failure (10020) returns the error text.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(username))
            callback.onFail("参数不能为空!");
        else if (mSessionId == null)
            getSession(new SessionCallback() {

                @Override
                public void onSuccess(String session) {

                    UserInfoTask task = new UserInfoTask(mContext);
                    task.checkAccountBindMobile(mSessionId, username, new Handler() {

                        @Override
                        public void dispatchMessage(Message msg) {
                            switch (msg.what) {
                                case 10019:
                                    String mobile = (String) msg.obj;
                                    callback.onSuccess(mobile);
                                    break;
                                case 10020:
                                    String error = (String) msg.obj;
                                    callback.onFail(error);
                                    break;
                            }
                            super.dispatchMessage(msg);
                        }
                    });
                }

                @Override
                public void onFail(String msg) {

                    callback.onFail(msg);
                }
            });
        else {

            // Same request on the fast path, once mSessionId is already set.
            UserInfoTask task = new UserInfoTask(mContext);
            task.checkAccountBindMobile(mSessionId, username, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10019:
                            String mobile = (String) msg.obj;
                            callback.onSuccess(mobile);
                            break;
                        case 10020:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }

    }

    /**
     * Resets a password from a mobile number, SMS code and new password, all three required and no
     * session needed. The parameters are not final because the Handler never reads them. Success
     * is 10017 and failure is 10018.
     */
    public static void findPassword(String mobile, String validcode, String password,
                                    final PassportLibCallback callback) {
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(mobile, validcode, password))
            callback.onFail("参数不能为空!");
        else {

            UserInfoTask task = new UserInfoTask(mContext);
            task.findPassword(mobile, validcode, password, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10017:
                            callback.onSuccess();
                            break;
                        case 10018:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 修改密码
     *
     * @param callback
     */
    public static void changePassword(String uid, String name, String password, String verifyCode, String mobile,
                                      final PassportLibCallback callback) {
        // All five arguments must be non-empty before the request is sent. Success is 10015 with
        // no data and failure is 10016 with the error text.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(uid, name, password, verifyCode, mobile))
            callback.onFail("参数不能为空!");
        else {

            UserInfoTask task = new UserInfoTask(mContext);
            task.changePassword(uid, name, password, verifyCode, mobile, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10015:
                            callback.onSuccess();
                            break;
                        case 10016:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }
    }

    /**
     * 自动登陆
     *
     * @param callback
     */
    public static void autoLogin(final PassportLibCallback callback) {
        // Takes no credentials; AutoLoginTask is built from the stored context alone. Success is
        // 10003 with no data and failure is 10004 with the error text.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else {

            AutoLoginTask task = new AutoLoginTask(mContext);
            task.autoLogin(new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10003:
                            callback.onSuccess();
                            break;
                        case 10004:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 检查账号登录状态，无需传递参数
     *
     * @param callback
     */
    public static void checkAccountState(final AccountStateCallback callback) {
        // Every failure, including a missing init and no network, is reported through onNeedLogin
        // with a message, because this callback has no plain failure method.
        if (!isValid()) {

            if (callback != null)
                callback.onNeedLogin("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onNeedLogin("网络不给力!");

        else {
            AutoLoginTask loginTask = new AutoLoginTask(mContext);
            loginTask.checkValidAccount(new Handler() {

                @Override
                public void dispatchMessage(Message msg) {

                    switch (msg.what) {
                        case 10000:
                            // 10000 delivers a User logged in for this app; 10001 delivers a User
                            // reported through onOtherAppLogedIn instead.
                            callback.onLoggedIn((User) msg.obj);
                            break;
                        case 10001:
                            User user = (User) msg.obj;
                            callback.onOtherAppLogedIn(user);
                            break;
                        case 10002:
                            String error = (String) msg.obj;
                            callback.onNeedLogin(error);
                            break;

                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 刷新TOKEN
     *
     * @param callback
     */
    public static void refreshToken(final RefreshTokenCallback callback) {
        // On 10000 the returned Token is split into its three getPpinf17173, getPpmdig17173 and
        // getPprdig17173 strings; 10001 carries the error text.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else {
            TokenManagerTask loginTask = new TokenManagerTask(mContext);
            loginTask.refreshToken(new Handler() {

                @Override
                public void dispatchMessage(Message msg) {

                    switch (msg.what) {
                        case 10000:
                            Token token = (Token) msg.obj;
                            callback.onSuccess(token.getPpinf17173(), token.getPpmdig17173(), token.getPprdig17173());
                            break;
                        case 10001:
                            String errorMsg = (String) msg.obj;
                            callback.onFail(errorMsg);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * Needs a non-empty username and no session id. Here 10001 is the success code carrying a
     * User, which shows that code numbers are defined per task and do not share meanings across
     * methods.
     */
    public static void getUserInfo(String username, final UserInfoCallback callback) {
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");

        else if (isEmpty(username))
            callback.onFail("参数不能为空!");
        else {

            UserInfoTask task = new UserInfoTask(mContext);
            task.getUserInfo(username, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {

                    switch (msg.what) {
                        case 10001:
                            User user = (User) msg.obj;
                            callback.onSuccess(user);
                            break;
                        case 10002:
                            // 统一提示获取失败，不透传服务器返回的消息
                            String errorMsg = "获取用户信息失败!";
                            callback.onFail(errorMsg);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }
    }

    /**
     * 解绑手机时获取验证码
     *
     * @param callback
     */
    public static void getMessageByUnbindMobile(String uid, String name, final MessageCallback callback) {
        // The unbind SMS is addressed by uid and name, not by a mobile number. Success is 10003
        // with a hash string and failure is 10004.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(uid, name))
            callback.onFail("参数不能为空!");
        else {
            MessageTask task = new MessageTask(mContext);
            task.getMessageByUnbindMobile(uid, name, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10003:
                            String hash = (String) msg.obj;
                            callback.onSuccess(hash);
                            break;
                        case 10004:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }

    }

    /**
     * 解绑手机
     *
     * @param callback
     */
    public static void unbindMobile(String uid, String name, String mobile, String verifyCode,
                                    final PassportLibCallback callback) {
        // All four values must be non-empty. Success is 10013 with no data and failure is 10014
        // with the error text.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(uid, name, mobile, verifyCode))
            callback.onFail("参数不能为空!");
        else {

            UserInfoTask task = new UserInfoTask(mContext);
            task.unbindMobile(uid, name, mobile, verifyCode, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10013:
                            callback.onSuccess();
                            break;
                        case 10014:
                            String errorMsg = (String) msg.obj;
                            callback.onFail(errorMsg);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }
    }

    /**
     * 绑定手机时获取验证码
     *
     * @param callback
     */
    public static void getMessageByBindMobile(String mobile, final MessageCallback callback) {
        // Only the mobile number is needed, with no session. Success is 10005 with a hash string
        // and failure is 10006.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(mobile))
            callback.onFail("参数不能为空!");
        else {
            MessageTask task = new MessageTask(mContext);
            task.getMessageByBindMobile(mobile, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10005:
                            String hash = (String) msg.obj;
                            callback.onSuccess(hash);
                            break;
                        case 10006:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }

    }

    /**
     * 绑定手机
     *
     * @param callback
     */
    public static void bindMobile(String uid, String name, String mobile, String validcode,
                                  final PassportLibCallback callback) {
        // Requires uid, name, mobile and validcode. Success is 10011 and failure is 10012 with the
        // error text.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(uid, name, mobile, validcode))
            callback.onFail("参数不能为空!");
        else {

            UserInfoTask task = new UserInfoTask(mContext);
            task.bindMobile(uid, name, mobile, validcode, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10011:
                            callback.onSuccess();
                            break;
                        case 10012:
                            String errorMsg = (String) msg.obj;
                            callback.onFail(errorMsg);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 解绑邮箱
     *
     * @param callback
     */
    public static void sendEmailByUnbindEmail(String uid, String name, final PassportLibCallback callback) {
        // Sends the unbind-email request through EmailTask. Success arrives as 10002 and failure
        // as 10003.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(uid, name))
            callback.onFail("参数不能为空!");
        else {
            EmailTask task = new EmailTask(mContext);
            task.unBindEmail(uid, name, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {

                        case 10002:
                            callback.onSuccess();
                            break;
                        case 10003:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }

    }

    /**
     * 绑定邮箱
     *
     * @param uid
     * @param name
     * @param email
     * @param callback
     */
    public static void sendEmailByBindEmail(String uid, String name, String email, final PassportLibCallback callback) {
        // uid, name and email must all be non-empty. EmailTask answers with 10000 on success and
        // 10001 with the error text on failure.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }

        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(uid, name, email))
            callback.onFail("参数不能为空!");
        else {
            EmailTask task = new EmailTask(mContext);
            task.bindEmail(uid, name, email, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {

                        case 10000:
                            callback.onSuccess();
                            break;
                        case 10001:
                            String errorMsg = (String) msg.obj;
                            callback.onFail(errorMsg);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 设置用户名
     */
    public static void modifyUserName(String uid, String username, final PassportLibCallback callback) {
        // Success is 10007 and failure is 10008. These are the same numbers MessageTask uses for
        // the password-recovery SMS, but here they come from UserInfoTask.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }

        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(uid, username))
            callback.onFail("参数不能为空!");
        else {
            UserInfoTask task = new UserInfoTask(mContext);
            task.modifyUserName(uid, username, new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10007:
                            callback.onSuccess();
                            break;
                        case 10008:
                            String errorMsg = (String) msg.obj;
                            callback.onFail(errorMsg);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }
    }

    /**
     * 设置昵称
     */
    public static void modifyNickName(String uid, String nickName, final PassportLibCallback callback) {
        // Needs a non-empty uid and nickname. Success is 10009 and failure is 10010 with the error
        // text.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }

        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(uid, nickName))
            callback.onFail("参数不能为空!");
        else {
            UserInfoTask task = new UserInfoTask(mContext);
            task.modifyNickName(uid, nickName, new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10009:
                            callback.onSuccess();
                            break;
                        case 10010:
                            String errorMsg = (String) msg.obj;
                            callback.onFail(errorMsg);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 获取用户协议
     */
    public static void getUserAgreement(final UserAgreementCallback callback) {
        // Needs only init and a network connection. On 10000 the agreement arrives as a single
        // String; on 10001 the error text is passed through.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }
        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else {
            UserAgreementTask task = new UserAgreementTask(mContext);
            task.getUserAgreement(new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10000:
                            String userAgreement = (String) msg.obj;
                            callback.onSuccess(userAgreement);
                            break;
                        case 10001:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });

        }

    }

    /**
     * 修改头像
     *
     * @param bitmap
     * @param callback
     */

    public static void changeUserIcon(Bitmap bitmap, final PassportLibCallback callback) {

        // A Bitmap is not a String, so isEmpty rejects it only when it is null; any non-null
        // bitmap is sent as is. Success is 10021 and failure is 10022.
        if (!isValid()) {

            if (callback != null)
                callback.onFail("参数错误");
            return;
        }

        if (!Utils.hasInternet(mContext))
            callback.onFail("网络不给力!");
        else if (isEmpty(bitmap))
            callback.onFail("参数不能为空!");
        else {
            UserInfoTask task = new UserInfoTask(mContext);
            task.changeUserIcon(bitmap, new Handler() {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 10021:
                            callback.onSuccess();
                            break;
                        case 10022:
                            String error = (String) msg.obj;
                            callback.onFail(error);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            });
        }
    }

    /**
     * Validation here covers only the arguments: a null callback returns silently, and a null or
     * empty id array reports "参数不能为空" through onFailed. The init and network checks used elsewhere
     * are skipped.
     */
    public static void getOrdersInfo(String[] orderIds, final OrderInfoCallBack callBack) {
        if (orderIds == null || orderIds.length == 0 || callBack == null) {
            if (callBack != null)
                callBack.onFailed("参数不能为空");
            return;
        }

        OrderTask orderTask = new OrderTask(mContext);
        orderTask.getOrder(orderIds, new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 10000:
                        // The obj is cast without a check to a String-keyed map of OrderInfo, so
                        // OrderTask must post exactly that type with code 10000.
                        Map<String, OrderInfo> orders = (Map<String, OrderInfo>) msg.obj;
                        callBack.onSuccess(orders);
                        break;

                    case 10001:
                        String errMessage = (String) msg.obj;
                        callBack.onFailed(errMessage);
                        break;
                }

                // Called after the switch, as in every other Handler here, so standard Handler
                // dispatch still runs for every code.
                super.dispatchMessage(msg);
            }
        });

    }

}
