/*
 * Implements the calculator keypad screen, which keeps one expression in lblOperacion and
 * evaluates it on demand. Each key handler picks a token from the Shift and Hyp toggles, the
 * number base, letter mode and the entry mode read from the launching intent in VerificarEstado,
 * and passes it to AgregarOperacion, which inserts it at the cursor. The = key sends the text
 * through Igual to Parseador, stores the answer under "ans" in the "Memorias" preferences, and
 * pushes the result and the expression onto two stacks capped at ten. Those stacks are saved to
 * preferences and copied into the two HistoriaFragment pages of the ViewPager. estadoOperacion
 * ties the steps together, and onActivityCreated must bind the views and stacks before any handler
 * or onResume uses them.
 */
package your.principal.namespace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.InterstitialAd;

import graficas.GraficaParametrosActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

public class CalculadoraFragment  extends Fragment{
	/**
	 * Input state: 0 while editing, 1 once a result or a formula question is shown (the next key
	 * then clears the field or continues from "ans"), and 2 after Igual caught an evaluation
	 * error.
	 */
	private int estadoOperacion = 0;
	private boolean shift =false;
	private boolean hyp = false;
	/**
	 * Angle mode passed to Parseador on each evaluation: 1 DEG, 2 RAD, 3 GRAD, as labelled by
	 * setMode and cycled by btnMode.
	 */
	private int mode=1;
	/**
	 * Caps both history stacks at ten entries and bounds the preference keys "ans0".."ans9" and
	 * "ope0".."ope9" that ObtenerPilaMemoria reads back.
	 */
	private final int _numeroMemorias =10;
	/**
	 * Ten stored memory values loaded by ObtenerMemorias from keys "M_a= " to "M_j= ", each
	 * defaulting to "0", and handed to every Parseador that Igual creates.
	 */
	private Object[] _memorias;
	/**
	 * Current number base: 2, 8, 10 or 16. Most scientific keys check for 10 and fall back to hex
	 * digits or nothing in other bases.
	 */
	private int _sistema_base;
	/**
	 * Decimal places used by redondeo, and the maximum fraction digits when a result is formatted
	 * with grouping. onResume loads it from "lstRedondear", which defaults to 9.
	 */
	private int _redondear;
	private boolean _vibrar;
	/**
	 * The "tipo" extra of the launching intent. In graph-entry mode the = key returns it together
	 * with the typed function.
	 */
	private String _tipo = "";
	/**
	 * Set by VerificarEstado when the screen was opened to type a formula. It makes = return the
	 * text to the caller, makes btnMode toggle letters, and makes M1 type "=".
	 */
	private boolean _crearFormula = false;
	/**
	 * Set by VerificarEstado for the three graph-entry types. It makes = return the text as
	 * "funcion" and makes btnMode type "x".
	 */
	private boolean _crearGrafica = false;
	/**
	 * Letter mode, flipped by CambiarLetras. While it is on, most keys type a letter a–z, and
	 * AgregarOperacion turns it back off after one letter.
	 */
	private boolean _letras = false;
	/**
	 * Set when a picker returns a value through onActivityResult. The following VerificarEstado
	 * then keeps the inserted text instead of reloading the intent's formula over it.
	 */
	private boolean _HayConstante = false;
	/**
	 * True while a stored formula is being filled in one variable at a time. BorrarTodo clears it,
	 * and onResume clears it again if no formula was chosen.
	 */
	private boolean _esformula;
	/**
	 * Built in onResume from the "MemoriaFormulas" preferences. The = and back handlers only use
	 * it while _esformula is true.
	 */
	private Formula formula;
	private boolean _separador_miles;
	private boolean _base_n;
	/**
	 * Result strings, newest on top, mirrored to keys "ans0".. and to the result history page.
	 */
	Stack PilaMemoria;
	/**
	 * Expression strings in the same order as PilaMemoria, mirrored to keys "ope0".. and to the
	 * operation history page.
	 */
	Stack PilaOperaciones;

	/**
	 * Shown on an AC press only while a formula is active and the ad reports it is loaded. A null
	 * value is tolerated.
	 */
	protected InterstitialAd mInterstitialAd;

	Activity activity;
	Context context;
	Vibrator v;
	ViewPager viewPager;
	EditText lblOperacion ;
	TextView lblIndice ;
	Button btnIgual;
	TextView lblResultado;
	Button btnAns;
	Button btnExp;
	Button btnPunto;
	Button btnCero;
	Button btnMas;
	Button btnMenos;
	Button btnTres;
	Button btnDos;
	Button btnUno;
	Button btnDivicion;
	Button btnPor;
	Button btnSeis;
	Button btnCinco;
	Button btnCuatro;
	Button btnNueve;
	Button btnOcho;
	Button btnSiete;
	Button btnCuadrado;
	Button btnPow;
	Button btnCierra;
	Button btnAbre;
	Button btnTan;
	Button btnCos;
	Button btnSen;
	Button btnFact;
	ToggleButton btnHyp;
	Button btnLn;
	Button btnLog;
	Button btnSqrt;
	Button btnPi;
	Button btnM1;
	Button btnMode;
	ToggleButton btnShift;
	TextView lblShift;
	TextView lblHyp;
	View view;
	/**
	 * History pages found by their pager tag in onActivityCreated: position 0 holds operations and
	 * position 2 holds results. setHistoriaFragment writes into them.
	 */
	HistoriaFragment historiaOperaciones;
	HistoriaFragment historiaResultados;
	List<String> itemsHistoria;
	TextView lblEsFormula;
	TextView lblDec;
	TextView lblHex;
	TextView lblOct;
	TextView lblBin;
	TextView lblSen;
	TextView lblCos;
	TextView lblTan;




	/**
	 * Relabels and enables keys for a base. In base 16 the six top keys become the digits A–F, log
	 * and ln become the parentheses, and E, point and mode are disabled. Base 8 also disables the
	 * A–F keys and 9. Base 2 additionally disables 2 through 8. The view must already exist,
	 * because getView() is used here.
	 */
	public void setSistemaBase(int _sistemaBase) {
		this._sistema_base = _sistemaBase;
		TextView lblSistemaBase =(TextView)getView().findViewById(R.id.lblSistemaBase);
		// Everything is enabled first, so switching from a narrow base such as binary to a wider
		// one does not leave keys disabled.
		btnHyp.setEnabled(true);
		btnSen.setEnabled(true);
		btnCos.setEnabled(true);
		btnTan.setEnabled(true);
		btnAbre.setEnabled(true);
		btnCierra.setEnabled(true);
		btnDos.setEnabled(true);
		btnTres.setEnabled(true);
		btnCuatro.setEnabled(true);
		btnCinco.setEnabled(true);
		btnSeis.setEnabled(true);
		btnSiete.setEnabled(true);
		btnOcho.setEnabled(true);
		btnNueve.setEnabled(true);
		btnExp.setEnabled(true);
		btnPunto.setEnabled(true);
		btnMode.setEnabled(true);
		if(_sistemaBase==10){
			lblSistemaBase.setText("DEC");
			btnHyp.setTextOn("Hyp");
			btnHyp.setTextOff("Hyp");
			btnSen.setText("sin");
			btnCos.setText("cos");
			btnTan.setText("tan");
			btnAbre.setText("(");
			btnCierra.setText(")");
			btnLog.setText("log");
			btnLn.setText("ln");
		}else{
			btnHyp.setTextOn("A");
			btnHyp.setTextOff("A");
			btnSen.setText("B");
			btnCos.setText("C");
			btnTan.setText("D");
			btnAbre.setText("E");
			btnCierra.setText("F");
			btnLog.setText("(");
			btnLn.setText(")");
			btnExp.setEnabled(false);
			btnPunto.setEnabled(false);
			btnMode.setEnabled(false);
			// Octal and binary have no letter digits, so the six keys that carry A–F in hex are
			// switched off.
			if (_sistemaBase==2||_sistemaBase==8){
				btnHyp.setEnabled(false);
				btnSen.setEnabled(false);
				btnCos.setEnabled(false);
				btnTan.setEnabled(false);
				btnAbre.setEnabled(false);
				btnCierra.setEnabled(false);
			}
			if (_sistemaBase==2){
				lblSistemaBase.setText("BIN");
				btnDos.setEnabled(false);
				btnTres.setEnabled(false);
				btnCuatro.setEnabled(false);
				btnCinco.setEnabled(false);
				btnSeis.setEnabled(false);
				btnSiete.setEnabled(false);
				btnOcho.setEnabled(false);
				btnNueve.setEnabled(false);
			}else if (_sistemaBase==8){
				lblSistemaBase.setText("OCT");
				btnNueve.setEnabled(false);
			}else if (_sistemaBase==16){
				lblSistemaBase.setText("HEX");
			}
		}
	}

	/**
	 * Swaps the labels of 26 keys between their normal captions and the letters a–z. Switching
	 * back also calls setMensajeHyp, so the trig keys show sinh/cosh/tanh again if Hyp is still
	 * checked.
	 */
	private  void CambiarLetras(){
		if (_letras){
			_letras = false;
			btnSqrt.setText(R.string.sqrt);
			btnPow.setText(R.string.pow);
			btnCuadrado.setText(R.string.cuadrado);
			btnFact.setText("!");
			btnLog.setText("log");
			btnLn.setText("Ln");
			btnHyp.setText("Hyp");
			btnSen.setText("sin");
			btnCos.setText("cos");
			btnTan.setText("tan");
			btnAbre.setText("(");
			btnCierra.setText(")");
			btnSiete.setText("7");
			btnOcho.setText("8");
			btnNueve.setText("9");
			btnCuatro.setText("4");
			btnCinco.setText("5");
			btnSeis.setText("6");
			btnPor.setText("x");
			btnDivicion.setText("/");
			btnUno.setText("1");
			btnDos.setText("2");
			btnTres.setText("3");
			btnMas.setText("+");
			btnMenos.setText("-");
			btnCero.setText("0");
			setMensajeHyp();
		}else{
			_letras = true;
			btnSqrt.setText("a");
			btnPow.setText("b");
			btnCuadrado.setText("c");
			btnFact.setText("d");
			btnLog.setText("e");
			btnLn.setText("f");
			btnHyp.setText("g");
			btnSen.setText("h");
			btnCos.setText("i");
			btnTan.setText("j");
			btnAbre.setText("k");
			btnCierra.setText("l");
			btnSiete.setText("m");
			btnOcho.setText("n");
			btnNueve.setText("o");
			btnCuatro.setText("p");
			btnCinco.setText("q");
			btnSeis.setText("r");
			btnPor.setText("s");
			btnDivicion.setText("t");
			btnUno.setText("u");
			btnDos.setText("v");
			btnTres.setText("w");
			btnMas.setText("x");
			btnMenos.setText("y");
			btnCero.setText("z");
		}

	}

	/**
	 * Relabels keys for formula entry: = reads "OK" and returns the text, btnMode reads "abc" and
	 * toggles letters, and M1 types "=".
	 */
	public void setCrearFormula() {
		btnIgual.setText("OK");
		btnIgual.setTextColor(Color.RED);
		btnMode.setText("abc");
		btnMode.setTextColor(Color.RED);
		btnM1.setText("=");
	}

	/**
	 * Relabels keys for graph entry: = reads "OK" and returns the function, and btnMode types the
	 * variable "x".
	 */
	public void setCrearGrafica() {
		btnIgual.setText("OK");
		btnIgual.setTextColor(Color.RED);
		btnMode.setText("x");
		btnMode.setTextColor(Color.RED);
	}

	public boolean getLetras(){
		return this._letras;
	}

	public int getSistemaBase() {
		return _sistema_base;
	}

	public void setRedondear(int _redondear) {
		this._redondear = _redondear;
	}

	public int getRedondear() {
		return _redondear;
	}

	public void setVibrar(boolean _vibrar) {
		this._vibrar = _vibrar;
	}

	public boolean getVibrar() {
		return _vibrar;
	}

	/**
	 * Also shows or clears the "F" indicator, so the label always matches the flag.
	 */
	public void setEsFormula(boolean _esformula) {
		this._esformula = _esformula;
		if(_esformula) {
			lblEsFormula.setText("F");
		}else{
			lblEsFormula.setText("");
		}

	}

	public boolean getEsFormula() {
		return _esformula;
	}

	public void setSeparadorMiles(boolean _separador_miles) {
		this._separador_miles = _separador_miles;
	}

	public boolean getSeparadorMiles() {
		return _separador_miles;
	}

	public boolean getCrearFormula() {
		return _crearFormula;
	}


	/**
	 * Shows or blanks the four base captions. When this is off, the operator keys' shift and
	 * long-press base switching does nothing, because each of those handlers checks getBase_N
	 * first.
	 */
	public void setBase_N(boolean _base_n) {
		this._base_n = _base_n;
		if (_base_n){
			lblHex.setText("HEX");
			lblDec.setText("DEC");
			lblBin.setText("BIN");
			lblOct.setText("OCT");
		}else{
			lblHex.setText("");
			lblDec.setText("");
			lblBin.setText("");
			lblOct.setText("");
		}
	}

	public boolean getBase_N() {
		return _base_n;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without this the fragment would not be offered the options menu, and onCreateOptionsMenu
		// would never run.
		this.setHasOptionsMenu(true);
		return inflater.inflate(R.layout.main, container, false);
	}

	/**
	 * Binds every view, loads the history stacks and installs all key listeners. The listeners
	 * read the fields set here, so nothing else may use them before this runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view =getView();

		activity = getActivity();
		context = activity.getApplicationContext();

		// The stacks must exist before ObtenerPilaMemoria runs, because it starts by clearing
		// them.
		PilaMemoria =new Stack();
		PilaOperaciones = new Stack();
		// Read now, so the history pages, which fill themselves from these stacks when their
		// views are made, keep their entries when the screen turns.
		ObtenerPilaMemoria();
		v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		lblOperacion = (EditText) view.findViewById(R.id.lblOperacion);
		lblResultado = (TextView) view.findViewById(R.id.lblResultado);
		lblIndice =(TextView) view.findViewById(R.id.lblIndice);
		btnIgual = (Button) view.findViewById(R.id.btnIgual);
		btnAns = (Button) view.findViewById(R.id.btnAns);
		btnExp = (Button) view.findViewById(R.id.btnExp);
		btnPunto = (Button) view.findViewById(R.id.btnPunto);
		btnCero = (Button) view.findViewById(R.id.btnCero);
		btnMenos = (Button) view.findViewById(R.id.btnMenos);
		btnMas = (Button) view.findViewById(R.id.btnMas);
		btnTres = (Button) view.findViewById(R.id.btnTres);
		btnDos = (Button) view.findViewById(R.id.btnDos);
		btnUno = (Button) view.findViewById(R.id.btnUno);
		btnDivicion = (Button) view.findViewById(R.id.btnDivicion);
		btnPor = (Button) view.findViewById(R.id.btnPor);
		btnSeis = (Button) view.findViewById(R.id.btnSeis);
		btnCinco = (Button) view.findViewById(R.id.btnCinco);
		btnCuatro = (Button) view.findViewById(R.id.btnCuatro);
		Button btnAc = (Button) view.findViewById(R.id.btnAc);
		Button btnDel = (Button) view.findViewById(R.id.btnDel);
		btnNueve = (Button) view.findViewById(R.id.btnNueve);
		btnOcho = (Button) view.findViewById(R.id.btnOcho);
		btnSiete = (Button) view.findViewById(R.id.btnSiete);
		btnCuadrado = (Button) view.findViewById(R.id.btncuadrado);
		btnPow = (Button) view.findViewById(R.id.btnPow);
		btnCierra = (Button) view.findViewById(R.id.btnCierra);
		btnAbre = (Button) view.findViewById(R.id.btnAbre);
		btnTan = (Button) view.findViewById(R.id.btnTan);
		btnCos = (Button) view.findViewById(R.id.btnCos);
		btnSen = (Button) view.findViewById(R.id.btnSen);
		btnHyp = (ToggleButton) view.findViewById(R.id.btnHyp);
		btnFact = (Button) view.findViewById(R.id.btnFact);
		btnLn = (Button) view.findViewById(R.id.btnLn);
		btnLog = (Button) view.findViewById(R.id.btnlog);
		btnSqrt = (Button) view.findViewById(R.id.btnSqrt);
		btnPi = (Button) view.findViewById(R.id.btnPi);
		Button btnRegresar = (Button) view.findViewById(R.id.btnRegresar);
		btnM1 = (Button) view.findViewById(R.id.btnM1);
		Button btnSiguiente = (Button) view.findViewById(R.id.btnSiguiente);
		btnMode = (Button) view.findViewById(R.id.btnMode);
		btnShift = (ToggleButton) view.findViewById(R.id.btnShift);
		lblShift =(TextView) view.findViewById(R.id.lblShift);
		lblHyp =(TextView) view.findViewById(R.id.lblHyp);
		lblEsFormula =(TextView) view.findViewById(R.id.lblEsFormula);
		lblDec = (TextView) view.findViewById(R.id.lblDec);
		lblHex = (TextView) view.findViewById(R.id.lblHex);
		lblBin = (TextView) view.findViewById(R.id.lblBin);
		lblOct = (TextView) view.findViewById(R.id.lblOct);
		lblSen = (TextView) view.findViewById(R.id.lblSen);
		lblCos = (TextView) view.findViewById(R.id.lblCos);
		lblTan = (TextView) view.findViewById(R.id.lblTan);
		lblOperacion.setCursorVisible(true);
		// The soft keyboard stays hidden, so text is entered only through the on-screen keys.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
		// "android:switcher:<pager id>:<position>" is the tag that FragmentPagerAdapter gives its
		// pages. Both pages are looked up once here, and later history updates go to whatever
		// pages existed at this point.
		historiaResultados = (HistoriaFragment) getActivity().getSupportFragmentManager().findFragmentByTag( "android:switcher:" + R.id.pager + ":" + 2 );
		historiaOperaciones = (HistoriaFragment) getActivity().getSupportFragmentManager().findFragmentByTag( "android:switcher:" + R.id.pager + ":" + 0 );

        // Only the landscape layout has the graph button, so it is looked up and wired only in
        // that orientation.
        int rot = getResources().getConfiguration().orientation;
		if (rot == Configuration.ORIENTATION_LANDSCAPE){
		Button btnGrap =(Button)view.findViewById(R.id.btnGrap);
		btnGrap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AbrirGraficas();
			}});
		}


		// Tapping the expression only moves the cursor. Any keyboard that appears is hidden again
		// at once.
		lblOperacion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(lblOperacion.getWindowToken(), 0);
			}
		});

		// Long press on M1 opens the memory list in "obtener" mode. The picked value comes back
		// through onActivityResult and is inserted there. This works only in base 10.
		btnM1.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
            	Vibrar();
            	if (getSistemaBase()==10) {
					Intent i = new Intent(context, MemoriasActivity.class);
					i.putExtra("tipo", "obtener");
					startActivityForResult(i, 0);
					limpiarShiftHyp();
				}else{
					Toast.makeText(context, "Not - BASE IN ",  Toast.LENGTH_SHORT).show();
				}
				return true;
            }
        });
		// Tap on M1: in formula-entry mode it types "=". With Shift it does the same as the long
		// press. Otherwise it opens the formula picker.
		btnM1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getCrearFormula()) {
					AgregarOperacion("=", 1);
				} else if (btnShift.isChecked()) {
					Vibrar();
					if (getSistemaBase()==10) {
						Intent i = new Intent(context, MemoriasActivity.class);
						i.putExtra("tipo", "obtener");
						startActivityForResult(i, 0);
						limpiarShiftHyp();
					}else{
						Toast.makeText(context, "Not - BASE IN ",  Toast.LENGTH_SHORT).show();
					}
				} else {
					Vibrar();
					AbrirFormulas();
				}
			}
		});
		// Every digit key follows the same pattern. A long press, or a tap with Shift in base 10,
		// inserts an alternate symbol. In letter mode the tap inserts a letter with type 4.
		// Otherwise the digit is inserted with type 1, so after a shown result a new expression
		// starts.
		btnUno.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("π",1);
				}
				return true;
            }
        });
		btnUno.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("π",1);
				}else if (getLetras()){
					AgregarOperacion("u",4);
				}else{
					AgregarOperacion("1",1);
				}
			}
		});

		btnDos.setOnLongClickListener(new OnLongClickListener() {
	            public boolean onLongClick(View v) {
					if (getSistemaBase()==10) {
						AgregarOperacion("[f]", 1);
					}
					return true;
	            }
	        });
		btnDos.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("[f]", 1);
				}else if (getLetras()){
					AgregarOperacion("v",4);
				}else{
					AgregarOperacion("2",1);
				}
			}
		});

		btnTres.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("[c]", 1);
				}
				return true;
            }
        });

		btnTres.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("[c]", 1);
				}else if (getLetras()){
					AgregarOperacion("w",4);
				}else{
					AgregarOperacion("3",1);
				}
			}
		});
		// Key 4 inserts "Na" as its Shift or long-press alternate, with the same precedence as the
		// other digit keys.
		btnCuatro.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("Na", 1);
				}
				return true;
            }
        });
		btnCuatro.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("Na", 1);
				}else if (getLetras()){
					AgregarOperacion("p",4);
				}else{
					AgregarOperacion("4",1);
				}
			}
		});
		btnCinco.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("Me", 1);
				}
				return true;
            }
        });
		btnCinco.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("Me", 1);
				}else if (getLetras()){
					AgregarOperacion("q",4);
				}else{
					AgregarOperacion("5",1);
				}
			}
		});
		btnSeis.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("Mp", 1);
				}
				return true;
            }
        });
		btnSeis.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("Mp", 1);
				}else if (getLetras()){
					AgregarOperacion("r",4);
				}else{
					AgregarOperacion("6",1);
				}
			}
		});
		btnSiete.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("G", 1);
				}
				return true;
            }
        });
		btnSiete.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("G",1);
				}else if (getLetras()){
					AgregarOperacion("m",4);
				}else{
					AgregarOperacion("7",1);
				}
			}
		});
		btnOcho.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("[g]", 1);
				}
				return true;
            }
        });
		btnOcho.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("[g]", 1);
				}else if (getLetras()){
					AgregarOperacion("n",4);
				}else{
					AgregarOperacion("8",1);
				}
			}
		});
		btnNueve.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("[h]", 1);
				}
				return true;
            }
        });
		btnNueve.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("[h]",1);
				}else if (getLetras()){
					AgregarOperacion("o",4);
				}else{
					AgregarOperacion("9",1);
				}
			}
		});
		btnCero.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("round(", 1);
				}
				return true;
            }
        });
		// Unlike the other digits, key 0 checks only Shift on a tap, so Shift+0 inserts "round("
		// in any base where the key is enabled.
		btnCero.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					AgregarOperacion("round(",1);
				}else if (getLetras()){
					AgregarOperacion("z",4);
				}else{
					AgregarOperacion("0",1);
				}
			}
		});

		// Long press on the point key opens the constants list, but only in base 10. In other
		// bases setSistemaBase disables this key.
		btnPunto.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10){
					AbrirConstantes();
				}
				return true;
            }
        });
		// A tap with Shift opens the constants list. AbrirConstantes itself refuses outside base
		// 10.
		btnPunto.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					AbrirConstantes();
				}else{
					AgregarOperacion(".",1);
				}
			}
		});


		btnCierra.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("nPr", 1);
				}
				return true;
            }
        });
		// In base 16 this key is the digit F. In base 10, Shift gives nPr and letter mode gives
		// "l". Bases 2 and 8 never reach here, because the key is disabled there.
		btnCierra.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getSistemaBase()==10){
					if (btnShift.isChecked()) {
						AgregarOperacion("nPr",1);
					}else if (getLetras()){
						AgregarOperacion("l",4);
					}else{
						AgregarOperacion(")",1);
					}
				}else if (getSistemaBase()==16){
					AgregarOperacion("F",1);
				}
			}
		});

		btnAbre.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("nCr", 1);
				}
				return true;
            }
        });
		// In base 16 this key is the digit E. In base 10, Shift gives nCr and letter mode gives
		// "k".
		btnAbre.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getSistemaBase()==10) {
					if (btnShift.isChecked()) {
						AgregarOperacion("nCr",1);
					}else if (getLetras()){
						AgregarOperacion("k",4);
					}else{
						AgregarOperacion("(",1);
					}
				}else if (getSistemaBase()==16){
					AgregarOperacion("E",1);
				}
			}
		});
		btnPow.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
            	AgregarOperacion("ⁿ√", 1);
				return true;
            }
        });
		// Power uses type 2, so right after a result the expression continues from the answer, for
		// example "ans^". Shift inserts the n-th root symbol instead.
		btnPow.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					AgregarOperacion("ⁿ√",1);
				}else if (getLetras()){
					AgregarOperacion("b",4);
				}else{
					AgregarOperacion("^",2);
				}
			}
		});
		// Because the expression is parsed in the current base, binary writes the exponents in
		// binary: "^10" squares and "^11" cubes.
		btnCuadrado.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==2){
					AgregarOperacion("^11",2);
				}else{
					AgregarOperacion("^3",2);
				}
				return true;
            }
        });
		// A tap with Shift cubes, a tap in base 2 squares with "^10", letter mode types "c", and
		// otherwise "^2" is inserted with type 2.
		btnCuadrado.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					if (getSistemaBase()==2){
						AgregarOperacion("^11",2);
					}else{
						AgregarOperacion("^3",2);
					}
				}else if (getSistemaBase()==2){
					AgregarOperacion("^10",2);
				}else if (getLetras()){
					AgregarOperacion("c",4);
				}else{
					AgregarOperacion("^2",2);
				}
			}
		});
		// Long press opens the memory list in "guardar" mode to store a value. It is blocked
		// during formula entry and outside base 10, and no result is expected back.
		btnPi.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (!getCrearFormula()) {
					if (getSistemaBase() == 10) {
						Intent i = new Intent(context, MemoriasActivity.class);
						i.putExtra("tipo", "guardar");
						startActivity(i);
						limpiarShiftHyp();
					} else {
						Toast.makeText(context, "Not - BASE IN ", Toast.LENGTH_SHORT).show();
					}
				}
				return true;
            }
        });
		// A plain tap inserts "-" with type 1, so after a result it starts a new expression, for
		// example a negative number. The minus operator key instead uses "–" with type 2.
		btnPi.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if ((btnShift.isChecked())&&(!getCrearFormula())) {
					if (getSistemaBase()==10) {
						Intent i = new Intent(context, MemoriasActivity.class);
						i.putExtra("tipo", "guardar");
						startActivity(i);
						limpiarShiftHyp();
					}else{
						Toast.makeText(context, "Not - BASE IN ",  Toast.LENGTH_SHORT).show();
					}
				}else{
					AgregarOperacion("-",1);
				}
			}
		});
		// Cube root, written "11ⁿ√" in base 2 so the root index is read as three.
		btnSqrt.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==2){
					AgregarOperacion("11ⁿ√", 1);
				}else{
					AgregarOperacion("3ⁿ√", 1);
				}
				return true;
            }
        });
		btnSqrt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					if (getSistemaBase()==2){
						AgregarOperacion("11ⁿ√", 1);
					}else{
						AgregarOperacion("3ⁿ√", 1);
					}
				}else if (getLetras()){
					AgregarOperacion("a",4);
				}else{
					AgregarOperacion("√(", 1);
				}
			}
		});
		btnFact.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("abs(", 1);
				}
				return true;
            }
        });
		btnFact.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					AgregarOperacion("abs(", 1);
				}else if (getLetras()){
					AgregarOperacion("d",4);
				}else{
					AgregarOperacion("fact(", 1);
				}
			}
		});

		// Long press inserts "10^" as a power with type 2, so a shown result continues as
		// "ans10^".
		btnLog.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("10^", 2);
				}
				return true;
            }
        });

		// Outside base 10 this key carries "(", matching the label set by setSistemaBase.
		btnLog.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getSistemaBase()==10) {
					if (btnShift.isChecked()) {
						AgregarOperacion("10^", 2);
					}else if (getLetras()){
						AgregarOperacion("e",4);
					}else{
						AgregarOperacion("log(", 1);
					}
				}else{
				AgregarOperacion("(", 1);
				}
			}
		});
		btnLn.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					AgregarOperacion("ė", 1);
				}
				return true;
            }
        });
		// Outside base 10 this key carries ")". In base 10 Shift inserts "ė".
		btnLn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getSistemaBase()==10) {
					if (btnShift.isChecked()) {
						AgregarOperacion("ė", 1);
					}else if (getLetras()){
						AgregarOperacion("f",4);
					}else{
						AgregarOperacion("ln(", 1);
					}
				}else{
					AgregarOperacion(")", 1);
				}
			}
		});
		// Long press, or Shift with a tap, on the four operators switches base: + to octal, – to
		// binary, × to decimal, ÷ to hex. It works only when base-N display is enabled.
		btnMas.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getBase_N()) {
					EstablecerSistemaBase(8);
				}
				return true;
            }
        });
		// In formula mode the operator is inserted with type 1, so a "+" typed as a variable's
		// answer does not pick up "ans" in front. Elsewhere type 2 makes "ans+" after a result.
		btnMas.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					if (getBase_N()) {
						EstablecerSistemaBase(8);
					}
				}else if (getLetras()){
					AgregarOperacion("x",4);
				}else if (getEsFormula()){
					AgregarOperacion("+", 1);
				}else{
					AgregarOperacion("+", 2);
				}
			}
		});
		btnMenos.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getBase_N()) {
					EstablecerSistemaBase(2);
				}
				return true;
            }
        });
		// The subtraction operator is inserted as "–" (en dash), which is distinct from the "-"
		// typed by btnPi.
		btnMenos.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					if (getBase_N()) {
						EstablecerSistemaBase(2);
					}
				}else if (getLetras()){
					AgregarOperacion("y",4);
				}else if (getEsFormula()){
					AgregarOperacion("–", 1);
				}else{
					AgregarOperacion("–", 2);
				}
			}
		});
		btnPor.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getBase_N()) {
					EstablecerSistemaBase(10);
				}
				return true;
            }
        });
		btnPor.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					if (getBase_N()) {
						EstablecerSistemaBase(10);
					}
				}else if (getLetras()){
					AgregarOperacion("s",4);
				}else if (getEsFormula()){
					AgregarOperacion("*",1);
				}else{
					AgregarOperacion("*", 2);
				}
			}
		});
		btnDivicion.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getBase_N()) {
					EstablecerSistemaBase(16);
				}
				return true;
            }
        });
		btnDivicion.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					if (getBase_N()) {
						EstablecerSistemaBase(16);
					}
				}else if (getLetras()){
					AgregarOperacion("t",4);
				}else if (getEsFormula()){
					AgregarOperacion("/", 1);
				}else{
					AgregarOperacion("/", 2);
				}
			}
		});
		// Deletes one token before the cursor; see Del.
		btnDel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Del();
			}


			});
		// Long press on AC opens the options menu and clears Shift and Hyp.
		btnAc.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
            	Vibrar();
            	limpiarShiftHyp();
				activity.openOptionsMenu();
				setHasOptionsMenu(true);
				return true;
            }});
		// A tap with Shift opens the menu. A plain tap clears everything, which also leaves
		// formula mode, after possibly showing the ad when a formula was active.
		btnAc.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Vibrar();
				if (btnShift.isChecked()) {
					activity.openOptionsMenu();
					setHasOptionsMenu(true);
					limpiarShiftHyp();
				}
				else{
					if ((getEsFormula())&&(mInterstitialAd!=null)&&(mInterstitialAd.isLoaded())) {
						mInterstitialAd.show();
					}
					BorrarTodo();
				}
		}});

		// The ToggleButton has already flipped its checked state when this runs. In base 10 the
		// tap only refreshes the trig labels, and ShiftHyp reads the new state on the next trig
		// key. In base 16 it types the digit A.
		btnHyp.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Vibrar();
				if (getSistemaBase()==16) {
					AgregarOperacion("A",1);
				}else if (getSistemaBase()==10) {
					if (getLetras()) {
						AgregarOperacion("g",4);
					} else {
						setMensajeHyp();
					}
				}
			}
		});

		// Long press on a trig key gives the inverse when no toggle is set (code 1), and the
		// inverse hyperbolic when only Hyp is set (code 4). With Shift checked, a long press
		// inserts nothing.
		btnSen.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					if (ShiftHyp()==1) {
						AgregarOperacion("asin(", 1);
					}else if (ShiftHyp()==4){
						AgregarOperacion("asinh(", 1);
					}
				}
				return true;
            }
        });
		// Codes from ShiftHyp choose the function: 1 sin, 2 (Shift) asin, 3 (Shift+Hyp) asinh, 4
		// (Hyp) sinh. Letter mode takes precedence, and base 16 types B.
		btnSen.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getSistemaBase()==10) {
					if (getLetras()){
						AgregarOperacion("h", 4);
					}else if (ShiftHyp()==1) {
						AgregarOperacion("sin(", 1);
					} else if (ShiftHyp()==2) {
						AgregarOperacion("asin(", 1);
					} else if (ShiftHyp()==3) {
						AgregarOperacion("asinh(", 1);
					} else if (ShiftHyp()==4) {
						AgregarOperacion("sinh(", 1);
					}
				}else if (getSistemaBase()==16) {
					AgregarOperacion("B",1);
				}
				}
		});

		btnCos.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					if (ShiftHyp()==1) {
						AgregarOperacion("acos(", 1);
					}else if (ShiftHyp()==4){
						AgregarOperacion("acosh(", 1);
					}
				}
				return true;
            }
        });
		// The same selection as the sine key: cos, acos, acosh or cosh. Base 16 types C.
		btnCos.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getSistemaBase()==10) {
					if (getLetras()){
						AgregarOperacion("i", 4);
					}else if (ShiftHyp()==1) {
						AgregarOperacion("cos(", 1);
					} else if (ShiftHyp()==2) {
						AgregarOperacion("acos(", 1);
					} else if (ShiftHyp()==3) {
						AgregarOperacion("acosh(", 1);
					} else if (ShiftHyp()==4) {
						AgregarOperacion("cosh(", 1);
					}
				}else if (getSistemaBase()==16) {
					AgregarOperacion("C",1);
				}
			}
		});

		btnTan.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				if (getSistemaBase()==10) {
					if (ShiftHyp()==1) {
						AgregarOperacion("atan(", 1);
					}else if (ShiftHyp()==4){
						AgregarOperacion("atanh(", 1);
					}
				}
				return true;
            }
        });

		// The same selection as the sine key: tan, atan, atanh or tanh. Base 16 types D.
		btnTan.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (getSistemaBase()==10) {
					if (getLetras()){
						AgregarOperacion("j", 4);
					}else if (ShiftHyp()==1) {
						AgregarOperacion("tan(", 1);
					} else if (ShiftHyp()==2) {
						AgregarOperacion("atan(", 1);
					} else if (ShiftHyp()==3) {
						AgregarOperacion("atanh(", 1);
					} else if (ShiftHyp()==4) {
						AgregarOperacion("tanh(", 1);
					}
				}else if (getSistemaBase()==16) {
					AgregarOperacion("D",1);
				}
			}
		});




		// Long press on Ans, or a tap with Shift, shows the operation history page. A plain tap
		// inserts "ans" with type 1.
		btnAns.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				AbrirHistoriaOperaciones();
            	return true;
            }
        });
		btnAns.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Vibrar();
				if (btnShift.isChecked()) {
					AbrirHistoriaOperaciones();
				}else{
				AgregarOperacion("ans",1);
				}
			}
		});

		// E inserts the exponent marker. A long press, or Shift in base 10, inserts "%".
		btnExp.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
        		if (getSistemaBase()==10) {
					AgregarOperacion("%", 1);
				}
            	return true;
            }
        });
		btnExp.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked() && getSistemaBase()==10) {
					AgregarOperacion("%", 1);
				}else{
					AgregarOperacion("E",1);
				}
			}
		});

		// The toggle has already flipped, so this only updates the SHIFT label.
		btnShift.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Vibrar();
				setMensajeShif();
			}
		});

		// Cycles DEG (1) -> RAD (2) -> GRAD (3)
		btnMode.setOnClickListener(new Button.OnClickListener() {
			// In formula entry this key toggles letter mode, and in graph entry it types "x".
			// Otherwise each step saves the new mode with estableceMode, so onResume restores it.
			public void onClick(View v) {
				Vibrar();
				if (_crearFormula){
					CambiarLetras();
				}else if (_crearGrafica){
					AgregarOperacion("x",2);
				}else if (getMode()==1){
					setMode(2);
					estableceMode(2);
				}else if (getMode()==2){
					setMode(3);
					estableceMode(3);
				}else if (getMode()==3){
					setMode(1);
					estableceMode(1);
				}
			}
		});
		// While editing, this moves the cursor one token left. After a plain result it returns to
		// editing and clears the result. In a formula with counter -1, it restarts the variable
		// questions from the stored formulas. After a formula error (state 2, not complete), it
		// reopens the field and shows the current question again.
		btnRegresar.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Vibrar();
				if (getEstadoOperacion()==0){
					MoverCursor(0);
				}else{
					if (!getEsFormula()) {
						setEstadoOperacion(0);
						lblResultado.setText("");
						lblIndice.setText("");
					}else if ((getEsFormula())&&(formula.GetContador()==-1)){
						formula.SetFormulaFinal(formula.GetFormula1());
						formula.SetFormulaFinal2(formula.GetFormula2());
						formula.setContador(0);
						PreguntaVariable();
					}else if ((getEsFormula())&&(getEstadoOperacion()==2)&&(!formula.getCompleto())){
						setEstadoOperacion(0);
						lblOperacion.setEnabled(true);
						lblResultado.setText(formula.getPreguntaVariable());
						lblIndice.setText("");
					}
				}
			}
		});
		// Long press opens the graph parameters. A plain tap moves the cursor one token right.
		btnSiguiente.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
            	AbrirGraficas();
            	return true;
            }
        });
		btnSiguiente.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Vibrar();
				if (btnShift.isChecked()) {
					AbrirGraficas();
				}else{
				MoverCursor(1);
				}
			}

		});


		// Long press shows the result history page (pager position 2).
		btnIgual.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
				AbrirHistoriaResultados();
            	return true;
            }
        });
		// Routing order matters: Shift first, then returning the text in formula or graph entry,
		// then evaluation. Evaluation runs only outside error state 2, so after an error the user
		// must edit or press back before = works again.
		btnIgual.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (btnShift.isChecked()) {
					AbrirHistoriaResultados();
				}else if (getCrearFormula()){
					Intent intent = new Intent();
					intent.putExtra("Operacion", lblOperacion.getText().toString());
					activity.setResult(Activity.RESULT_OK , intent);
					activity.finish();
				}else if (_crearGrafica){
					Intent intent = new Intent();
					intent.putExtra("funcion",  lblOperacion.getText().toString());
					intent.putExtra("tipo", _tipo);
					activity.setResult(Activity.RESULT_OK , intent);
					activity.finish();
				} else if (getEstadoOperacion() != 2) {
					Vibrar();
					if (!getEsFormula()) {
						Igual(arreglarParentesis(),1);
					}else if ((getEsFormula())){
						// A counter of -1 means the previous round has finished, so = starts
						// asking for the first variable again.
						if (formula.GetContador()==-1){
							formula.setContador(0);
							PreguntaVariable();
						}else{
							String respuestaparcial = "";
							// If the field still shows the formula's presentation text unchanged,
							// the variable is taken as "0". Otherwise the typed expression is
							// evaluated.
							if (!lblOperacion.getText().toString().equals(formula.GetPresentacion())) {
								respuestaparcial = Igual(lblOperacion.getText().toString(), 1);
							}else{
								respuestaparcial ="0";
							}
							// Igual returns text starting with "Error_" on failure and has already
							// shown the message. The formula is then not advanced, so the same
							// variable is asked again.
							if (!respuestaparcial.contains("Error_")){
								formula.RemplazarVariable(respuestaparcial);
								int numerovariables = formula.GetNumeroVariables();
								int contadorvariables = formula.GetContador();
								boolean completo =formula.getCompleto();
								String mistringfinal = formula.GetFormulaFinal();

								// After the last variable, the substituted formula or formulas are
								// evaluated with type 2 and shown after their result letters. The
								// stored templates are then restored, so the next round
								// substitutes afresh.
								if (formula.getCompleto()) {

									lblIndice.setText("");
									if (formula.GetFormula2().equals("")) {
										String resultado = Igual(formula.GetFormulaFinal(), 2);

										lblResultado.setText(formula.getLetraResultado1() + " " + resultado);
										formula.SetFormulaFinal(formula.GetFormula1());
									} else {
										String results = formula.getLetraResultado1() + " " + Igual(formula.GetFormulaFinal(), 2) + " " + formula.getLetraResultado2() + " " + Igual(formula.GetFormulaFinal2(), 2);
										lblResultado.setText(results);
										formula.SetFormulaFinal(formula.GetFormula1());
										formula.SetFormulaFinal2(formula.GetFormula2());
									}
									lblOperacion.setText(formula.GetPresentacion());

									formula.setCompleto(false);
									// Counter -1 marks the round as done, and the next = restarts
									// the questions.
									formula.setContador(-1);
								} else {
									PreguntaVariable();
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Appends a closing parenthesis only when exactly one is missing. "sin(30" becomes "sin(30)",
	 * while "((2" and already balanced text are left unchanged.
	 */
	private String arreglarParentesis(){
		String operacion = lblOperacion.getText().toString();
		if ((operacion!=null)&&(operacion.length()>0)) {
			char[] palabra = operacion.toCharArray();
			int parentesis1 = 0;
			int parentesis2 = 0;
			for (int i = 0; i < palabra.length; i++) {
				if (palabra[i] == '(') {
					parentesis1++;
				}
				if (palabra[i] == ')') {
					parentesis2++;
				}
			}
			if ((parentesis1 - parentesis2) == 1) {
				operacion = operacion + ")";
			}
		}
		return operacion;
	}

	// tipoResultado 1 returns the plain rounded value, 2 returns the text shown on screen
	private String Igual(String operacion,int tipoResultado){
		// Evaluates through a new Parseador set to the current mode and memories. In base 10 the
		// raw double is stored as the new "ans" and the value is rounded by redondeo. The rounded
		// text goes onto PilaMemoria, and the display may get grouping or an exponent split into
		// lblIndice. Other bases use fbase's text unchanged. Any exception shows the text after
		// its first colon, sets state 2 and returns "Error_+<message>". Blank input returns "".
		int i;
        String lblRes2   = "";
        String valorRes = "";
    	Parseador parseador =new Parseador();
    	parseador.setMode(getMode());
    	parseador.setMemorias(_memorias);
		if (operacion.trim().length()>0) {
			try {
				SharedPreferences prefs = activity.getSharedPreferences("Memorias", 0);
				// The previous answer is read before parsing, so an expression containing "ans"
				// uses the result of the last successful evaluation.
				String ans = prefs.getString("ans","0");
					parseador.parsear(operacion,getSistemaBase());
					if (getSistemaBase()==10) {
						double r = parseador.f(Double.parseDouble(ans));
						SharedPreferences.Editor editor = prefs.edit();
						// The unrounded double is stored, so chained calculations through "ans"
						// keep full precision while the screen shows the rounded form.
						editor.putString("ans", "" + r);
						editor.commit();
						lblRes2 = redondeo(r, getRedondear());
						Double dob = Double.parseDouble(lblRes2);
						valorRes = lblRes2;
						// Stack index 0 is the bottom, so when ten entries are held the oldest one
						// is dropped before the push. The eleventh result evicts the first.
						if (PilaMemoria.size() < _numeroMemorias) {
							PilaMemoria.push(lblRes2);
						}else{
							PilaMemoria.remove(0);
							PilaMemoria.push(lblRes2);
						}
						// Text that already carries an exponent is left alone. Plain values are
						// regrouped with the locale's separators only when the thousands separator
						// option is on.
						if ((lblRes2.indexOf("E") > 0)) {
							lblRes2 = "" + lblRes2;
						} else {
							NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
							nf.setMaximumFractionDigits(getRedondear());
							if (getSeparadorMiles()) {
								lblRes2 = nf.format(dob);
							}
						}
					}else{
						// In non-decimal bases the result text from fbase is stored and shown
						// unchanged, without rounding.
						valorRes = parseador.fbase(ans,getSistemaBase());
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("ans", valorRes);
						editor.commit();
						if (PilaMemoria.size() < _numeroMemorias) {
							PilaMemoria.push(valorRes);
						}else{
							PilaMemoria.remove(0);
							PilaMemoria.push(valorRes);
						}
						lblRes2 = valorRes;
			    	}
					// The expression is recorded only after a successful evaluation. A throwing
					// parse jumps to the catch first, so failed input never reaches the history.
					if (PilaOperaciones.size() < _numeroMemorias) {
						PilaOperaciones.push(operacion);
					}else{
						PilaOperaciones.remove(0);
						PilaOperaciones.push(operacion);
					}


			    	// Splits an exponent form for display. "1.5E12" puts "12" in lblIndice and
			    	// shows "1.5x10 ", and a ".0" just before the exponent is dropped.
			    	if ((lblRes2.contains("E"))&&(getSistemaBase()==10)){
				    	i = lblRes2.indexOf("E");
				    	int j = lblRes2.length();
				    	String astrinIndice =lblRes2.substring(i + 1, j);
				    	lblIndice.setText(astrinIndice);
				    	lblRes2 =lblRes2.substring(0, i+1).replaceAll("E", "x10 ").replaceAll(".0x10", "x10 ");
			    		}
        			lblResultado.setText(lblRes2);
        			setEstadoOperacion(1);
					GuardarPilaMemoria();
					GuardarPilaOperaciones();
				} catch (Exception ee) {
        			String f = ee.toString();
        			lblResultado.setText(f.substring(f.indexOf(":") +1, f.length()));
	        			setEstadoOperacion(2);
	        			return ("Error_"+"+"+f.substring(f.indexOf(":") +1, f.length()));
				}
				if (tipoResultado==1) {
					return valorRes;
				}else if (tipoResultado==2){
					return lblRes2;
				}
    	}
    	return "";
	}

	/**
	 * Shows the formula's presentation text and the question for the next variable. State 1 makes
	 * the next typed key replace the field, and the field is re-enabled because state 1 alone
	 * would disable it.
	 */
	private void PreguntaVariable(){
		setEstadoOperacion(1);
		lblOperacion.setEnabled(true);
		lblIndice.setText("");
		lblOperacion.setText(formula.GetPresentacion());
		lblResultado.setText(formula.getPreguntaVariable());
	}

	/**
	 * Called after every insertion and dialog launch, so Shift and Hyp apply to one key only.
	 */
	private void limpiarShiftHyp(){
		btnShift.setChecked(false);
		btnHyp.setChecked(false);
		setMensajeHyp();
		setMensajeShif();

	}
	private void setMensajeHyp(){
    	if (btnHyp.isChecked()) {
    		if (getSistemaBase()==10) {
				lblHyp.setText("HYP");
				btnSen.setText("sinh");
				lblSen.setText("sinh-1");
				btnCos.setText("cosh");
    			lblCos.setText("cosh-1");
				btnTan.setText("tanh");
    			lblTan.setText("tanh-1");
    		}
		}else{
			if (getSistemaBase()==10) {
				lblHyp.setText("");
				btnSen.setText("sin");
    			lblSen.setText("sin-1");
				btnCos.setText("cos");
    			lblCos.setText("cos-1");
				btnTan.setText("tan");
	    		lblTan.setText("tan-1");
    		}
		}
    }
	private void setMensajeShif(){
    	if (btnShift.isChecked()) {
			lblShift.setText("SHIFT");
		}else{
			lblShift.setText("");
		}
    }

	/**
	 * Encodes the two toggles for the trig keys: 1 none, 2 Shift only, 3 both, 4 Hyp only.
	 */
	private int ShiftHyp(){
    	if ((!btnShift.isChecked())&&(!btnHyp.isChecked())){
    		return 1;
    	}else if ((btnShift.isChecked())&&(!btnHyp.isChecked())){
    		return 2;
    	}else if ((btnShift.isChecked())&&(btnHyp.isChecked())){
    		return 3;
    	}else if ((!btnShift.isChecked())&&(btnHyp.isChecked())){
    		return 4;
    	}
    	return 0;
    }
    /**
     * Inserts text at the cursor, replacing any selection. Type 1 after a result starts a new
     * expression. Type 2 after a result continues from "ans": with a result shown, pressing +
     * gives "ans+". Type 4 flips letter mode back off after one letter. In formula mode the result
     * label is kept because it holds the variable question.
     */
    public void AgregarOperacion(String operacion,int tipoOperacion) {
        	Vibrar();
        if (getEstadoOperacion()==1){
        	if (tipoOperacion==1){
                    if (!getEsFormula()) {
                        lblResultado.setText("");
                    }
                    lblOperacion.setText("");
        			lblIndice.setText("");
        			setEstadoOperacion(0);
        	}else if (tipoOperacion==2){
					lblOperacion.setText("ans");
                    if (!getEsFormula()) {
                        lblResultado.setText("");
                    }
        			lblIndice.setText("");
        			lblOperacion.setSelection(lblOperacion.getText().length());
        			setEstadoOperacion(0);
        	}
        }
    	int start = lblOperacion.getSelectionStart();
	    int end = lblOperacion.getSelectionEnd();
	    // The selection can be reversed, so its ends are ordered before the replace.
	    lblOperacion.getText().replace(Math.min(start, end), Math.max(start, end), operacion, 0, operacion.length());
	    limpiarShiftHyp();
	    if (tipoOperacion==4){
			CambiarLetras();
		}
	}

 	/**
 	 * Read by the key handlers and by Igual's callers to tell editing (0) from a shown result (1)
 	 * or an error (2).
 	 */
 	private int getEstadoOperacion(){
 		return estadoOperacion;
 	}

	private int getMode(){
 		return mode;
 	}

	/**
	 * Besides clearing the display, this leaves formula mode and returns to editing state.
	 */
	private void BorrarTodo(){
    	  setEsFormula(false);
    	  setEstadoOperacion(0);
    	  lblResultado.setText("");
		  lblIndice.setText("");
        lblOperacion.setText("");
		  limpiarShiftHyp();
      }

    /**
     * A 20 ms pulse, only when the vibration preference is on.
     */
    private void Vibrar(){
        if (getVibrar()) {
            v.vibrate(20);
        }
    }

	/**
	 * Updates the field and the DEG/RAD/GRAD label. Values other than 1–3 are stored but leave the
	 * label unchanged.
	 */
	private void setMode(int m){
 		this.mode = m;
 		TextView lblMode = (TextView) view.findViewById(R.id.lblMode);
		if (m==1){
    		lblMode.setText("DEG");
    	}else if (m==2){
    		lblMode.setText("RAD");
    	}else if (m==3){
    		lblMode.setText("GRAD");
    	}
 	}

	/**
	 * Saves the mode under "mode" in the "Memorias" preferences. onResume reads it back with a
	 * default of 1.
	 */
	private void estableceMode(int mode){
    	SharedPreferences prefs = activity.getSharedPreferences("Memorias", 0);
    	SharedPreferences.Editor editor = prefs.edit();
     	editor.putInt("mode", mode);
    	editor.commit();
     }
	/**
	 * State 1 disables the expression field, so a shown result cannot be edited in place. Every
	 * other state re-enables it.
	 */
	public void setEstadoOperacion(int estadoOperacion) {
		this.estadoOperacion = estadoOperacion;
		if (estadoOperacion==1) {
			lblOperacion.setEnabled(false);
		}else{
			lblOperacion.setEnabled(true);
		}
	}

    /**
     * Rounds to the given decimals with HALF_EVEN through BigDecimal, then strips trailing zeros.
     * With 2 decimals, 0.125 gives "0.12". With 0 decimals, 1.5 gives "2". Zero is returned
     * directly as "0".
     */
    private String redondeo(double Valor,int decimales){
    	if (Valor==0){
    		return "0";
    	}
    	String entrada = ""+Valor;
    	// Double's string form uses an exponent for large and small magnitudes. This branch
    	// handles that form.
    	if (entrada.indexOf('E')>0) {
    		// Double's text form switches to an exponent below 1e-3 or at 1e7 and above. Exponents
    		// 7–9 fall to the plain BigDecimal path, so 1.2345E8 comes out as "123450000".
    		int i = entrada.indexOf("E");
    		int j = entrada.length();
    		String exponenteStr = entrada.substring(i,j);
    		int exponente = Integer.parseInt(entrada.substring(i+1,j));
    		// For larger or negative exponents only the mantissa is rounded and the exponent is
    		// reattached. With 2 decimals, "1.23456E-5" gives "1.23E-5".
    		if((exponente>9)||(exponente<0)){
    			BigDecimal n =new BigDecimal(entrada.substring(0,i));
    			n = n.setScale(decimales,RoundingMode.HALF_EVEN);
    			return ""+Double.valueOf(Double.parseDouble(n.toString() + exponenteStr));
    		}else{

    	    	BigDecimal b2 = new BigDecimal(entrada);

    	    	b2= b2.setScale(decimales, RoundingMode.HALF_EVEN);

    	    	String s1= b2.toString();
    	    	s1 = QuitarCerosDerecha(s1);
    	    	return s1;
    		}
    	    }else{
	    	BigDecimal b2 = new BigDecimal(entrada);

	    	b2= b2.setScale(decimales, RoundingMode.HALF_EVEN);

	    	String s1= b2.toString();
	    	s1 = QuitarCerosDerecha(s1);
	    	return s1;
    	}

    }

    /**
     * Moves the cursor one token left (lado 0) or right (lado 1). Runs of 6 down to 1 characters
     * next to the cursor are tried, and the cursor jumps over the first run found inside the
     * Parseador.getFunciones entry for that length. Setting tamFuncion to -1 ends the loop after
     * the first match.
     */
    private void MoverCursor(int lado){
    	String as[];
    	Parseador p = new Parseador();
		as = p.getFunciones();
    	String cadena = lblOperacion.getText().toString();
    	int selEnd = lblOperacion.getSelectionEnd();
    	int tamFuncion;
    	if (lado==0){
    		for(tamFuncion=6; tamFuncion>0; tamFuncion--) {
    			if(!((selEnd-tamFuncion) >= 0)) continue;
    			if(as[tamFuncion - 1].indexOf(cadena.substring(selEnd-tamFuncion, selEnd)) != -1) {
    				lblOperacion.setSelection(selEnd-tamFuncion);
    				tamFuncion=-1;
    				continue;
    			}
    		}
    	}else if (lado==1){
        	for(tamFuncion=6; tamFuncion>0; tamFuncion--) {
    			if(!((selEnd+tamFuncion) <= cadena.length())) continue;
    			if(as[tamFuncion - 1].indexOf(cadena.substring(selEnd,selEnd + tamFuncion)) != -1) {
    				lblOperacion.setSelection(selEnd+tamFuncion);
    				tamFuncion=-1;
    				continue;
    			}
    		}
    	}
    }
    /**
     * Deletes one token before the cursor using the same longest-first scan as MoverCursor. It
     * runs only while editing (state 0), so a shown result or error cannot be deleted here.
     */
    private void Del(){
    	Vibrar();
    	if (getEstadoOperacion()==0) {
    		byte tamFuncion;
            String as[] = new Parseador().getFunciones();
            String cadena = lblOperacion.getText().toString();
            int selEnd = lblOperacion.getSelectionEnd();
            for(tamFuncion = 6; tamFuncion > 0; tamFuncion--) {
                if(!((selEnd - tamFuncion) >= 0)) continue;
                if(as[tamFuncion - 1].indexOf(cadena.substring(selEnd - tamFuncion, selEnd)) != -1) {
                    lblOperacion.setText(cadena.substring(0, selEnd - tamFuncion) + cadena.substring(selEnd, cadena.length()));
                    lblOperacion.setSelection(selEnd - tamFuncion);
					tamFuncion = -1;
					continue;
                }
            }

        }
    }
	/**
	 * Reapplies the preferences each time the screen returns. setBase_N runs before the base is
	 * chosen, because with base-N off the base is forced to 10 and saved. The stored formula is
	 * restored only in base 10, and VerificarEstado runs last so the intent's entry mode overrides
	 * the labels set before it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences mispreferencias = PreferenceManager.getDefaultSharedPreferences(context);
		boolean check_pantallaCompleta = mispreferencias.getBoolean("chePantallaCompleta", false);
		try {
			if (check_pantallaCompleta == true) {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			} else {
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
		}
		if (mispreferencias.getBoolean("cheMantenerPantalla", false) == true) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// The rounding preference is stored as a string and parsed here.
		setRedondear(Integer.parseInt(mispreferencias.getString("lstRedondear", "9")));
		setVibrar(mispreferencias.getBoolean("cheVibrar", true));
		setBase_N(mispreferencias.getBoolean("cheBase_N", false));
		setSeparadorMiles(mispreferencias.getBoolean("cheSeparadorMiles", false));
		SharedPreferences prefer = activity.getSharedPreferences("Memorias", 0);
		ObtenerMemorias();
		if (getBase_N()){
			setSistemaBase(prefer.getInt("sistema_base", 10));
		}else{
			SharedPreferences.Editor edit = activity.getSharedPreferences("Memorias", 0).edit();
			edit.putInt("sistema_base", 10);
			edit.commit();
			setSistemaBase(10);
        }
		// The "Ninguna" placeholder written by AbrirFormulas means no formula was chosen, so
		// formula mode is turned off.
		if ((getSistemaBase()==10)&&(getEsFormula())){
			SharedPreferences prefsformula = activity.getSharedPreferences("MemoriaFormulas", 0);
			String sformula =prefsformula.getString("Formula", "Ninguna");
			String sformula2 =prefsformula.getString("Formula2", "");
			String sf=prefsformula.getString("Presentacion", "Ninguna");
			String sv =prefsformula.getString("Variables", "Ninguna");
			String st =prefsformula.getString("FormulaTipo", "0");



			if (!sformula.equals("Ninguna")){
				BorrarTodo();
				setEsFormula(true);
				formula=new Formula("",sformula,sformula2,sf,sv);
				formula.SetTipo(st);
				PreguntaVariable();
			}else{
				setEsFormula(false);
			}
		}
        SharedPreferences memorias = activity.getSharedPreferences("Memorias", 0);
        setMode(memorias.getInt("mode", 1));
		// The stacks are reloaded from preferences on every resume, which replaces their in-memory
		// contents.
		ObtenerPilaMemoria();
		// The first-run flag is cleared after the first resume.
		boolean primeraVes= prefer.getBoolean("primeraVes",true);
		if (primeraVes){
			SharedPreferences.Editor editor = prefer.edit();
			editor.putBoolean("primeraVes",false);
			editor.commit();
		}
		VerificarEstado();
    }
	
	/**
	 * Adds items with ids 0, 1, 3, 4 and 6, which onOptionsItemSelected dispatches on.
	 */
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(0, 0, 0, getResources().getString(R.string.configurar)).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, 1, 1, getResources().getString(R.string.actualizar)).setIcon(android.R.drawable.ic_menu_add);
		menu.add(0, 3, 3,getResources().getString(R.string.graficas));
		menu.add(0, 4, 4, getResources().getString(R.string.ayuda)).setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 6, 6, getResources().getString(R.string.formulas)).setIcon(android.R.drawable.ic_menu_agenda);
		
		super.onCreateOptionsMenu(menu, inflater);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// Settings open only outside formula mode.
			if (!getEsFormula()) {
				startActivity(new Intent(context, Preferencias.class));
			}
			return true;
		case 1:
            Upgrade();
			return true;				
		case 2:
			Valorar();
			return true;
		case 3:
			AbrirGraficas();
			return true;		
		case 4:
			startActivity(new Intent(context, Ayuda.class));
			return true;
		case 6:
			AbrirFormulas();
			return true;
		case 7:
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    String shareBody = getResources().getString(R.string.app_name)+" "+ "https://play.google.com/store/apps/details?id=your.principal.namespace";
		    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		    startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.compartir)));	
			return true;
		}
		return false;
	}

    /**
     * Asks for confirmation, then tries the store app through the market scheme. If starting that
     * activity throws, it opens the web listing instead.
     */
    private void Upgrade(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(getResources().getString(R.string.actualizar) + " Kal Pro");
        alertDialogBuilder.setMessage(getResources().getString(R.string.mensajeUpgrade));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.actualizar),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int id) {
                try {
                    Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=com.example.calcpro"));
                    startActivity(viewIntent);
                }catch(Exception e) {
                    Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse("https://play.google.com/store/apps/details?id=com.example.calcpro"));
                    startActivity(viewIntent);
                }
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.Cancelar),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d,int id) {
                d.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    
    /**
     * Opens the rating page the same way as Upgrade, app scheme first with a web fallback.
     */
    private void Valorar(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(getResources().getString(R.string.valorar) +" App");
		alertDialogBuilder.setMessage(getResources().getString(R.string.opinar));
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.valorar),new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface d,int id) {
		        try {
		            Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse("market://details?id=your.principal.namespace"));
		            startActivity(viewIntent);
		        }catch(Exception e) {
		            Intent viewIntent =new Intent("android.intent.action.VIEW",Uri.parse("https://play.google.com/store/apps/details?id=your.principal.namespace"));
		            startActivity(viewIntent);
		        }
		    }
		});
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.Cancelar),new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface d,int id) {
		        d.cancel();
		    }
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
	}

    /**
     * Receives the value picked from the memory or constants list (both are started with request
     * code 0) and inserts it with type 2. Setting _HayConstante stops the VerificarEstado in the
     * following onResume from overwriting the field with the intent's formula.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (data!=null){
		    String resultado = data.getStringExtra("Resultado");
		    AgregarOperacion(resultado, 2);
			_HayConstante = true;
    }
    }

	/**
	 * Pops from the top, so "ans0" gets the newest result. With the stack [a,b,c] from bottom to
	 * top, it saves ans0=c, ans1=b, ans2=a. Popping empties the stack, so it is restored from the
	 * clone before the history page is refreshed.
	 */
	private void GuardarPilaMemoria (){
		int i;
		SharedPreferences prefs = activity.getSharedPreferences("Memorias", 0);
		SharedPreferences.Editor editor = prefs.edit();
		int j = PilaMemoria.size();
		Stack tmpPilaMemoria = (Stack) PilaMemoria.clone();
		for (i = 0; i < j; i++) {
			if(!PilaMemoria.isEmpty()){
				editor.putString("ans" + i, PilaMemoria.pop().toString());
			}
		}
		 editor.commit();
		PilaMemoria= (Stack) tmpPilaMemoria.clone();
		setHistoriaFragment(HistoriaFragment.HISTORIA_RESULTADOS);
	}
	
	/**
	 * The same save scheme for expressions under "ope0".. ("ope0" is the newest), followed by a
	 * refresh of the operation history page.
	 */
	private void GuardarPilaOperaciones (){
		int i;
		SharedPreferences prefs = activity.getSharedPreferences("Memorias", 0);
		SharedPreferences.Editor editor = prefs.edit();
		int j = PilaOperaciones.size();
		Stack tmpmemoria = (Stack) PilaOperaciones.clone();
		for (i = 0; i < j; i++) {
			if(!PilaOperaciones.isEmpty()) {
				editor.putString("ope" + i, PilaOperaciones.pop().toString());
			}
		}
		editor.commit();
		PilaOperaciones = (Stack) tmpmemoria.clone();
		setHistoriaFragment(HistoriaFragment.HISTORIA_OPERACIONES);
	}
	
	/**
	 * Reads the keys from 9 down to 0 and pushes, so "ans0" ends on top and the saved order is
	 * restored. Empty or missing keys are skipped.
	 */
	private void ObtenerPilaMemoria (){
		PilaMemoria.clear();
		PilaOperaciones.clear();
		SharedPreferences prefs = activity.getSharedPreferences("Memorias", 0);
		for (int i = _numeroMemorias-1;i>=0; i--){
			String memoria = prefs.getString("ans"+i,"");
			String operacion = prefs.getString("ope"+i,"");
			if (memoria.length()>0){
				PilaMemoria.push(memoria);
			}
			if (operacion.length()>0){
				PilaOperaciones.push(operacion);
			}
		}
	}

	/**
	 * Switches base only outside formula modes. The stored answer is converted and saved, shown as
	 * the result, and the keys are relabelled. Shift and Hyp are cleared in every case.
	 */
	private void EstablecerSistemaBase(int base){
		if ((!getCrearFormula())&&(!getEsFormula())) {
			SharedPreferences mispreferences = activity.getSharedPreferences("Memorias", 0);
			SharedPreferences.Editor edit = mispreferences.edit();
			edit.putInt("sistema_base", base);
			// The conversion reads the current base, so it must run before setSistemaBase changes
			// it.
			String ans = ConvertirBaseN(mispreferences.getString("ans", "0"), base);
			lblResultado.setText(ans);
			edit.putString("ans", ans);
			edit.commit();
			setSistemaBase(base);
			if (base != 10) {
				Toast.makeText(context, "BASE IN " + base, Toast.LENGTH_SHORT).show();
			}
		}
		limpiarShiftHyp();
	}
	
	/**
	 * Converts the stored answer from the current base to the target base through an int. A
	 * decimal answer is rounded first, so "2.6" becomes 3, and 255 becomes "FF" in base 16.
	 * Negative values come out of the Integer helpers in two's complement, so -1 becomes
	 * "FFFFFFFF", and are read back the same way. Any parse failure, or a decimal answer outside
	 * the int range, gives "0".
	 */
	private String ConvertirBaseN(String ans,int base){
		String envio = "";
		int valor = 0;
		try {
			if (getSistemaBase()==10) {
				double valorDouble = Double.parseDouble(ans);
				valor = Math.toIntExact(Math.round(valorDouble));
			}else{
				valor = Integer.parseUnsignedInt(ans, getSistemaBase());
			}
			if (base == 10) {
				envio = valor + "";
			} else if (base == 2) {
				envio = Integer.toBinaryString(valor);
			} else if (base == 8) {
				envio = Integer.toOctalString(valor);
			} else if (base == 16) {
				envio = Integer.toHexString(valor).toUpperCase();
			}
			return envio;
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Builds a fresh ten-slot array on each call, so changes made in the memory screen are seen on
	 * the next resume.
	 */
	private void ObtenerMemorias(){
		SharedPreferences mispreferencias =activity.getSharedPreferences("Memorias", 0);
		_memorias =new Object[10];
		_memorias[0]=mispreferencias.getString("M_a= ", "0");
		_memorias[1]=mispreferencias.getString("M_b= ", "0");
		_memorias[2]=mispreferencias.getString("M_c= ", "0");
		_memorias[3]=mispreferencias.getString("M_d= ", "0");
		_memorias[4]=mispreferencias.getString("M_e= ", "0");
		_memorias[5]=mispreferencias.getString("M_f= ", "0");
		_memorias[6]=mispreferencias.getString("M_g= ", "0");
		_memorias[7]=mispreferencias.getString("M_h= ", "0");
		_memorias[8]=mispreferencias.getString("M_i= ", "0");
		_memorias[9]=mispreferencias.getString("M_j= ", "0");
	}

	/**
	 * Strips trailing zeros and then at most one trailing separator, so "12.500" gives "12.5" and
	 * "3.00" gives "3". The loop stops at the first character that is neither. Text with no "."
	 * is a whole number and is returned as it is, so "100" stays "100".
	 */
	private String QuitarCerosDerecha(String resul){
		int i = resul.length();
		boolean salir =resul.indexOf('.') >= 0;
		String ultimo = "";
		while (salir) {
			ultimo = resul.substring(i-1, i);
			if (ultimo.equals("0")) {
				resul = resul.substring(0, i-1);
				i =i-1;
			} else if (ultimo.equals(".") || ultimo.equals(",") || ultimo.equals(" ")) {
				resul = resul.substring(0, i-1);
				i =i-1;
				salir = false;
			} else {
				salir = false;
			}
		}
		return resul;
	}

	/**
	 * Writes "Ninguna" placeholders before opening the picker. If the user backs out without
	 * choosing, onResume finds them and leaves formula mode. Outside base 10 it only shows a
	 * toast.
	 */
	private void AbrirFormulas(){
		if (getSistemaBase()==10) {
			SharedPreferences.Editor editor = activity.getSharedPreferences("MemoriaFormulas", 0).edit();
			editor.putString("Formula", "Ninguna");
			editor.putString("Formula2", "Ninguna");
			editor.putString("Presentacion", "Ninguna");
			editor.putString("Variables", "Ninguna");
			editor.commit();
			setEsFormula(true);
			startActivity(new Intent(context, FormulaActivity.class));

		}else{
			Toast.makeText(context, "Not - BASE IN ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Pager position 0 is the operation history page.
	 */
	private void AbrirHistoriaOperaciones(){
		viewPager.setCurrentItem(0);
	}

	/**
	 * Pager position 2 is the result history page.
	 */
	private void AbrirHistoriaResultados(){
		viewPager.setCurrentItem(2);
	}

	/**
	 * Clears _HayConstante before launching. onActivityResult sets it again only if a value comes
	 * back.
	 */
	private void AbrirConstantes(){
		if (getSistemaBase()==10) {
			_HayConstante = false;
			Intent i = new Intent(context, ConstantesActivity.class);
			startActivityForResult(i, 0);
			limpiarShiftHyp();
		}else{
			Toast.makeText(context, "Not - BASE IN ", Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Opens the graph parameter screen and resets the toggles.
     */
    private void AbrirGraficas(){
        startActivity(new Intent(context, GraficaParametrosActivity.class));
        limpiarShiftHyp();
    }

	/**
	 * Resets both entry flags, then sets one of them from the intent's "tipo": "crearFormula", or
	 * "crearGraficaFX", "GX" or "HX". The intent's formula or function text is loaded unless a
	 * picked value was just inserted. _HayConstante is cleared at the end, so it protects the text
	 * for one resume only.
	 */
	private void VerificarEstado(){
		_crearFormula =false;
		_crearGrafica = false;
		String formula = "";
		Bundle bundle = activity.getIntent().getExtras();
		if(bundle != null){
			_tipo = bundle.getString("tipo");
			if (_tipo!=null){
			if (_tipo.equals("crearFormula")){
				if (!_HayConstante) {
					formula = bundle.getString("formula");
					lblOperacion.setText(formula);
				}
				_crearFormula = true;
				setCrearFormula();
				lblResultado.setText(getResources().getString(R.string.digiteFormula));
			}else if (_tipo.equals("crearGraficaFX")){
                if (!_HayConstante) {
                    formula = bundle.getString("funcion");
                    lblOperacion.setText(formula);
                }
                _crearGrafica = true;
                setCrearGrafica();

                lblResultado.setText(getResources().getString(R.string.digiteFuncion) + " " + getResources().getString(R.string.fx));
            }else if (_tipo.equals("crearGraficaGX")){
                if (!_HayConstante) {
                    formula = bundle.getString("funcion");
                    lblOperacion.setText(formula);
                }
                _crearGrafica = true;
                setCrearGrafica();
                lblResultado.setText(getResources().getString(R.string.digiteFuncion)+ " " + getResources().getString(R.string.gx));
            }else if (_tipo.equals("crearGraficaHX")){
                if (!_HayConstante) {
                    formula = bundle.getString("funcion");
                    lblOperacion.setText(formula);
                }
                _crearGrafica = true;
                setCrearGrafica();
                lblResultado.setText(getResources().getString(R.string.digiteFuncion) + " "+ getResources().getString(R.string.hx));
            }
			}
		}
		_HayConstante =false;
	}

    /**
     * Copies the chosen stack top-first into the page's list, so the newest entry is listed first,
     * then notifies the page. The stack is restored from its clone because popping empties it.
     */
    public void setHistoriaFragment(int tipo) {
        if (tipo == HistoriaFragment.HISTORIA_RESULTADOS) {
            int i;
            int j = PilaMemoria.size();
            Stack tmpMemoria = (Stack) PilaMemoria.clone();
            historiaResultados.getDatos().clear();
            for (i = 0; i < j; i++) {
                if (!PilaMemoria.isEmpty()) {
                    historiaResultados.getDatos().add(PilaMemoria.pop().toString());
                }
            }
			historiaResultados.NotifyDataSetChanged();
            PilaMemoria = (Stack) tmpMemoria.clone();
        } else if (tipo == HistoriaFragment.HISTORIA_OPERACIONES) {
            int i;
            int j = PilaOperaciones.size();
            Stack tmpMemoria = (Stack) PilaOperaciones.clone();
            historiaOperaciones.getDatos().clear();
            for (i = 0; i < j; i++) {
                if (!PilaOperaciones.isEmpty()) {
                    historiaOperaciones.getDatos().add(PilaOperaciones.pop().toString());
                }
            }
			historiaOperaciones.NotifyDataSetChanged();
            PilaOperaciones = (Stack) tmpMemoria.clone();
        }
    }

/**
 * Clears only the three display fields. Input state, formula mode and the toggles are left as they
 * are.
 */
public void LimpiarPantalla(){
	lblResultado.setText("");
	lblOperacion.setText("");
	lblIndice.setText("");
}
	
}
