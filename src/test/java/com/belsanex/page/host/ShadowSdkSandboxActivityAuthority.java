package com.belsanex.page.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap of Robolectric, not app code: LocalActivityManager asks the SDK sandbox authority about
 * every embedded page, which needs a system context Robolectric lacks. No app page is a sandbox page.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Context and intent go unread: every intent is answered false, so the system context is
		// never asked for.
		return false;
	}
}
