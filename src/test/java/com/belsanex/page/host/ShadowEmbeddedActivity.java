package com.belsanex.page.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;

/**
 * Host gap of Robolectric, not app code: its Activity shadow answers getParent() with a test-set
 * field; this restores the platform's answer, the group a page was embedded in.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		// mParent is the platform's own field, set when a LocalActivityManager embeds the page and
		// null for a top-level activity.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}

	/** Host gap too: Robolectric's finish() skips the platform's mParent.finishFromChild, which closes the group of an embedded page. */
	@Implementation
	protected void finish() {
		super.finish();
		// A top-level activity has no parent, so only Robolectric's finish runs.
		if (getParent() != null)
			getParent().finishFromChild(realActivity);
	}
}
