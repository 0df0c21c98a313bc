/*
 * Creates the app's Temp folder in external storage, puts an ad banner into its layout and sends
 * both buttons to one click handler. A click pulses the button, records the chosen mode in
 * customizeMode, clears customPhoto and locks both buttons. 300 ms later it opens Edicion or
 * Characters and finishes itself. The public static fields carry the user's choices to the later
 * screens, which read them directly; Edicion also clears customPhoto on back.
 */
package com.jalsanex.fakecall.funny;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalsanex.fakecall.funny.anu.classes.ClassAnuncios;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

/**
 * Start screen: a ready character (Characters) or a caller of the user's own (Edicion). It holds
 * the state that all screens share.
 */
public class Principal extends ClassAnuncios implements OnClickListener{
	
	//Estado compartido entre las activity
	public static int selectedCharacter = 1;
	/**
	 * Read again when the delayed Runnable in onClick runs, and later by the call screen, where
	 * true with no own photo gives the default picture.
	 */
	public static boolean customizeMode = false;
	/**
	 * Reset on every click so that a photo chosen in an earlier own-caller run does not appear on
	 * a later ready-character call.
	 */
	public static boolean customPhoto = false;
	/**
	 * Empty until a later screen fills them; the call screen shows selectedName and selectedNumber
	 * as they stand when it is built.
	 */
	public static String selectedName = "";
	public static String selectedNumber = "";
	public static int selectedDelay = 5;
	/**
	 * Folder name under external storage; onCreate creates its Temp subfolder, and mkdirs does
	 * nothing when the folder already exists.
	 */
	public static String appFolder = "FakeCallFunny";
	
	//Variables relativas al interfaz gráfico
	private Button personajes;
	private Button personalizar;
	
	//Elemento LinearLayout (contenedor para el banner)
	LinearLayout banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.principal);
		
		//Creamos la carpeta donde Edicion guarda la foto del usuario
		new File(Environment.getExternalStorageDirectory() + "/" + appFolder + "/Temp").mkdirs();
		
		//Asociamos las variables a los elementos del interfaz
		personajes = (Button) findViewById(R.id.bt_personajes);
		personalizar = (Button) findViewById(R.id.bt_personalizar);
		// The container must be found before createBanner, which adds a new view to it on every
		// call.
		banner = (LinearLayout) findViewById(R.id.banner);
		
		//Añadimos los listener de cada botón
		personajes.setOnClickListener(this);
		personalizar.setOnClickListener(this);
		
		//Creamos el banner 
		createBanner(banner);
		
	}
	
	/**
	 * One handler serves both buttons; only the view id tells the two modes apart.
	 */
	@Override
	public void onClick(View v) {
		
		//Creamos el efecto visual de los botones
		startPulse(getApplicationContext(), v);
		
		//Cada modo empieza sin foto propia
		customizeMode = v.getId() == R.id.bt_personalizar;
		// Set before the post below, because the Runnable reads customizeMode when it runs rather
		// than capturing it now.
		customPhoto = false;
		
		//Deshabilitamos los botones para que no se vuelvan a pulsar
		personajes.setClickable(false);
		// Both stay unclickable until this activity finishes, so a second tap inside the 300 ms
		// cannot queue another screen.
		personalizar.setClickable(false);
		
		//Pasamos a la siguiente activity
		Handler handler = new Handler();
		// The 300 ms wait lets the pulse play before the switch. Because finish() removes this
		// screen, going back later has to start Principal anew, as Edicion does on back.
		handler.postDelayed(new Runnable() {
			public void run() {
				Class<?> next = customizeMode ? Edicion.class : Characters.class;
				startActivity(new Intent(getApplicationContext(), next));
				finish();
			}
		}, 300);
		
	}
	
	/**
	 * Static so that any screen can pulse a view with the shared pulse animation; the animation is
	 * loaded again on each call.
	 */
	public static void startPulse(Context context, View v) {
		v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pulse));
	}
	
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	//GOOGLE ANALYTICS
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so every tracked start has a matching stop.
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		
	}

}
