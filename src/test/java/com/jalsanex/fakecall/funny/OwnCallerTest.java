/*
 * Drives the user's own caller from the start screen. It covers Edicion's empty fields and default
 * thumbnail, and a gallery photo and then a camera photo, each passed through the crop and shown
 * halved. It follows with the call that shows that photo and a later ready-character call that no
 * longer shows it. A second test checks that a missing name or number schedules nothing and that
 * back clears customPhoto and returns to Principal.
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

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OwnCallerTest {

	/** The device's media scanner, which the platform asks before it hands a file to the camera: it hands the file back. */
	public static class MediaScanner extends ContentProvider {
		/**
		 * Only call does work; the other operations return empty values because nothing here
		 * queries or changes media.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Goes through Principal's button so customizeMode is set by the app itself, as in real use.
	 */
	private Edicion openOwnCaller() {
		Robolectric.buildActivity(Principal.class).setup().get().findViewById(R.id.bt_personalizar).performClick();
		idle(300);
		return openNext(Edicion.class);
	}

	private static void type(Activity screen, String name, String number) {
		((EditText) screen.findViewById(R.id.et1)).setText(name);
		((EditText) screen.findViewById(R.id.et2)).setText(number);
	}

	/** Taps the photo and picks one of the dialog's two sources. */
	private static ShadowActivity.IntentForResult pickPhoto(Edicion edicion, int button) {
		edicion.findViewById(R.id.foto_tiparraco).performClick();
		// The photo-source dialog; the negative button leads to the gallery (ACTION_PICK is
		// checked below) and the positive one to the camera.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs the tasks due now, so the click's start request is recorded before it is read.
		idle(0);
		return shadowOf(edicion).getNextStartedActivityForResult();
	}

	/** Runs the crop that Edicion asked for and hands its result back; returns the Edicion that follows. */
	private static Edicion crop(Edicion edicion) {
		ShadowActivity.IntentForResult asked = shadowOf(edicion).getNextStartedActivityForResult();
		// The crop must come back to Edicion under request code 3.
		assertEquals(3, asked.requestCode);
		// Runs the crop activity without any screen and feeds its result code and intent back to
		// Edicion as the finished crop.
		ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImage.class, asked.intent).setup().get());
		shadowOf(edicion).receiveResult(asked.intent, cropper.getResultCode(), cropper.getResultIntent());
		// After the crop result Edicion starts a new Edicion, so callers must go on with the
		// instance returned here; the typed name survives.
		return openNext(Edicion.class);
	}

	/**
	 * Writes a single-colour PNG so that its size and pixel colour can be checked once it is
	 * shown.
	 */
	private static void writeImage(String path, int width, int height, int color) throws Exception {
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(path)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Cast to BitmapDrawable only works once a user photo is shown, not a drawable resource id.
	 */
	private static Bitmap shown(Activity screen, int id) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void photoFromGalleryAndCameraIsCroppedHalvedAndShownOnTheCall() throws Exception {
		AppFlow.ringtone();
		Edicion edicion = openOwnCaller();
		assertEquals("", ((EditText) edicion.findViewById(R.id.et1)).getText().toString());
		assertEquals(R.drawable.miniatura_default, resId(edicion.findViewById(R.id.foto_tiparraco)));
		type(edicion, "Mamá", "600 123 456");

		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		writeImage(picked.getPath(), 800, 600, Color.BLUE);
		ShadowActivity.IntentForResult gallery = pickPhoto(edicion, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The gallery's answer carries the picked file's URI as its data.
		shadowOf(edicion).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		edicion = crop(edicion);
		assertEquals("Mamá", ((EditText) edicion.findViewById(R.id.et1)).getText().toString());
		Bitmap photo = shown(edicion, R.id.foto_tiparraco);
		// 300 by 300 means the crop kept the centred 600-pixel square of the 800 by 600 image,
		// which Edicion then halved.
		assertEquals(300, photo.getWidth());
		assertEquals(300, photo.getHeight());

		// The camera writes its picture to the file Edicion names; a cancelled shot changes nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounted storage and a provider under MediaStore's authority let Edicion's camera path go
		// ahead in Robolectric.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowActivity.IntentForResult camera = pickPhoto(edicion, DialogInterface.BUTTON_POSITIVE);
		// The file the camera is told to write; the test writes it itself after the cancel.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(edicion).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled shot starts no crop.
		assertNull(shadowOf(edicion).getNextStartedActivityForResult());
		writeImage(output.getPath(), 800, 800, Color.RED);
		// RESULT_OK with no data: Edicion has to use the file it named, not anything in the
		// returned intent.
		shadowOf(edicion).receiveResult(camera.intent, Activity.RESULT_OK, null);
		edicion = crop(edicion);
		// The 800-pixel square loses nothing to the crop and is halved to 400.
		assertEquals(400, shown(edicion, R.id.foto_tiparraco).getWidth());

		// bt_tiempo1 is the 5 s delay, hence idle(5000).
		edicion.findViewById(R.id.bt_tiempo1).performClick();
		idle(5000);
		Llamada llamada = openNext(Llamada.class);
		Bitmap onCall = shown(llamada, R.id.foto);
		assertEquals(400, onCall.getHeight());
		// A red centre pixel shows that the camera photo, not the earlier blue gallery one,
		// reaches the call.
		assertEquals(Color.RED, onCall.getPixel(200, 200));

		// A later ready-character run shows the character's photo, not the user's.
		Robolectric.buildActivity(Principal.class).setup().get().findViewById(R.id.bt_personajes).performClick();
		// Relies on Principal clearing customPhoto on this click; otherwise the user's photo would
		// replace grande_santa.
		idle(300);
		openNext(Characters.class).findViewById(R.id.chara1).performClick();
		idle(300);
		openNext(Edicion.class).findViewById(R.id.bt_tiempo1).performClick();
		idle(5000);
		assertEquals(R.drawable.grande_santa, resId(openNext(Llamada.class).findViewById(R.id.foto)));
	}

	@Test
	public void emptyNameOrNumberSchedulesNoCallAndBackForgetsThePhoto() {
		Edicion edicion = openOwnCaller();
		type(edicion, "", "600 123 456");
		edicion.findViewById(R.id.bt_tiempo1).performClick();
		assertEquals(edicion.getString(R.string.no_nombre), ShadowToast.getTextOfLatestToast());
		type(edicion, "Mamá", "");
		edicion.findViewById(R.id.bt_tiempo1).performClick();
		assertEquals(edicion.getString(R.string.no_numero), ShadowToast.getTextOfLatestToast());
		// A minute of idling with no started activity and Edicion still open shows that nothing
		// was scheduled.
		idle(60000);
		assertFalse(edicion.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Set by hand so that the back press can be seen clearing it.
		Principal.customPhoto = true;
		edicion.onBackPressed();
		assertFalse(Principal.customPhoto);
		assertTrue(edicion.isFinishing());
		// Back leads to a new Principal, because Principal finished itself when it opened Edicion.
		openNext(Principal.class);
	}

}
