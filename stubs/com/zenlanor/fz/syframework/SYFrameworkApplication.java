// Stand-in for the maker's SY framework application base (an in-house library, not served): the
// Application that holds the framework object its callers cast to their own facade.
package com.zenlanor.fz.syframework;

import android.app.Application;

public class SYFrameworkApplication extends Application {

	private Object mSYFramework;

	/** The framework object, set by the application that creates it. */
	public Object getSYFramework() {
		return mSYFramework;
	}

	protected void setSYFramework(Object framework) {
		mSYFramework = framework;
	}
}
