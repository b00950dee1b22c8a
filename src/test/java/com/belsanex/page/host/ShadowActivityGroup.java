package com.belsanex.page.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Host gap of Robolectric, not app code: its ActivityGroup shadow returns a test-set current page;
 * this restores the platform's answer, the LocalActivityManager's current page.
 */
@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends ShadowEmbeddedActivity {
	/**
	 * Extending ShadowEmbeddedActivity lets a group, itself an Activity, keep that shadow's
	 * getParent and finish.
	 */
	@RealObject
	private ActivityGroup realGroup;

	@Implementation
	protected Activity getCurrentActivity() {
		// Null until the manager has started a page.
		return realGroup.getLocalActivityManager().getCurrentActivity();
	}
}
