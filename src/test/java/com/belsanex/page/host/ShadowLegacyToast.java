package com.belsanex.page.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Host gap of Robolectric, not app code: for apps targeting SDK 29 or lower the platform's
 * makeText gives the toast its own view (a LinearLayout holding the message), null text included.
 */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = new Toast(context);
		toast.setDuration(duration);
		LinearLayout view = new LinearLayout(context);
		TextView message = new TextView(context);
		// A TextView shows null as empty text, so null text still yields a message view.
		message.setText(text);
		view.addView(message);
		toast.setView(view);
		// Null never reaches the toast's setText; the message view alone carries it.
		if (text != null)
			toast.setText(text);
		return toast;
	}
}
