/*
 * Builds whichever activity the manifest names as launcher, so a changed launcher entry fails
 * here. It checks what Principal's onCreate leaves behind, and what each button does to the shared
 * state and to the next screen.
 */
package com.jalsanex.fakecall.funny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher, as the README's start command does. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	@Test
	public void launcherShowsBothWaysInAndOpensEachInItsMode() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails here if the launch component is not an Activity subclass.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

		Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
		// Left by onCreate's mkdirs call.
		assertTrue(new File(Environment.getExternalStorageDirectory(), Principal.appFolder + "/Temp").isDirectory());
		// Exactly one child: createBanner runs once per onCreate.
		assertEquals(1, ((LinearLayout) first.findViewById(R.id.banner)).getChildCount());
		first.findViewById(R.id.bt_personajes).performClick();
		// Lets Principal's 300 ms post run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Characters.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(Principal.customizeMode);
		assertTrue(first.isFinishing());

		// Set beforehand so that the click can be seen clearing it.
		Principal.customPhoto = true;
		Activity second = Robolectric.buildActivity(launcher, launch).setup().get();
		View own = second.findViewById(R.id.bt_personalizar);
		assertEquals(View.VISIBLE, own.getVisibility());
		own.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Edicion.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Principal.customizeMode);
		assertFalse(Principal.customPhoto);
	}

}
