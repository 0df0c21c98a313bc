package com.jalsanex.fakecall.funny;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalsanex.fakecall.funny.anu.classes.ClassAnuncios;
import com.google.analytics.tracking.android.EasyTracker;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Edits the caller's name and number, optionally sets a custom photo, and picks the call delay.
 * All state passes between activities through static fields of Principal.
 */
public class Edicion extends ClassAnuncios implements OnClickListener{
	
	//Variables relativas al interfaz gráfico
	private EditText nameEditText;
	private EditText callerEditText;
	private ImageView miniRoundPhoto;
	private ImageView t1;
	private ImageView t2;
	private ImageView t3;
	private ImageView t4;
	
	//Elemento LinearLayout (contenedor para el banner)
	LinearLayout banner;
	
	//Variables concernientes a las fotos de perfil
	private Bitmap photo;
	private String fileName = "";
	private File temp;
	
	//Indican si hay que recuperar el nombre y el número guardados
	public static boolean restoreName = false;
	public static boolean restoreNumber = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edicion);
		
		//Asociamos las variables a los elementos del interfaz
		nameEditText = (EditText) findViewById(R.id.et1);
		callerEditText = (EditText) findViewById(R.id.et2);
		miniRoundPhoto = (ImageView) findViewById(R.id.foto_tiparraco);
		t1 = (ImageView) findViewById(R.id.bt_tiempo1);
		t2 = (ImageView) findViewById(R.id.bt_tiempo2);
		t3 = (ImageView) findViewById(R.id.bt_tiempo3);
		t4 = (ImageView) findViewById(R.id.bt_tiempo4);
		banner = (LinearLayout) findViewById(R.id.banner);
		
		//Establecemos el background estándar de Android para los texts insertables
		nameEditText.setBackgroundResource(android.R.drawable.edit_text);
		callerEditText.setBackgroundResource(android.R.drawable.edit_text);
		
		//Cargamos la fuente custom creada para la aplicación
		nameEditText.setTypeface(Typeface.createFromAsset(getAssets(), "haura.ttf"));
		callerEditText.setTypeface(Typeface.createFromAsset(getAssets(), "haura.ttf"));
		
		//Creamos una ruta específica para la creación de un fichero temporal que contendrá la foto de usuario
		fileName = Environment.getExternalStorageDirectory() + "/" + Principal.appFolder + "/Temp/" + "Foto.png";
	    temp = new File(fileName);    
		
	    //Según el elemento seleccionado se carga o no el fichero de imagen propio de una persona (custom)
		applyPhotoSetup();
		
		//Creamos el banner 
		createBanner(banner);
		
		//Cargamos la imagen que habíamos guardado con anterioridad
		if (Principal.customPhoto == true) {
			loadTempFile();
		}
		
		//Según el elemento seleccionado se asignará al elemento principal de la aplicación una serie de componentes
		whatContact();
		
		//Añadimos los listener de cada botón y objetos clicables
		t1.setOnClickListener(this);
		t2.setOnClickListener(this);
		t3.setOnClickListener(this);
		t4.setOnClickListener(this);
		
	}

	private void loadTempFile() {
		
		//Si previamente ya se creó un fichero temporal que contiene un fichero de imagen se guarda ese último en la variable photo para futuros usos
		if (temp.exists()) {
		photo = BitmapFactory.decodeFile(temp.getAbsolutePath());
		miniRoundPhoto.setImageBitmap(photo);
		}
		
	}

	private void whatContact() {
		
		//En fucnión de si se ha introducido un contacto personalizado o no (custom) se escribirán unos datos u otros en la aplicación
		if(Principal.customizeMode == false) {
			//El usuario no estaba en un modo de modificación de contacto por lo que se introduciran los contactos por defecto
			fillWithDefaultContact();
		} else {
			//Se trata de un contacto custom por lo que se recuperaran los datos introducidos por el usuario para reintroducirlos en la aplicación
			if (restoreName == true){
				nameEditText.setText(Principal.selectedName);
			}
			if (restoreNumber == true) {
				callerEditText.setText(Principal.selectedNumber);
			}
		}
	}

	private void fillWithDefaultContact() {
		
		//Bloqueamos la edición de los datos por defecto
		nameEditText.setFocusable(false);
		callerEditText.setFocusable(false);
		
		// A selectedCharacter outside 1 to 4 leaves both fields empty, and onClick then rejects them with
		// a toast.
		if (Principal.selectedCharacter == 1) { //Santa
			nameEditText.setText(getResources().getString(R.string.nombre_santa));
			callerEditText.setText(getResources().getString(R.string.numero_santa));
		} else if (Principal.selectedCharacter == 2) { //Elfo
			nameEditText.setText(getResources().getString(R.string.nombre_elfo));
			callerEditText.setText(getResources().getString(R.string.numero_elfo));
		} else if (Principal.selectedCharacter == 3) { //Muñeca de nieve
			nameEditText.setText(getResources().getString(R.string.nombre_nieve));
			callerEditText.setText(getResources().getString(R.string.numero_nieve));
		} else if (Principal.selectedCharacter == 4) { //Grinch
			nameEditText.setText(getResources().getString(R.string.nombre_grinch));
			callerEditText.setText(getResources().getString(R.string.numero_grinch));
		} 
		
	}

	private void applyPhotoSetup() {
		
		//Según el elemento seleccionado se carga o no el fichero de imagen propio de una persona (custom)
		if (Principal.customizeMode == false) {
			//Modo por defecto por lo que cargamos el fichero de imagen correspondiente
			switch (Principal.selectedCharacter) {
			case 1:
				miniRoundPhoto.setImageResource(R.drawable.grande_santa);
				break;
			case 2:
				miniRoundPhoto.setImageResource(R.drawable.grande_elfo);
				break;
			case 3:
				miniRoundPhoto.setImageResource(R.drawable.grande_nieve);
				break;
			case 4:
				miniRoundPhoto.setImageResource(R.drawable.grande_grinch);
				break;

			default:
				break;
			}
		} else {
			//Modo modificado (custom)
			miniRoundPhoto.setImageResource(R.drawable.miniatura_default);
			// Only custom mode opens the picker. Name and number are saved first because the crop
			// result restarts this activity, and whatContact then restores them from Principal.
			miniRoundPhoto.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//Se almacena la información para poder recuperarla en caso necesario en otra activity
					Principal.selectedName = nameEditText.getText().toString();
					Principal.selectedNumber = callerEditText.getText().toString();
					restoreName = true;
					restoreNumber = true;
					showDialog();
				}
			});
		}
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here; the caller
	 * closes them.
	 */
	public static void copyStream(InputStream input, OutputStream output)
	        throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1)
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
	//---------------------------------
	//**GESTIÓN PARA LA TOMA DE FOTOS**
	//---------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		//Se prepara al campo de contacto para recibir la imagen
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is the gallery, 2 the camera, 3 the crop. Any result other than
		// RESULT_OK, such as a cancel, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The camera already wrote to temp through EXTRA_OUTPUT, so data is not read; cropping
			// starts directly.
			case 2:
				Principal.customPhoto = true;
				cropImage();
				break;
			case 3:
				// Without "image-path" nothing is rescaled and the activity stays as it is.
				if (data.getStringExtra("image-path") == null) {
					return;
				}
				
				Bitmap bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath());
				// Halves each side, so an 800x800 crop becomes a 400x400 PNG that overwrites temp.
				// The quality value has no effect on PNG.
				Bitmap conversion = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2, true);
				try {
			         FileOutputStream fos = new FileOutputStream(temp);
			         conversion.compress(Bitmap.CompressFormat.PNG, 100, fos);
			         fos.close();
			    } catch (FileNotFoundException e) {
			         e.printStackTrace();
			    } catch (IOException e) {
			         e.printStackTrace();
			    }
				
				// A fresh Edicion reruns loadTempFile and whatContact, which shows the new photo
				// and the saved text.
				startActivity(new Intent(getBaseContext(), Edicion.class));
				finish();
			
				break;
			case 1:
				
					//Copiamos la imagen elegida al fichero temporal
					try {
						//Unimos la imagen tomada con el fichero temporal que se creo; los streams se cierran aunque falle
						try (InputStream is = getContentResolver().openInputStream(data.getData());
								OutputStream output = new FileOutputStream(temp)) {
							copyStream(is, output);
						}
						Principal.customPhoto = true;
						cropImage();

					}catch (Exception e) {
			        Log.e("Candi", "Error while creating temp file", e);
			    }
				break;
			}
		}
		
	}

	private void openGallery() {
		
		//Abrimos la galería para elegir una foto
		Intent i =  new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		startActivityForResult(i, 1);
		
	}

	private void cropImage() {
		
		//Recortamos la imagen en invocamos a la activity propia relativa a ello 
		Intent i = new Intent(this, CropImage.class);
		   i.putExtra("image-path", temp.getAbsolutePath());
		   i.putExtra("scale", true);
		   // Equal aspect values request a square crop.
		   i.putExtra("aspectX", 2);
		   i.putExtra("aspectY", 2);
		   startActivityForResult(i, 3);
		
	}

	private void takePhoto() {
		
		//Abrimos la actividad de Android para la toma de fotos
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
		    String state = Environment.getExternalStorageState();
		    // The camera opens only when external storage is mounted; otherwise nothing happens. A
		    // missing camera app is only logged.
		    if (Environment.MEDIA_MOUNTED.equals(state)) {
		               intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		               intent.putExtra("return-data", true);
		               startActivityForResult(intent, 2);
		          }
		} catch (ActivityNotFoundException e) {
		     Log.d("Candi", "cannot take picture", e);
		}
	}
	
	public void showDialog() {
		
		//Diálogo para elegir entre cámara y galería
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle(getResources().getString(R.string.elige_opcion) + "...");
		alert.setPositiveButton(getResources().getString(R.string.camara), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				takePhoto();
				
			}
		});
		
		alert.setNegativeButton(getResources().getString(R.string.galeria), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				openGallery();
				
			}
		});
		
		alert.show();
			
	}
	
	//**FIN TOMA DE FOTOS**
	
	@Override
	public void onClick(View v) {
		
		//Comprobamos que estén rellenos todos los campos necesarios para pasar a la generación de la llamada
		Principal.startPulse(getApplicationContext(), v);
		// Both fields must be non-empty before a delay is accepted. If one is empty, only a toast
		// is shown and nothing else changes.
		if (nameEditText.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), getString(R.string.no_nombre), Toast.LENGTH_SHORT).show();
		} else if (callerEditText.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), getString(R.string.no_numero), Toast.LENGTH_SHORT).show();
		} else {
			
			//Dependiendo del botón pulsado se cambia la imagen y se almacena el tiempo de espera para la llamada
			switch (v.getId()) {
			case R.id.bt_tiempo1:
				mark();
				t1.setImageResource(R.drawable.marcado_5s);
				// selectedDelay is in seconds; postDelayed below multiplies it by
				// 1000, so 30 becomes 30000 ms.
				Principal.selectedDelay = 5;
				break;
			case R.id.bt_tiempo2:
				mark();
				t2.setImageResource(R.drawable.marcado_10s);
				Principal.selectedDelay = 10;
				break;
			case R.id.bt_tiempo3:
				mark();
				t3.setImageResource(R.drawable.marcado_30s);
				Principal.selectedDelay = 30;
				break;
			case R.id.bt_tiempo4:
				mark();
				t4.setImageResource(R.drawable.marcado_60s);
				Principal.selectedDelay = 60;
				break;

			// An unknown id keeps the previous selectedDelay but still schedules the call.
			default:
				break;
			}
			
			//Guardamos los datos del contacto para la llamada
			Principal.selectedName = nameEditText.getText().toString();
			Principal.selectedNumber = callerEditText.getText().toString();
			
            restoreName = false;
			restoreNumber = false;
			
			// This activity ends now, but the posted runnable still runs on the main thread after
			// the delay and opens Llamada.
			finish();
			
			Principal.showToast(getApplicationContext(), getResources().getString(R.string.llamadaen) + " " + Principal.selectedDelay + " " + getResources().getString(R.string.segundos));
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					goToLlamada();
				}
			}, Principal.selectedDelay*1000);
		}
		
	}
	
	private void mark() {
	
		//Devolvemos todos los botones de tiempo al estado desmarcado
		t1.setImageResource(R.drawable.desmarcado_5s);
		t2.setImageResource(R.drawable.desmarcado_10s);
		t3.setImageResource(R.drawable.desmarcado_30s);
		t4.setImageResource(R.drawable.desmarcado_60s);
		
	}

	/**
	 * Back clears the photo and restore flags, then goes to Characters in default mode or to
	 * Principal in custom mode.
	 */
	@Override
	public void onBackPressed() {
		//Reiniciamos el estado de la foto y de los datos guardados
		Principal.customPhoto = false;
		
        restoreName = false;
		restoreNumber = false;
		
		if (Principal.customizeMode == false) {
		    //Volvemos a la selección de personajes
		    goToCharacters();
		} else {
			Principal.customPhoto = false;
			goToPrincipal();
		}
	}
	
	//--------------------------------------
	//****METODOS DE DESPLAZAMIENTO ENTRE ACTIVITY******
	//--------------------------------------
	private void goToCharacters() {
		Intent i = new Intent(getApplicationContext(), Characters.class);
		startActivity(i);
		finish();
	}
	
	private void goToPrincipal() {
		Intent i = new Intent(getApplicationContext(), Principal.class);
		startActivity(i);
		finish();
	}
	
	private void goToLlamada() {
		Intent i = new Intent(getApplicationContext(), Llamada.class);
		startActivity(i);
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
