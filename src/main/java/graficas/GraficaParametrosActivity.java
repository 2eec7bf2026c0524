/*
 * Collects up to three function expressions, a grid spacing, an origin offset, one color per
 * function and a background choice, then passes them as Intent extras to GraficaActivity for
 * plotting or to GraficaDatosActivity for a data view. The values round-trip through the
 * "Memorias" SharedPreferences. onCreate loads them into the fields and text boxes, onResume
 * repaints the color labels and radio buttons from those fields, and onPause and onDestroy write
 * them back. Function text is never typed here: focusing a function box opens CalculadoraActivity,
 * and onActivityResult writes the returned expression into the box named by the echoed "tipo"
 * extra.
 */
package graficas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import your.principal.namespace.CalculadoraActivity;
import your.principal.namespace.R;

import yuku.ambilwarna.AmbilWarnaDialog;

public class GraficaParametrosActivity extends Activity {

	    
	    int _codigo;    
	    EditText txtFX, txtGX, txtHX, txtEspacio, txtPosX, txtPosY;
	    private TextView lblColorFX, lblColorGX, lblColorHX, lblFX, lblGX, lblHX;
	    private RadioButton radio_Blanco, radio_Negro;
	    /**
	     * Packed ARGB ints, changed only by RecuperarParametros and CambiarColor, then forwarded
	     * as they are to the graph screen and to the saved preferences.
	     */
	    private int colorFX, colorGX, colorHX;  
	    private AdView adView;

	    
		@Override
		public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_graficas_parametros);

	        //ANUNCIOS --------------------------------------
	        adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

	        // Add the ad view to your activity layout
	        LinearLayout adContainer = (LinearLayout) findViewById(R.id.activityLayout);
	        // The ad is attached and loaded only when the layout has a view with id
	        // activityLayout; otherwise the AdView stays detached, though onDestroy still calls
	        // destroy on it.
	        if(adContainer != null)
	        	adContainer.addView(adView);

	        // Request an ad
	        if(adContainer != null)
	        	adView.loadAd();
	        
	        Button btnGraficar = (Button)findViewById(R.id.btnGraficar);
	        Button btnCancelar = (Button)findViewById(R.id.btnCancelar);
	        Button btnDatos = (Button)findViewById(R.id.btnDatos);
	        lblColorFX = (TextView)findViewById(R.id.lblColorFX);
	        lblColorGX = (TextView)findViewById(R.id.lblColorGX);
	        lblColorHX = (TextView)findViewById(R.id.lblColorHX);
	        lblFX = (TextView)findViewById(R.id.lblFX);
	        lblGX = (TextView)findViewById(R.id.lblGX);
	        lblHX = (TextView)findViewById(R.id.lblHX);
	        radio_Blanco = (RadioButton)findViewById(R.id.radio_Blanco);
	        radio_Negro = (RadioButton)findViewById(R.id.radio_Negro);
			txtFX = (EditText)findViewById(R.id.txtFX);
			txtGX = (EditText)findViewById(R.id.txtGX);
			txtHX = (EditText)findViewById(R.id.txtHX);
	        txtEspacio = (EditText)findViewById(R.id.txtEspacio);
	        txtPosX = (EditText)findViewById(R.id.txtPosX);
	        txtPosY = (EditText)findViewById(R.id.txtPosY);
	        
	    	// Focus goes to the spacing box before the focus listeners below are attached, so no
	    	// function box starts focused and opens the calculator on its own.
	    	txtEspacio.requestFocus();
	    	
	    	// Must run after the findViewById calls, since it writes into the text boxes, and
	    	// before onResume, which paints the labels from the colors loaded here.
	    	RecuperarParametros();
	        
			txtFX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{						
				    	// Focus is handed back to the spacing box so this box does not keep it; if
				    	// it stayed focused, a second tap would cause no focus change and would
				    	// not reopen the calculator.
				    	txtEspacio.requestFocus();
				        Intent calculadoraIntent;
				        calculadoraIntent = new Intent(GraficaParametrosActivity.this, CalculadoraActivity.class);
				        // The "tipo" tag is expected back in the calculator's result, where
				        // onActivityResult uses it to choose which box receives the edited
				        // expression; "funcion" carries the current text to edit.
				        calculadoraIntent.putExtra("tipo", "crearGraficaFX");
				        calculadoraIntent.putExtra("funcion", txtFX.getText().toString());   
				        
						// All three boxes share request code 0; only the returned "tipo" extra
						// tells them apart.
						startActivityForResult(calculadoraIntent, 0); 
					}
				}
			});

			
			// Same flow as the f(x) box, tagged crearGraficaGX so the result lands in txtGX.
			txtGX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{						
				    	txtEspacio.requestFocus();
				        Intent calculadoraIntent;
				        calculadoraIntent = new Intent(GraficaParametrosActivity.this, CalculadoraActivity.class);
				        calculadoraIntent.putExtra("tipo", "crearGraficaGX");
				        calculadoraIntent.putExtra("funcion", txtGX.getText().toString());   
				        
						startActivityForResult(calculadoraIntent, 0); 
					}
				}
			});
			
			
			// Same flow again, tagged crearGraficaHX so the result lands in txtHX.
			txtHX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{						
				    	txtEspacio.requestFocus();
				        Intent calculadoraIntent;
				        calculadoraIntent = new Intent(GraficaParametrosActivity.this, CalculadoraActivity.class);
				        calculadoraIntent.putExtra("tipo", "crearGraficaHX");
				        calculadoraIntent.putExtra("funcion", txtHX.getText().toString());   
				        
						startActivityForResult(calculadoraIntent, 0); 
					}
				}
			});
			
			
			btnGraficar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					// Validar may rewrite blank offset boxes to "0" before they are read below, so
					// the posX and posY extras are never blank.
					if (Validar())
					{
				        Intent intent = new Intent(GraficaParametrosActivity.this, GraficaActivity.class);
				        intent.putExtra("fx", txtFX.getText().toString());
				        intent.putExtra("gx", txtGX.getText().toString());
				        intent.putExtra("hx", txtHX.getText().toString());
				        intent.putExtra("espacio", txtEspacio.getText().toString());
				        intent.putExtra("posX", txtPosX.getText().toString());
				        intent.putExtra("posY", txtPosY.getText().toString());				        
				        // Colors travel as ints; tipoFondo is 1 when radio_Blanco was last checked
				        // and 2 for radio_Negro.
				        intent.putExtra("colorFX", colorFX);
				        intent.putExtra("colorGX", colorGX);
				        intent.putExtra("colorHX", colorHX);
				        intent.putExtra("tipoFondo", tipoFondo);
				        startActivity(intent);
					}
				}
			});

			
			btnDatos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
			        // This screen gets only the three expressions and the spacing, and Validar is
			        // not called first, so the spacing sent may be blank.
			        Intent intent = new Intent(GraficaParametrosActivity.this, GraficaDatosActivity.class);
			        intent.putExtra("fx", txtFX.getText().toString());
			        intent.putExtra("gx", txtGX.getText().toString());
			        intent.putExtra("hx", txtHX.getText().toString());
			        intent.putExtra("espacio", txtEspacio.getText().toString());
			        startActivity(intent);
				}
			});
			
			
			btnCancelar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GraficaParametrosActivity.this.finish();
				}
			});
			
			
			lblColorFX.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The indexes 1, 2 and 3 select f(x), g(x) and h(x) in both abrirDialogo and
					// CambiarColor.
					abrirDialogo(1);
				}
			});
			
			
			lblColorGX.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					abrirDialogo(2);
				}
			});
			

			lblColorHX.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					abrirDialogo(3);
				}
			});
	    
		}

		//***** COLOR *****
		private int _tipoFuncion;
		/**
		 * Opens a color picker seeded with the chosen function's current color. The index is
		 * stored in _tipoFuncion because the OK listener reads it later, when it passes the picked
		 * color to CambiarColor; Cancel leaves the color unchanged.
		 */
		private void abrirDialogo(int tipoFuncion)
		{
			_tipoFuncion = tipoFuncion;
			int colorSeleccionado;
			
			switch (tipoFuncion)
			{
				// Any index other than 2 or 3 falls into case 1 and seeds the picker with colorFX.
				default:
				case 1:  colorSeleccionado = colorFX;
				break;
				
				case 2:  colorSeleccionado = colorGX;
				break;
				
				case 3:  colorSeleccionado = colorHX;
				break;
			}
			
			new AmbilWarnaDialog(this, colorSeleccionado, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					CambiarColor(_tipoFuncion, color);
				}
				
				@Override 
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			}).show();
		}
	    
		/**
		 * The spacing is the only required field: an empty or whitespace-only value shows the
		 * errorEspacio message and returns false. Blank offsets are filled with "0" in the text
		 * boxes themselves, so the filled value is visible to the user and gets saved on pause.
		 */
		private boolean Validar()
		{
			if(txtEspacio.getText().toString().trim().length() == 0)
			{
				MostraError(getResources().getString(R.string.errorEspacio));
				return false;
			}
			
			if(txtPosX.getText().toString().trim().length() == 0)
				txtPosX.setText("0");
			
			if(txtPosY.getText().toString().trim().length() == 0)
				txtPosY.setText("0");
			
			return true;
		}
		
	    /**
	     * Shows a modal alert titled with R.string.error; its OK button only dismisses it.
	     */
	    private void MostraError(String mensaje)
	    {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	builder.setTitle(getResources().getString(R.string.error));
	        builder.setMessage(mensaje);
	        
	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                    dialog.cancel();
	                }
	            });
	        builder.create().show();
	    	
	    }
		
	    
	    /**
	     * The request and result codes are ignored; only the returned data is used. A "tipo" that
	     * matches none of the three tags leaves every box unchanged.
	     */
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        if(data != null)
	        {
	    		String funcion = data.getStringExtra("funcion");
	    		String tipoLlamado = data.getStringExtra("tipo");
	    		
		    	if (tipoLlamado.equals("crearGraficaFX"))
		    		txtFX.setText(funcion);
		        
		    	else if (tipoLlamado.equals("crearGraficaGX"))
		    		txtGX.setText(funcion);
		    	
		    	else if (tipoLlamado.equals("crearGraficaHX"))
		    		txtHX.setText(funcion);
		        
	        }
	    }

	    
		/**
		 * Keys and types must match RecuperarParametros. commit() writes synchronously before
		 * returning.
		 */
		private void GuardarParametros()
		{
			SharedPreferences prefs = getSharedPreferences("Memorias", MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit(); 
			
			editor.putString("fx", txtFX.getText().toString());
			editor.putString("gx", txtGX.getText().toString());
			editor.putString("hx", txtHX.getText().toString());
			editor.putString("espacio", txtEspacio.getText().toString());
			editor.putString("posX", txtPosX.getText().toString());
			editor.putString("posY", txtPosY.getText().toString());
			editor.putInt("colorFX", colorFX);
			editor.putInt("colorGX", colorGX);
			editor.putInt("colorHX", colorHX);
			editor.putInt("tipoFondo", tipoFondo);
			
			editor.commit();
		}
		
		/**
		 * Loads each saved value, or a first-launch default when none is stored: "sin(x)" for
		 * f(x), empty g(x) and h(x), spacing "1", offsets "0", red for f(x), two fixed packed
		 * colors for g(x) and h(x), and background 1.
		 */
		private void RecuperarParametros()
		{
			SharedPreferences prefs = getSharedPreferences("Memorias", MODE_PRIVATE);
			
			//Valores por defecto
			txtFX.setText(prefs.getString("fx", "sin(x)"));
			txtGX.setText(prefs.getString("gx", ""));
			txtHX.setText(prefs.getString("hx", ""));
			txtEspacio.setText(prefs.getString("espacio", "1"));
			txtPosX.setText(prefs.getString("posX", "0"));
			txtPosY.setText(prefs.getString("posY", "0"));
			colorFX = prefs.getInt("colorFX", Color.RED);
			colorGX = prefs.getInt("colorGX", -12663808);
			colorHX = prefs.getInt("colorHX", -16389386);
			
			tipoFondo = prefs.getInt("tipoFondo", 1);			
		}
		
	    
	    /**
	     * Colors are applied here rather than in onCreate, so the labels are repainted from the
	     * fields each time the activity returns to the front. CambiarColor also writes the same
	     * value back into its field. A tipoFondo of 1 checks radio_Blanco; any other value checks
	     * radio_Negro.
	     */
	    @Override
	    protected void onResume() {
	        super.onResume();
	        
			CambiarColor(1, colorFX);
			CambiarColor(2, colorGX);
			CambiarColor(3, colorHX);
			
			if(tipoFondo == 1)
				radio_Blanco.setChecked(true);
			
			else
				radio_Negro.setChecked(true);
	    }
		
		@Override
		protected void onPause() {
			// Saving on every pause keeps the preferences current whenever another activity, such
			// as the calculator or the graph, comes to the front.
			GuardarParametros();
			super.onPause();
		}
	    
		@Override
		protected void onDestroy() {
			// Saves once more and then releases the ad view; destroy runs whether or not the ad
			// was ever attached.
			GuardarParametros();
	        adView.destroy();
			super.onDestroy();
		}
		
		
	    //***** FONDO *****
		private int tipoFondo;
		
		
		//***** COLOR *****
		private void CambiarColor(int tipoFuncion, int color)
		{
			// Setting both the background and the text of the swatch label to the color makes it
			// show as a solid block, and the function's caption is tinted to match; an index
			// outside 1 to 3 changes nothing.
			switch (tipoFuncion)
			{
    			case 1:	
    				colorFX = color;
    				lblColorFX.setBackgroundColor(colorFX);
    				lblColorFX.setTextColor(colorFX);
    				lblFX.setTextColor(colorFX);
		            break;

    			case 2:	
    				colorGX = color;
    				lblColorGX.setBackgroundColor(colorGX);
    				lblColorGX.setTextColor(colorGX);
    				lblGX.setTextColor(colorGX);
		            break;

    			case 3:	
    				colorHX = color;
    				lblColorHX.setBackgroundColor(colorHX);
    				lblColorHX.setTextColor(colorHX);
    				lblHX.setTextColor(colorHX);
		            break;

			}
		}
		
		
		//***** RADIOBUTTONS *****
		public void onRadioButtonClicked(View view) {
		    // Is the button now checked?
		    boolean checked = ((RadioButton) view).isChecked();

		    // Only a button that is now checked changes tipoFondo; an unchecked click keeps the
		    // previous value.
		    switch(view.getId()) {
		        case R.id.radio_Blanco:
		            if (checked)
		            {
		            	tipoFondo = 1;
		            }
		            break;

		        case R.id.radio_Negro:
		            if (checked)
		            {
		            	tipoFondo = 2;
		            }
		            break;
		            
		    }
		}
		
		
}
