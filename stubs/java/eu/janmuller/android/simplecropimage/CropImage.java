/*
 * Crops and finishes inside onCreate, so results return with no user step, unlike the library's
 * interactive cropper.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small replacement for the image-cropping library, which no registry here serves. It crops the
 * image at "image-path" to the centred "aspectX":"aspectY" area, writes it back to that path and
 * returns RESULT_OK with "image-path"; there is no screen to move the crop.
 */
public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		String path = in.getStringExtra("image-path");
		Bitmap source = BitmapFactory.decodeFile(path);
		int w = source.getWidth();
		int h = source.getHeight();
		int aspectX = in.getIntExtra("aspectX", w);
		int aspectY = in.getIntExtra("aspectY", h);
		int cropW = Math.min(w, h * aspectX / aspectY);
		int cropH = cropW * aspectY / aspectX;
		Bitmap crop = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		try (FileOutputStream out = new FileOutputStream(path)) {
			crop.compress(Bitmap.CompressFormat.PNG, 100, out);
			setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

}
