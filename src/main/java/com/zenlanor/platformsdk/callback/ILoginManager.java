/*
 * Contract for starting a third-party login that reports back through a listener.
 */
package com.zenlanor.platformsdk.callback;

public interface ILoginManager {
	 /**
     * 发起第三方登录，结果通过listener回调
     */
    public void login(PlatformActionListener listener);
    
}
