/*
 * Base class for the plug-in tests. It runs each test under Robolectric with a freshly built Unity
 * activity, and offers helpers to drain the main looper and to read back logged messages by tag.
 */
package com.draronor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Starts the Unity activity before each test, as the game does before it calls the plug-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
	protected Activity activity;

	@Before
	public void startUnity() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> logs(String tag) {
		// Only the message texts are kept, in log order, so tests compare plain strings.
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}
}
