package com.web.automation;

import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;

import java.util.concurrent.FutureTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * Plays the device's input system under Robolectric: events the agent injects through
 * Instrumentation reach the app's windows on the UI thread.
 */
@Implements(className = "android.hardware.input.InputManagerGlobal", isInAndroidSdk = false)
public class InputInjectionShadow extends ShadowInputManagerGlobal {
	@Implementation
	protected boolean injectInputEvent(InputEvent event, int mode, int targetUid) throws Exception {
		FutureTask<Boolean> task = new FutureTask<Boolean>(() -> ShadowUiAutomation.injectInputEvent(event));
		new Handler(Looper.getMainLooper()).post(task);
		return task.get();
	}
}
