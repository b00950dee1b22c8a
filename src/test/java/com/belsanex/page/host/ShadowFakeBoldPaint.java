package com.belsanex.page.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import android.graphics.Paint;

/**
 * Host gap of Robolectric, not app code: its legacy Paint drops setFakeBoldText (a native call),
 * where the platform keeps it in the paint's flags (isFakeBoldText reads them).
 */
@Implements(Paint.class)
public class ShadowFakeBoldPaint extends ShadowPaint {

	@Implementation
	protected void setFakeBoldText(boolean fakeBold) {
		int flags = getFlags();
		// Only FAKE_BOLD_TEXT_FLAG changes; every other flag bit is kept as it was.
		setFlags(fakeBold ? flags | Paint.FAKE_BOLD_TEXT_FLAG : flags & ~Paint.FAKE_BOLD_TEXT_FLAG);
	}
}
