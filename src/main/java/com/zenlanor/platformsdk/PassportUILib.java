/*
 * Static entry point that starts PassportActivity for login, user center or payment. Before
 * starting, it stores the caller's callback in a static field so the activity can report back
 * through it. auth and startUserCenter log and start nothing when the callback or context is null.
 * pay checks the callback and params, and calls onFailed when params are missing. The animation
 * fields set here are read directly by PassportActivity on every screen switch.
 */
package com.zenlanor.platformsdk;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.platformsdk.bean.OrderParams;
import com.zenlanor.platformsdk.callback.AuthCallback;
import com.zenlanor.platformsdk.callback.OrderCallBack;
import com.zenlanor.platformsdk.callback.UserCenterCallback;
import com.zenlanor.platformsdk.utils.LOG;

public class PassportUILib {

    /**
     * Held statically because the activity is started through an intent and cannot be handed an
     * object. Only one callback of each kind is held, so a second launch before release replaces
     * the first.
     */
    private static AuthCallback authCallBack;
    private static UserCenterCallback userCenterCallBack;
    private static OrderCallBack orderCallBack;
    /** QQ **/
    public static int PLATFORM_QQ = 1;
    /** 微博 **/
    public static int PLATFORM_WEIBO = 2;
    /** 微信 **/
    public static int PLATFORM_WEIXIN = 3;

    /**
     * Resource ids for the enter, exit, pop-enter and pop-exit animations. They are read as each
     * transaction begins, so a change affects later screen switches only. animEnable set to false
     * skips all four.
     */
    protected static int enterAnim = R.anim.passport_default_enter;
    protected static int exitAnim = R.anim.passport_default_exit;
    protected static int popEnterAnim = R.anim.passport_default_pop_enter;
    protected static int popExitAnim = R.anim.passport_default_pop_exit;
    protected static boolean animEnable = true;

    /**
     * This is called from PassportActivity.onDestroy, so a callback stays valid only while its
     * activity is alive; a recreation of the activity keeps it.
     */
    protected static void release() {
        authCallBack = null;
        userCenterCallBack = null;
        orderCallBack = null;
    }

    public static void setAnimEnable(boolean isEnable) {
        animEnable = isEnable;
    }

    public static AuthCallback getAuthCallback() {
        // When no callback is registered, a substitute that ignores every event is created. The
        // activity can then report login results without a null check, and the substitute stays
        // stored until release.
        if (authCallBack == null) {
            authCallBack = new AuthCallback() {

                @Override
                public void onRegisterSuccess() {
                }

                @Override
                public void onRegisterFailed(String msg) {
                }

                @Override
                public void onLoginSuccess(String username, String uid, String ppinf, String ppmdig,
                        String pprdig) {
                }

                @Override
                public void onLoginFailed(String msg) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onAutoLoginSuccess(String username, String uid) {
                }
            };
        }
        return authCallBack;
    }

    public static UserCenterCallback getUserCallBack() {
        // Unlike getAuthCallback, this returns null when nothing is registered.
        return userCenterCallBack;
    }

    public static OrderCallBack getOrderCallBack() {
        return orderCallBack;
    }

    /**
     * 授权 若已登录则直接回调，否则跳转登陆界面完成授权
     * 
     * @param context
     * @param callback
     */
    public static void auth(Context context, AuthCallback callback) {
        if (callback == null) {
            LOG.e("AuthCallback is null");
        } else if (context == null) {
            LOG.e("context is null");
        } else {
            // The callback is stored before the activity starts, so it is in place when the
            // activity's account check answers.
            authCallBack = callback;
            Intent intent = new Intent(context, PassportActivity.class);
            intent.putExtra(PassportActivity.TYPE_KEY, PassportActivity.TYPE_LOGIN);
            context.startActivity(intent);
        }
    }

    public static void startUserCenter(Context context, UserCenterCallback callback) {
        if (callback == null) {
            LOG.e("UserCenterCallback is null");
        } else if (context == null) {
            LOG.e("context is null");
        } else {
            userCenterCallBack = callback;
            Intent intent = new Intent(context, PassportActivity.class);
            intent.putExtra(PassportActivity.TYPE_KEY, PassportActivity.TYPE_USER);
            context.startActivity(intent);
        }
    }

    /**
     * 设置自定义切换界面动画
     * 
     * @param enter 入场
     * @param exit 出场
     * @param popEnter 返回
     * @param popExit 返回出场
     */
    public static void setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        // The new animations take effect with the next screen switch.
        enterAnim = enter;
        exitAnim = exit;
        popEnterAnim = popEnter;
        popExitAnim = popExit;
    }

    /**
     * 支付接口 参数类{@link OrderParams}
     * 
     * @param context
     * @param params
     * @param callback
     */
    public static void pay(Context context, OrderParams params, OrderCallBack callback) {
        if (callback == null) {
            LOG.e("OrderCallBack is null");
        } else if (params == null) {
            LOG.e("params is null");
            // Missing params are reported to the caller as a failure, while a missing callback
            // leaves no one to report to and is only logged.
            callback.onFailed();
        } else {
            orderCallBack = callback;
            Intent intent = new Intent(context, PassportActivity.class);
            intent.putExtra(PassportActivity.TYPE_KEY, PassportActivity.TYPE_PAY);
            // PassportActivity's findView reads the params back with getSerializableExtra and
            // forwards them to the pay screen under the same key.
            intent.putExtra("params", params);
            context.startActivity(intent);
        }
    }

}
