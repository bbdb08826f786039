/*
 * Signs a user in to the passport server, either with username and password or with a third-party
 * openId. Each result goes to the caller's Handler through BaseTask's dispatchMessage with one of
 * the public codes. A valid token is saved by TokenManagerTask and then exchanged for a UserInfo
 * by AuthTokenTask. Three cookie-like values from the token are copied onto that UserInfo before
 * success is reported. For a password login whose token status is "10", a captcha image is fetched
 * and sent as LOGIN_CAPTCHA instead, so the caller can retry with validcode filled in.
 */
package com.zenlanor.platformsdk.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.platformsdk.PassportLib;
import com.zenlanor.platformsdk.PassportUILib;
import com.zenlanor.platformsdk.R;
import com.zenlanor.platformsdk.bean.Token;
import com.zenlanor.platformsdk.bean.UserInfo;
import com.zenlanor.platformsdk.http.JsonHttpResponseHandler;
import com.zenlanor.platformsdk.http.RequestParams;
import com.zenlanor.platformsdk.net.NetManager;
import com.zenlanor.platformsdk.net.NetParam;
import com.zenlanor.platformsdk.net.NetParse;
import com.zenlanor.platformsdk.net.NetUrl;
import com.zenlanor.platformsdk.utils.CyouRestClient;
import com.zenlanor.platformsdk.utils.LOG;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseTask {

    /** 带验证码登录 */
    public static final int LOGIN_CAPTCHA = 1004;
    /** 登录失败 */
    public static final int LOGIN_FAIL = 1003;
    /** 登录成功 */
    public static final int LOGIN_SUCCESS = 1002;
    /** 所需验证码 */
    private static final String NEED_CAPTCHA = "10";
    
    /** 其他平台登录成功*/
    public static final int OTHER_LOGIN_SUCCESS = 1005;
    /** 其他平台登录失败 */
    public static final int OTHER_LOGIN_FAILED = 1006;

    public LoginTask(Context context) {
        super(context);
    }

    /**
     * validcode and sid go into the token request. On success the caller receives LOGIN_SUCCESS
     * with a UserInfo. On a wrong login it receives LOGIN_FAIL with a String, and when a captcha
     * is required it receives LOGIN_CAPTCHA with a Bitmap.
     */
    public void login(final String username, final String password, final String validcode, String sid,
            final Handler handler) {
        RequestParams params = NetParam.getTokenParams(username, password, validcode, sid);

        // 获取token
        NetManager manager = new NetManager(mContext);
        // Sends a GET through NetManager; only a JSON-object body can lead to success, and every
        // other outcome ends in LOGIN_FAIL.
        manager.doGet(NetUrl.getToken(), params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LOG.e("onSuccess JSONObject statusCode=" + statusCode);
                try {
                    final String packageName = mContext.getPackageName();
                    final Token token = NetParse.parseLoginToken(response);
                    // The server token carries no username, so the one typed in is set on it here,
                    // along with this app's package name.
                    token.setUsername(username);
                    token.setPackageName(packageName);
                    if (token.isValid()) {
                        // The token is saved before authToken runs, so it stays stored even if
                        // fetching the user info then fails.
                        TokenManagerTask tmt = new TokenManagerTask(mContext);
                        tmt.saveToken(token);

                        AuthTokenTask attt = new AuthTokenTask(mContext);
                        // 使用token获取用户信息
                        attt.authToken(token, new Handler() {
                            @Override
                            public void dispatchMessage(Message msg) {
                                // AuthTokenTask's codes as read here: 10000 carries a UserInfo and
                                // 10001 a String error. Any other code is ignored, so the caller
                                // hears nothing.
                                switch (msg.what) {
                                    case 10000: {
                                        UserInfo userInfo = (UserInfo) msg.obj;
                                        userInfo.setPpinf17173(token.getPpinf17173());
                                        userInfo.setPpmdig17173(token.getPpmdig17173());
                                        userInfo.setPprdig17173(token.getPprdig17173());
                                        // The LoginTask.this qualifier is required because inside
                                        // this Handler subclass the bare name dispatchMessage
                                        // refers to Handler's own method.
                                        LoginTask.this.dispatchMessage(LOGIN_SUCCESS, userInfo, handler);
                                    }
                                        break;

                                    case 10001: {
                                        String msg2 = (String) msg.obj;
                                        LoginTask.this.dispatchMessage(LOGIN_FAIL, msg2, handler);
                                    }
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                    } else if (token.getStatus().equals(NEED_CAPTCHA)) {
                        // 获取验证码
                        CaptchaTask task = new CaptchaTask(mContext);
                        // Reached when the token is invalid and its status is "10". The captcha is
                        // requested with PassportLib.mSessionId, not with the sid argument. A null
                        // status makes equals throw, which ends in the catch below as LOGIN_FAIL.
                        task.getCaptcha(PassportLib.mSessionId, new Handler() {

                            @Override
                            public void dispatchMessage(Message msg) {
                                Bitmap result = null;
                                switch (msg.what) {
                                    // In CaptchaTask's codes, as read here, 10001 carries the
                                    // fetched Bitmap.
                                    case 10001:
                                        result = (Bitmap) msg.obj;
                                        LoginTask.this.dispatchMessage(LOGIN_CAPTCHA, result, handler);
                                        break;
                                    case 10003:
                                        // For code 10003, the bundled passport_validcode drawable
                                        // is sent instead, so the caller still gets a
                                        // LOGIN_CAPTCHA with an image to show.
                                        BitmapDrawable bd = (BitmapDrawable) mContext.getResources().getDrawable(
                                                R.drawable.passport_validcode);
                                        result = bd.getBitmap();
                                        LoginTask.this.dispatchMessage(LOGIN_CAPTCHA, result, handler);
                                        break;
                                }

                                // Passes the message on to the normal Handler dispatch after the
                                // caller has been notified.
                                super.dispatchMessage(msg);
                            }

                        });
                    } else {
                        // Any other invalid token is reported with the server's own message text.
                        dispatchMessage(LOGIN_FAIL, token.getMsg(), handler);
                    }
                } catch (Exception e) {
                    // Any exception while parsing or branching, including a null token or status,
                    // becomes LOGIN_FAIL with a fixed connection-error text.
                    dispatchMessage(LOGIN_FAIL, "连接异常", handler);
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply that is not a JSON object cannot be parsed into a token, so it is
                // treated as a failed login.
                dispatchMessage(LOGIN_FAIL, "请求失败", handler);
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The HTTP status is appended to the text; a 500 reply, for example, gives the
                // fixed prefix followed by "500".
                dispatchMessage(LOGIN_FAIL, "请求失败" + statusCode, handler);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dispatchMessage(LOGIN_FAIL, "请求失败" + statusCode, handler);
                super.onFailure(statusCode, headers, responseString, throwable);
            }

        });
    }
    
    
    /**
     * 其他平台登录的login方法
     * @param openId  第三方唯一标示 例如qq列表下的openId
     * @param platformId PassportUILib.PLATFORM_QQ 本地判断用的标示
     * @param nickName 第三方用户的昵称
     * @param handler 接收登录结果
     */
    public void otherLogin(final String openId, final int platformId, final String nickName , final Handler handler){
        // Maps the local platform id to the name the server expects: QQ to "qq", Weibo to "weibo"
        // and WeChat to "weixin". Any other id leaves the empty string.
        final String[] platform = {""} ;
        if(platformId == PassportUILib.PLATFORM_QQ){
            platform[0] = "qq" ;
        }else if(platformId == PassportUILib.PLATFORM_WEIBO){
            platform[0] = "weibo" ;
        }else if(platformId == PassportUILib.PLATFORM_WEIXIN){
            platform[0] = "weixin" ;
        }
        
        // An unknown platform fails at once with OTHER_LOGIN_FAILED, and no request is sent.
        if(TextUtils.isEmpty(platform[0])){
            dispatchMessage(OTHER_LOGIN_FAILED, "未识别的平台", handler);
        }else{
           RequestParams params = NetParam.otherLoginParams(openId, platform[0], nickName);
           // Sends a POST through CyouRestClient instead of NetManager, with openId, platform name
           // and nickname as parameters.
           CyouRestClient.post(NetUrl.getOtherLoginUrl(), params, new JsonHttpResponseHandler() {
               
               @Override
               public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                   // Here the superclass callback runs before the token is handled, unlike in
                   // login, where it runs afterwards.
                   super.onSuccess(statusCode, headers, response);
                   try {
                       final String packageName = mContext.getPackageName();
                       final Token token = NetParse.parseLoginToken(response);
                       token.setPackageName(packageName);
                       // The token gets no username, only the package name. A valid token follows
                       // the same save-then-authToken path as password login, but reports the
                       // OTHER_LOGIN codes.
                       if (token.isValid()) {
                           TokenManagerTask tmt = new TokenManagerTask(mContext);
                           tmt.saveToken(token);

                           AuthTokenTask attt = new AuthTokenTask(mContext);
                           // 使用token获取用户信息
                           attt.authToken(token, new Handler() {
                               @Override
                               public void dispatchMessage(Message msg) {
                                   switch (msg.what) {
                                       case 10000: {
                                           UserInfo userInfo = (UserInfo) msg.obj;
                                           userInfo.setPpinf17173(token.getPpinf17173());
                                           userInfo.setPpmdig17173(token.getPpmdig17173());
                                           userInfo.setPprdig17173(token.getPprdig17173());
                                           // The three token values are merged into the UserInfo,
                                           // as in login, before OTHER_LOGIN_SUCCESS is sent.
                                           LoginTask.this.dispatchMessage(OTHER_LOGIN_SUCCESS, userInfo, handler);
                                       }
                                           break;

                                       case 10001: {
                                           String msg2 = (String) msg.obj;
                                           LoginTask.this.dispatchMessage(OTHER_LOGIN_FAILED, msg2, handler);
                                       }
                                           break;

                                       default:
                                           break;
                                   }
                               }
                           });
                       }else{
                           // An invalid token reports the server's message. There is no captcha
                           // branch on this path.
                           dispatchMessage(OTHER_LOGIN_FAILED, token.getMsg(), handler);
                       }
                   } catch (JSONException e) {
                       // Only JSONException is caught here, whereas login catches any Exception.
                       e.printStackTrace();
                       dispatchMessage(OTHER_LOGIN_FAILED, "连接异常", handler);
                   }
                   
               }

               @Override
               public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                   // This JSON-error callback does not call the superclass, unlike the String
                   // variant below.
                   dispatchMessage(OTHER_LOGIN_FAILED, "请求失败" + statusCode, handler);
               }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // The caller gets the same status-bearing failure text whichever failure callback
                // fires.
                dispatchMessage(OTHER_LOGIN_FAILED, "请求失败" + statusCode, handler);
            }
               
            });
        }
        
    }

}
