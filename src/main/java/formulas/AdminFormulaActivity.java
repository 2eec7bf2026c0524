/*
 * Lets the user create a new formula or edit a stored one, and saves it through FormulasDataSource
 * as a tipo "2" row. onCreate reads the "codigo" extra: -1 means a new formula, and any other
 * value loads that row into the name and formula fields. The formula text is not typed here:
 * focusing its field opens CalculadoraActivity, and onActivityResult copies the "Operacion" extra
 * back. On save, getVariables derives the variable list from the text after '=', and Validar
 * checks it and the name. The data source is then opened, written and closed.
 */
package formulas;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import your.principal.namespace.CalculadoraActivity;
import your.principal.namespace.Formula;
import your.principal.namespace.Parseador;
import your.principal.namespace.R;

public class AdminFormulaActivity extends Activity {
	/**
	 * Opened only around each read or write and closed straight after, both in onCreate and in the
	 * save handler.
	 */
	FormulasDataSource datasource;
	EditText txtFormula;
	/**
	 * Code of the formula being edited, or -1 for a new one; without extras it keeps the int
	 * default 0, so saving calls updateFormula with code 0.
	 */
	int _codigo;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_admin_formulas);

		datasource = new FormulasDataSource(this);

		Button btnGuardar = (Button) findViewById(R.id.btnGuardar);
		Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
		final EditText txtNombre = (EditText) findViewById(R.id.txtNombre);
		txtFormula = (EditText) findViewById(R.id.txtFormula);

		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
			_codigo = extras.getInt("codigo");
			if(_codigo!=-1)
			{
				datasource.open();
				Formula f;
				try
				{
					// The lookup passes the device language, so getTitulo gives the Spanish title
					// for "es" and the English one otherwise.
					f = datasource.ObtenerFormula(_codigo, Locale.getDefault().getLanguage());
					txtNombre.setText(f.getTitulo());
					txtFormula.setText(f.GetFormula1());
				}
				catch (Exception e)
				{
					datasource.close();
					finish();
				}
				datasource.close();
				setTitle(R.string.editarFormula);
			}
			else
			{
				setTitle(getResources().getString(R.string.crearFormula));
			}
		}

		// Moving focus to the name field first lets this field gain focus again later, so each tap
		// reopens the calculator with the current text.
		txtFormula.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
        		{
					txtNombre.requestFocus();
					Intent intento = new Intent (AdminFormulaActivity.this, CalculadoraActivity.class);
					intento.putExtra("tipo", "crearFormula");
					intento.putExtra("formula", txtFormula.getText().toString());
					startActivityForResult(intento, 0);
        		}
			}
		});

		btnGuardar.setOnClickListener
		(
				new View.OnClickListener() 
				{
					public void onClick(View arg0) 
					{
						Formula formula= new Formula();

						formula.SetCodigo(_codigo);
						formula.SetTituloEN(txtNombre.getText().toString());
						formula.SetTituloES(txtNombre.getText().toString());
						formula.SetFormula1(txtFormula.getText().toString());
						formula.SetFormula2("");
						formula.SetPresentacion(txtFormula.getText().toString());
						formula.SetVariables(getVariables(formula.GetFormula1()));
						formula.SetTipo("2");
						
						if (Validar(formula))
						{
							datasource.open();
							try
							{
								// A code of -1 lets createFormula assign the next free code; any
								// other value rewrites the row with that code.
								if (formula.getCodigo()==-1)
						        {
						        	datasource.createFormula(formula);
						        }
						        else
						        {
						        	formula.SetCodigo(_codigo);
						        	datasource.updateFormula(formula);
						        }
							}
							catch(Exception e)
							{
								datasource.close();
								finish();
							}
							datasource.close();
							finish();
						}
					}
				}
		);

		btnCancelar.setOnClickListener
		(
				new View.OnClickListener() 
				{
					public void onClick(View arg0) 
					{
						finish();
					}
				}
		);
	}

	private boolean Validar(Formula formula)
	{
		// getVariables returns "-1" when the text has no '=' and "" when it finds no variable or
		// meets an unrecognized token.
		if (formula.GetVariables().equals("-1"))
		{
			MostraError(getResources().getString(R.string.digiteigual));
			return false;
		}
		
		if (formula.GetVariables().equals(""))
		{
			MostraError(getResources().getString(R.string.digitevariable));
			return false;
		}
		
		if (formula.getTituloEN().trim().length() == 0)
		{
			MostraError(getResources().getString(R.string.digitenombre));
			return false;
		}
		
		return true;
	}
	
	private void MostraError(String mensaje)
	{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);

		dlgAlert.setTitle(getResources().getString(R.string.error));
		dlgAlert.setMessage(mensaje); 

		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{   
				dialog.cancel();
			}
		});

		dlgAlert.create().show(); 		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// data is null when the calculator finishes without a result intent, and the field then
		// keeps its text.
		if (data!=null)
		{
			String operacion = data.getStringExtra("Operacion");
			
			txtFormula.setText(operacion);
		}
	}
	
	/**
	 * Scans the part after the first '=' greedily, trying token lengths 6 down to 1 at each
	 * position and taking the first substring found in funciones[length-1], so funciones must hold
	 * at least six entries. Single lowercase letters are collected once each, comma-separated; if
	 * every character matched as a one-character token, "y=a*x+a" would give "a,x".
	 */
	private String getVariables(String formula)
	{
		String variables="";  
		Parseador parseador = new Parseador();
		String[] funciones = parseador.getFunciones();
		int posicionIgual = formula.indexOf("=");
		
		if (posicionIgual == -1) return "-1";
		else formula = formula.substring(posicionIgual+1, formula.length());
		
		int posicion = 0;

		while (posicion < formula.length())
		{
			int longitud = 0;
			byte i = 6;

			while (longitud == 0 && i > 0) 
			{
				if (posicion + i <= formula.length())
				{
					if (funciones[i - 1].indexOf(formula.substring(posicion, posicion + i)) != -1) longitud = i;
				}
				i--;
			}

			String palabra = formula.substring(posicion, posicion + longitud);

			// Returning on an unmatched token also ends the scan, because a length of 0 would
			// never advance posicion.
			if (longitud == 0) return ""; 
			else if (longitud == 1) 
				if ("a b c d e f g h i j k l m n o p q r s t u v w x y z".indexOf(palabra)!= -1)
					if (variables.indexOf(palabra)==-1)
				{
					if (variables.length()==0) variables = variables + palabra;
					else variables =  variables + "," + palabra;
				}

			posicion = posicion + longitud;
		}
		return variables;
	}
}
