package com.jalsanex.fakecall.funny;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsanex.fakecall.funny.anu.classes.ClassAnuncios;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * Character picker. The chosen character is stored in Principal.selectedCharacter as a value from 1 to 4,
 * and Edicion reads it to fill in the default name, number and photo.
 */
public class Characters extends ClassAnuncios implements OnClickListener{
	
	//Variables relativas al interfaz gráfico
	private ImageView ch1;
	private ImageView ch2;
	private ImageView ch3;
	private ImageView ch4;
	
	//Elemento LinearLayout (contenedor para el banner)
	LinearLayout banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.characters);
		
		//Asociamos las variables a los elementos del interfaz
		ch1 = (ImageView) findViewById(R.id.chara1);
		ch2 = (ImageView) findViewById(R.id.chara2);
		ch3 = (ImageView) findViewById(R.id.chara3);
		ch4 = (ImageView) findViewById(R.id.chara4);
		banner = (LinearLayout) findViewById(R.id.banner);
		
		//Añadimos los listener de cada botón y objetos clicables
		ch1.setOnClickListener(this);
		ch2.setOnClickListener(this);
		ch3.setOnClickListener(this);
		ch4.setOnClickListener(this);
		
		//Creamos el banner 
		createBanner(banner);
		
	}

	
	@Override
	public void onClick(View v) {
		
		//Creamos el efecto visual de los botones
		Principal.startPulse(getApplicationContext(), v);
		
		//Según el botón pulsado se guarda el personaje elegido
		switch (v.getId()) {
		case R.id.chara1:
			Principal.selectedCharacter = 1;
			break;
		case R.id.chara2:
			Principal.selectedCharacter = 2;
			break;
		case R.id.chara3:
			Principal.selectedCharacter = 3;
			break;
		case R.id.chara4:
			Principal.selectedCharacter = 4;
			break;

		// An unknown id leaves selectedCharacter at its previous value but still moves on.
		default:
			break;
		}
		
		//Deshabilitamos los botones para que no se vuelvan a pulsar
		ch1.setClickable(false);
		ch2.setClickable(false);
		ch3.setClickable(false);
		ch4.setClickable(false);
		
		//Pasamos a la siguiente activity
		Handler handler = new Handler();
		// Leaves 300 ms for the pulse effect before this activity finishes.
		handler.postDelayed(new Runnable() {
			public void run() {
				goToEdicion();
			}
		}, 300);
		
	}
	
	@Override
	public void onBackPressed() {
		// Back opens Principal explicitly and finishes this activity.
		goToPrincipal();
	}
	
	//-----------------------------------------
	//**METODOS DE INTERCAMBIO ENTRE ACTIVITY**
	//-----------------------------------------
	private void goToPrincipal() {
		Intent i = new Intent(getApplicationContext(), Principal.class);
		startActivity(i);
		finish();
	}
	
	private void goToEdicion() {
		Intent i = new Intent(getApplicationContext(), Edicion.class);
		startActivity(i);
		finish();
	}
	
	//GOOGLE ANALYTICS
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		
	}

}
