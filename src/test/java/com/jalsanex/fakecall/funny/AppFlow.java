/*
 * Helpers that drive the app's activities in Robolectric tests. They advance the paused main
 * looper so delayed posts run, pick up the activity the app asked to start and bring it up, read
 * which drawable a view shows, and ready the ringtone and ring volume.
 */
package com.jalsanex.fakecall.funny;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Moves the app along under Robolectric as a user and the clock would. */
final class AppFlow {

	/**
	 * Runs only tasks due within millis, so idle(299) after a 300 ms post runs nothing; the tests
	 * use this to check exact delays.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The activity the app asked to start last, created, started and resumed; older requests are dropped. */
	static <T extends Activity> T openNext(Class<T> expected) {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Clearing the queue keeps a stale request from being taken as the next screen in a later
		// step.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
		}
		// setup() takes the activity through create, start and resume with the same intent the app
		// sent, so extras reach it.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The drawable resource that an image, or else a background, was made from. */
	static int resId(View view) {
		return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
	}

	/** Gives the test device a default ringtone and an audible ring volume. */
	static void ringtone() {
		Context app = RuntimeEnvironment.getApplication();
		// The default ringtone URI needs registered media info before the shadow player can load
		// it; the ring volume of 5 keeps the ring stream from being silent.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
				new ShadowMediaPlayer.MediaInfo());
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
	}

}
