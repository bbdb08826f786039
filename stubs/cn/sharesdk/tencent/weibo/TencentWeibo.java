// Stand-in for ShareSDK's TencentWeibo platform (a share and sign-in service, not rebuilt): its name.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
	public static final String NAME = "TencentWeibo";
}
