/*
 * Fixed grey 50 dp text strip that loads no ads.
 */
package adnetwork.standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: a grey strip with the word
 * "Anuncio" that shows where the ad stands.
 */
public class AdBanner extends TextView {

	public AdBanner(Context context) {
		super(context);
		setText("Anuncio");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
		setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
	}

}
