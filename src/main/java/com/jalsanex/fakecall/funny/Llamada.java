package com.jalsanex.fakecall.funny;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;

/**
 * Full-screen incoming-call screen showing Principal.selectedName and selectedNumber. It rings and
 * vibrates until the call is answered, rejected or left for 15 seconds.
 */
public class Llamada extends Activity implements OnClickListener {
	
	//Variables relacionadas con el interfaz gráfico
	private TextView name;
	private TextView number;
	private TextView stateChange;
	private ImageView responder;
	private ImageView rechazarLlamada;
	private ImageView colgarTelefono;
	private ImageView fotoA1;
	private ImageView stateBar;
	
	//Variables relacionadas con el estado de la llamada
	private Chronometer cro;
	private LinearLayout scr1;
	private LinearLayout scr2;
	private FrameLayout pater;
	
	//Variables relacionadas con la imagen de salida de llamada
	private Bitmap photo;
	
	//Variables para la reproducción del ringtone
	private Uri notification;
	private MediaPlayer player;
	
	//Indica si el usuario ha cogido la llamada
	private boolean answered = false;
	
	//Variable para el manejo de vibración
	private Vibrator vibrador;
	
	//Cierre automático de la llamada no contestada
	private CountDownTimer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Calculamos el tamaño del texto según el ancho de la pantalla
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Text size scales with screen width: at 1080 px the name is 120 px and the number 90 px.
		int wNom = (metrics.widthPixels / 9);
		int wNum = (metrics.widthPixels / 12);
		// These flags wake the screen, keep it on, and show this window over the lock screen.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.llamada);
		
		//Activamos el modo de timbre normal y subimos el volumen de llamada
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 20, 0);

		//Asociamos las variables a los elementos del interfaz
		name = (TextView) findViewById(R.id.tvNombre);
		number = (TextView) findViewById(R.id.tvNumero);
		stateChange = (TextView) findViewById(R.id.tvEntra);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, wNom);
		number.setTextSize(TypedValue.COMPLEX_UNIT_PX, wNum);
		responder = (ImageView) findViewById(R.id.coge);
		rechazarLlamada = (ImageView) findViewById(R.id.rechaza);
		colgarTelefono = (ImageView) findViewById(R.id.colgar);
		fotoA1 = (ImageView) findViewById(R.id.foto);
		stateBar = (ImageView) findViewById(R.id.franja);
		cro = (Chronometer) findViewById(R.id.chrono);
		scr1 = (LinearLayout) findViewById(R.id.panel1);
		scr2 = (LinearLayout) findViewById(R.id.panel2);
		pater = (FrameLayout) findViewById(R.id.pater);
		
		//Añadimos los listener de cada botón y objetos clicables
		responder.setOnClickListener(this);
		colgarTelefono.setOnClickListener(this);
		rechazarLlamada.setOnClickListener(this);
		
		//Cargamos en la aplicación los datos grabados en la activity anterior
		name.setText(Principal.selectedName);
		number.setText(Principal.selectedNumber);
		
		//Se crea el servicio de vibración para el móvil si tuviese dicha capacidad
		vibrador = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Pattern: wait 1000 ms, vibrate 1000 ms, then repeat from index 0 until cancel().
		vibrador.vibrate(new long[] { 1000, 1000 }, 0);
		
		//Cargamos la foto del contacto
		updatePhoto();
		
		//Reproducimos el ringtone
		playRingtone();
		
		//Si el usuario no coge el teléfono en 15 segundos se cierra la llamada
		timer = new CountDownTimer(15000, 1000) {
			@Override
			public void onFinish() {
				if (answered == false) {
					endCall();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		}.start();
		
	}
	
	public void updatePhoto() {
		// In default mode, a selectedCharacter outside 1 to 4 keeps the layout's image.
		if (Principal.customizeMode == false) {
		//Dependiendo del elemento seleccionado y que no se encuentre la aplicación en una personalización se cargará en ella una imagen concreta
		switch (Principal.selectedCharacter) {
		case 1:
			fotoA1.setImageResource(R.drawable.grande_santa);
			break;
		case 2:
			fotoA1.setImageResource(R.drawable.grande_elfo);
			break;
		case 3:
			fotoA1.setImageResource(R.drawable.grande_nieve);
			break;
		case 4:
			fotoA1.setImageResource(R.drawable.grande_grinch);
			break;
		}
		} else {
			//La aplicación está en un modo en el cual el usuario introducio avatares personalizados
			if (Principal.customPhoto == true) {
				//Recuperamos la imagen previamente tomada
				String fileName = Environment.getExternalStorageDirectory() + "/" + Principal.appFolder + "/Temp/" + "Foto.png";
				File tempf = new File(fileName);    
				if (tempf.exists()) {
					photo = BitmapFactory.decodeFile(tempf.getAbsolutePath());
					fotoA1.setImageBitmap(photo);
				}
			} else {
				//Se cargará por defecto la imagen predeterminada
				fotoA1.setImageResource(R.drawable.grande_default);
			}
		}
	}

	public void endCall() {
		vibrador.cancel();
		if (player.isPlaying()) {
			player.stop();
		}
		finish();
	}

	public void playRingtone() {
		try {
			//Objeto controlador del timbre
			player = new MediaPlayer();
			
			//URI del ringtone por defecto del sistema
			notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			player.setDataSource(Llamada.this, notification);
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
				
				player.setAudioStreamType(AudioManager.STREAM_RING);
				player.setLooping(true);
				player.prepare();
			}
		} catch (Exception e) {
			//Si falla la preparación se intenta reproducir igualmente
		}
		player.setLooping(true);
		player.start();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause silences the phone. Until the call is answered, onResume restarts the vibration
		// and onRestart restarts the ringtone through playRingtone.
		vibrador.cancel();
		if (player.isPlaying()) {
			player.stop();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		vibrador = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = new long[] { 1000, 1000 };
		if (!answered) {
			vibrador.vibrate(pattern, 0);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (!answered && !player.isPlaying()) {
			player.release();
			playRingtone();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		player.release();
	}

	/**
	 * Back is ignored.
	 */
	@Override
	public void onBackPressed() {
		//Back desactivado: la llamada solo se puede coger o rechazar
	}

	@Override
	public void onClick(View v) {
		
		//Al pulsar se detiene la vibración por defecto y el ringtone
		vibrador.cancel();
		if (player.isPlaying()) {
			player.stop();
		}
		// Ringing and vibration stop before the switch, so any of the three buttons silences the
		// call.
		switch (v.getId()) {
		case R.id.rechaza:
			showCallEnded();
			break;
		case R.id.coge:
			answered = true;
			// Setting the base to now makes the chronometer count from zero at the moment of
			// answering.
			cro.setBase(SystemClock.elapsedRealtime());
			cro.start();
			showCallAnswered();
			break;
		case R.id.colgar:
			showCallEnded();
			break;

		default:
			break;
		}
	}
	
	private void showCallEnded() {
		
		//Ponemos el cronómetro y su texto en estado "apagados"
		pater.setBackgroundResource(R.drawable.degradado_generico_rojo);
		cro.setVisibility(View.GONE);
		stateChange.setVisibility(View.VISIBLE);
		stateChange.setText(getResources().getString(R.string.finished_call));
		stateBar.setImageResource(R.drawable.franja_finalizada);
		
		Handler salida = new Handler();
		// The 100 ms delay lets the ended state show briefly before the screen closes.
		salida.postDelayed(new Runnable() {
			public void run() {
				endCall();
			}
		}, 100);
		
	}
	
	private void showCallAnswered() {
		
		//Ponemos al cronómetro y su texto en estado "activo"
		pater.setBackgroundResource(R.drawable.degradado_generico_verde);
		
		stateChange.setVisibility(View.GONE);
		cro.setVisibility(View.VISIBLE);
		
		stateBar.setImageResource(R.drawable.franja_entrante);
		
		scr1.setVisibility(View.GONE);
		scr2.setVisibility(View.VISIBLE);
		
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
