// Stand-in for the Tencent XG push SDK (not rebuilt): a tapped notification, as XGPushBaseReceiver hands it on.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final String title;
	private final String customContent;

	public XGPushClickedResult(String title, String customContent) {
		this.title = title;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getCustomContent() {
		return customContent;
	}
}
