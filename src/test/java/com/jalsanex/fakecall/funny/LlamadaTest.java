/*
 * Builds the call screen straight from Principal's static state, with no intent. It checks that
 * the call rings and vibrates at once and shows name, number and photo. It then checks the three
 * ways a call ends: hang-up after answering, rejection, or 15 s without an answer.
 */
package com.jalsanex.fakecall.funny;

import static com.jalsanex.fakecall.funny.AppFlow.idle;
import static com.jalsanex.fakecall.funny.AppFlow.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LlamadaTest {

	private ShadowVibrator vibrator;

	@Before
	public void ready() {
		AppFlow.ringtone();
		vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
		// Llamada takes name and number from these static fields, so they must be set before each
		// test builds it.
		Principal.selectedName = "Muñeca de nieve";
		Principal.selectedNumber = "600 010 106";
	}

	/**
	 * Reads Llamada's private field "player" by reflection, so renaming that field breaks this
	 * helper.
	 */
	private static boolean ringing(Llamada call) {
		return ((MediaPlayer) ReflectionHelpers.getField(call, "player")).isPlaying();
	}

	@Test
	public void answeredCallCountsUntilHungUp() {
		Principal.customizeMode = false;
		// Character 3 outside customize mode gives the grande_nieve photo checked below.
		Principal.selectedCharacter = 3;
		ActivityController<Llamada> screen = Robolectric.buildActivity(Llamada.class).setup();
		Llamada call = screen.get();
		assertEquals("Muñeca de nieve", ((TextView) call.findViewById(R.id.tvNombre)).getText().toString());
		assertEquals("600 010 106", ((TextView) call.findViewById(R.id.tvNumero)).getText().toString());
		assertEquals(R.drawable.grande_nieve, resId(call.findViewById(R.id.foto)));
		assertTrue(ringing(call));
		assertTrue(vibrator.isVibrating());

		idle(3000);
		// Taken before the tap, so a chronometer base at or after it shows that counting starts at
		// answering, not at the ring 3 s earlier.
		long answered = SystemClock.elapsedRealtime();
		call.findViewById(R.id.coge).performClick();
		assertTrue(((Chronometer) call.findViewById(R.id.chrono)).getBase() >= answered);
		assertFalse(ringing(call));
		assertFalse(vibrator.isVibrating());
		assertEquals(View.VISIBLE, call.findViewById(R.id.chrono).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.tvEntra).getVisibility());
		assertEquals(View.GONE, call.findViewById(R.id.panel1).getVisibility());
		assertEquals(View.VISIBLE, call.findViewById(R.id.panel2).getVisibility());
		assertEquals(R.drawable.degradado_generico_verde, resId(call.findViewById(R.id.pater)));
		assertEquals(R.drawable.franja_entrante, resId(call.findViewById(R.id.franja)));

		// Leaving the answered call for another app and coming back keeps it silent.
		screen.pause().stop().restart().start().resume();
		assertFalse(ringing(call));
		assertFalse(vibrator.isVibrating());

		// After answering, back does not close the screen, and 20 s of idling shows that no 15 s
		// timeout is still pending.
		call.onBackPressed();
		idle(20000);
		assertFalse(call.isFinishing());

		call.findViewById(R.id.colgar).performClick();
		assertEquals(R.drawable.degradado_generico_rojo, resId(call.findViewById(R.id.pater)));
		assertEquals(R.drawable.franja_finalizada, resId(call.findViewById(R.id.franja)));
		assertEquals(call.getString(R.string.finished_call), ((TextView) call.findViewById(R.id.tvEntra)).getText().toString());
		assertEquals(View.GONE, call.findViewById(R.id.chrono).getVisibility());
		// The hung-up screen is given up to 100 ms to finish, after the red end state is shown.
		idle(100);
		assertTrue(call.isFinishing());
	}

	@Test
	public void callEndsWhenRejectedOrLeftUnansweredFor15Seconds() {
		// Customize mode without an own photo falls back to grande_default.
		Principal.customizeMode = true;
		Principal.customPhoto = false;
		Llamada left = Robolectric.buildActivity(Llamada.class).setup().get();
		assertEquals(R.drawable.grande_default, resId(left.findViewById(R.id.foto)));
		// 14 s then 1 s more: the unanswered call is still open at 14 s and has finished by 15 s,
		// with the ring stopped.
		idle(14000);
		assertFalse(left.isFinishing());
		idle(1000);
		assertTrue(left.isFinishing());
		assertFalse(ringing(left));

		// A fresh instance, built after the first has finished, to check rejection on its own.
		Llamada rejected = Robolectric.buildActivity(Llamada.class).setup().get();
		rejected.findViewById(R.id.rechaza).performClick();
		assertFalse(ringing(rejected));
		assertEquals(R.drawable.degradado_generico_rojo, resId(rejected.findViewById(R.id.pater)));
		idle(100);
		assertTrue(rejected.isFinishing());
	}

}
