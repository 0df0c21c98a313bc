/*
 * Adds an ad banner that fills its container's width and takes its own height; each call adds one
 * more view, so screens call it once.
 */
package com.jalsanex.fakecall.funny.anu.classes;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.standin.AdBanner;

/**
 * Base activity of the screens that show an ad banner.
 */
public class ClassAnuncios extends Activity {
	
	//Colocamos el banner de publicidad en su contenedor
	public void createBanner(LinearLayout banner) {
		banner.addView(new AdBanner(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

}
