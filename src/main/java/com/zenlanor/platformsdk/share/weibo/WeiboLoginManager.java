/*
 * Runs Weibo SSO authorization and then fetches the signed-in user's profile, handing the result
 * to a PlatformActionListener. login clears any stored token, builds AuthInfo from the current app
 * key, redirect URL and scope, and starts SsoHandler.authorize with an AuthListener. On a valid
 * token, AuthListener stores it and calls UsersAPI.show, whose reply goes to mListener, which
 * turns the User into a map for onComplete. Redirect URL, scope, app key and the handler are
 * static, so they are shared by all instances and read at the next login.
 */
package com.zenlanor.platformsdk.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.callback.ILoginManager;
import com.zenlanor.platformsdk.callback.PlatformActionListener;
import com.zenlanor.platformsdk.share.weibo.model.User;
import com.zenlanor.platformsdk.share.weibo.model.UsersAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.HashMap;

public class WeiboLoginManager implements ILoginManager {

    /**
     * Static, so each constructor call overwrites the app key for every instance with
     * PassportLib.getWeiboAppId().
     */
    private static String mSinaAppKey;
    private Context mContext;
    private PlatformActionListener mPlatformActionListener;
    /** 微博认证信息 */
    private AuthInfo mAuthInfo = null;
    /** SSO登录认证对象 */
    private static SsoHandler mSsoHandler;
    private UsersAPI userAPI;

    /**
     * Static defaults, read only when login builds AuthInfo; changing them affects later logins,
     * not one already in progress.
     */
    private static String redirectUrl = "https://api.weibo.com/oauth2/default.html";
    private static String scope = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    public WeiboLoginManager(Context context) {
        mContext = context;
        mSinaAppKey = PassportLib.getWeiboAppId();
    }

    /**
     * Returns the handler made by the most recent login on any instance, or null if login has
     * never run.
     */
    public static SsoHandler getSsoHandler() {
        return mSsoHandler;
    }

    /**
     * The context given to the constructor must be an Activity, because SsoHandler is built from a
     * cast. Clearing the kept token first means a token from an earlier session is never left
     * stored if this authorization fails.
     */
    @Override
    public void login(PlatformActionListener platformActionListener) {
        mPlatformActionListener = platformActionListener;
        AccessTokenKeeper.clear(mContext);
        mAuthInfo = new AuthInfo(mContext, mSinaAppKey, redirectUrl, scope);
        mSsoHandler = new SsoHandler((Activity) mContext, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    private class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // A token counts only when the parsed result is non-null and isSessionValid();
            // otherwise the listener gets onError.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);

                // 获取用户信息
                userAPI = new UsersAPI(mContext, mSinaAppKey, mAccessToken);
                // The token's uid string is parsed as a long for UsersAPI.show, and the reply
                // arrives in mListener.
                userAPI.show(Long.parseLong(mAccessToken.getUid()), mListener);
            } else if (mPlatformActionListener != null) {
                mPlatformActionListener.onError("Weibo authorization failed");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mPlatformActionListener != null) {
                mPlatformActionListener.onError(e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            if (mPlatformActionListener != null) {
                mPlatformActionListener.onCancel();
            }
        }
    }

    /**
     * 获取用户信息接口
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // If the response is empty or User.parse returns null, no listener method is called.
            if (!TextUtils.isEmpty(response)) {
                User user = User.parse(response);
                if (user != null) {
                    // Maps User fields to fixed keys: name to nickname, gender to sex,
                    // avatar_large to headimgurl and id to unionid.
                    HashMap<String, Object> userInfoHashMap = new HashMap<String, Object>();
                    userInfoHashMap.put("nickname", user.name);
                    userInfoHashMap.put("sex", user.gender);
                    userInfoHashMap.put("headimgurl", user.avatar_large);
                    userInfoHashMap.put("unionid", user.id);
                    if (mPlatformActionListener != null) {
                        mPlatformActionListener.onComplete(userInfoHashMap);
                    }
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mPlatformActionListener != null) {
                mPlatformActionListener.onError(e.getMessage());
            }
        }
    };

    public static String getRedirectUrl() {
        return redirectUrl;
    }

    /** 空值时保留原回调地址 */
    public static void setRedirectUrl(String RedirectUrl) {
        if (!TextUtils.isEmpty(RedirectUrl)) {
            redirectUrl = RedirectUrl;
        }
    }

    public static String getScope() {
        return scope;
    }

    /**
     * Unlike setRedirectUrl, no check is made, so a null or empty scope is used as-is at the next
     * login.
     */
    public static void setScope(String scope) {
        WeiboLoginManager.scope = scope;
    }

}
