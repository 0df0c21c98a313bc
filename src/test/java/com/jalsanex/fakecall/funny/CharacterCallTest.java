/*
 * Follows a ready character from the start screen through Characters and Edicion to the call. It
 * checks that Edicion fills in and locks the character's name, number and photo, and that the
 * delay button shows its marked drawable. It also checks that the call opens exactly when the
 * delay has passed.
 */
package com.jalsanex.fakecall.funny;

import static com.jalsanex.fakecall.funny.AppFlow.idle;
import static com.jalsanex.fakecall.funny.AppFlow.openNext;
import static com.jalsanex.fakecall.funny.AppFlow.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CharacterCallTest {

	@Test
	public void readyCharacterRingsAfterTheChosenDelay() {
		AppFlow.ringtone();
		// character, its name and number, its photo; delay button, its marked drawable, seconds
		int[][] runs = {
				{ R.id.chara2, R.string.nombre_elfo, R.string.numero_elfo, R.drawable.grande_elfo, R.id.bt_tiempo2, R.drawable.marcado_10s, 10 },
				{ R.id.chara4, R.string.nombre_grinch, R.string.numero_grinch, R.drawable.grande_grinch, R.id.bt_tiempo1, R.drawable.marcado_5s, 5 } };
		// Both runs share one test, so Principal's static fields carry over from the first run and
		// the second checks that a new pick replaces them.
		for (int[] run : runs) {
			Robolectric.buildActivity(Principal.class).setup().get().findViewById(R.id.bt_personajes).performClick();
			// Matches the 300 ms postDelayed in Principal's onClick; Characters is given the same
			// wait before Edicion.
			idle(300);
			Characters characters = openNext(Characters.class);
			characters.findViewById(run[0]).performClick();
			idle(300);
			Edicion edicion = openNext(Edicion.class);

			EditText name = (EditText) edicion.findViewById(R.id.et1);
			assertEquals(edicion.getString(run[1]), name.getText().toString());
			assertEquals(edicion.getString(run[2]), ((EditText) edicion.findViewById(R.id.et2)).getText().toString());
			// The name field of a ready character cannot take focus, so the user cannot edit it.
			assertFalse(name.isFocusable());
			assertEquals(run[3], resId(edicion.findViewById(R.id.foto_tiparraco)));

			ImageView delay = (ImageView) edicion.findViewById(run[4]);
			delay.performClick();
			assertEquals(run[5], resId(delay));
			assertEquals("Llamada en " + run[6] + " segundos", ShadowToast.getTextOfLatestToast());
			// Edicion finishes as soon as the call is scheduled, so the pending call outlives that
			// screen.
			assertTrue(edicion.isFinishing());

			// One millisecond short of the delay: the 10 s run idles 9999 ms and expects no start,
			// then idle(1) brings the call.
			idle(run[6] * 1000 - 1);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			idle(1);
			Llamada llamada = openNext(Llamada.class);
			assertEquals(edicion.getString(run[1]), ((TextView) llamada.findViewById(R.id.tvNombre)).getText().toString());
			assertEquals(run[3], resId(llamada.findViewById(R.id.foto)));
		}
	}

}
