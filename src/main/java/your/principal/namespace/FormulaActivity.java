/*
 * Shows the formula list and routes the user's choices. onCreate opens FormulasDataSource just
 * long enough to check the built-ins, then wires the list and the new-formula button. onResume
 * calls Cargar, which rebuilds formulas and filas together so that a list position indexes
 * formulas. Every use of datasource is wrapped in open and close. A tap stores the formula's
 * fields in preferences and finishes. A long press on an own formula offers edit or delete, and
 * Nueva checks ValidaFre before opening the editor.
 */
package your.principal.namespace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import formulas.AdminFormulaActivity;
import formulas.CrearFormulasActivity;
import formulas.FormulasDataSource;

/**
 * Lists the own formulas (tipo "2") and then the built-in ones (tipo "1"). A tap hands the chosen
 * formula to the calculator through the "MemoriaFormulas" preferences; a long press on an own
 * formula edits or deletes it.
 */
public class FormulaActivity extends Activity {
	FormulasDataSource datasource;
	/**
	 * formulas and filas are kept in step: row i shows formulas.get(i), and the click handlers
	 * rely on that.
	 */
	List<Formula> formulas = new ArrayList<Formula>();
	List<Map<String, String>> filas = new ArrayList<Map<String, String>>();
	SimpleAdapter adaptador;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formulas);
		setTitle(R.string.formulas);

		datasource = new FormulasDataSource(this);
		datasource.open();
		// The built-ins are written on first use, or when some are missing.
		if (!datasource.ExistenTodasFormulas()) {
			startActivity(new Intent(this, CrearFormulasActivity.class));
		}
		datasource.close();

		// The adapter holds filas itself, so Cargar refills that same list and calls
		// notifyDataSetChanged instead of building a new adapter.
		adaptador = new SimpleAdapter(this, filas, R.layout.item_memoria,
				new String[] {"titulo", "presentacion"}, new int[] {R.id.LblTitulo, R.id.LblSubTitulo});
		ListView lstFormulas = (ListView) findViewById(R.id.LstFormulas);
		lstFormulas.setAdapter(adaptador);
		lstFormulas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				Elegir(formulas.get(position));
			}
		});
		lstFormulas.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
				// Only own formulas (tipo "2") get the menu. Returning true consumes the long
				// press on every row, so no tap follows it.
				if (formulas.get(position).getTipo().equals("2")) {
					Opciones(formulas.get(position));
				}
				return true;
			}
		});

		Button btnNueva = (Button) findViewById(R.id.btnNueva);
		btnNueva.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Nueva();
			}
		});
	}

	/**
	 * Reloads on every return, so the built-ins written by CrearFormulasActivity and the changes
	 * made in AdminFormulaActivity show.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Cargar();
	}

	private void Cargar() {
		String idioma = Locale.getDefault().getLanguage();
		datasource.open();
		// Both lists are cleared first, so reloading never duplicates rows.
		formulas.clear();
		// Own formulas are added first, so they sit above the built-ins in the list.
		formulas.addAll(datasource.getAllFormulas(idioma, "2"));
		formulas.addAll(datasource.getAllFormulas(idioma, "1"));
		datasource.close();
		filas.clear();
		for (Formula formula : formulas) {
			Map<String, String> fila = new HashMap<String, String>();
			fila.put("titulo", formula.getTitulo());
			fila.put("presentacion", formula.GetPresentacion());
			filas.add(fila);
		}
		adaptador.notifyDataSetChanged();
	}

	/**
	 * Writes the keys CalculadoraFragment.onResume reads, then returns to it.
	 */
	private void Elegir(Formula formula) {
		SharedPreferences.Editor editor = getSharedPreferences("MemoriaFormulas", 0).edit();
		editor.putString("Formula", formula.GetFormula1());
		editor.putString("Formula2", formula.GetFormula2());
		editor.putString("Presentacion", formula.GetPresentacion());
		editor.putString("Variables", formula.GetVariables());
		editor.putString("FormulaTipo", formula.getTipo());
		// commit writes synchronously, so the values are stored before finish() lets the
		// calculator resume and read them.
		editor.commit();
		finish();
	}

	/**
	 * The free version keeps the own formulas within FormulasDataSource.ValidaFre().
	 */
	private void Nueva() {
		datasource.open();
		boolean libre = datasource.ValidaFre();
		datasource.close();
		if (libre) {
			Intent intent = new Intent(this, AdminFormulaActivity.class);
			// -1 is passed instead of a stored codigo; editing passes the formula's real codigo.
			intent.putExtra("codigo", -1);
			startActivity(intent);
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.actualizar)
					.setMessage(R.string.mensajeUpgrade)
					.setPositiveButton("OK", null)
					.show();
		}
	}

	private void Opciones(final Formula formula) {
		String[] opciones = {getString(R.string.editarFormula), getString(R.string.borrarFormula)};
		new AlertDialog.Builder(this)
				.setTitle(formula.getTitulo())
				.setItems(opciones, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which 0 is the first option, edit; any other index deletes.
						if (which == 0) {
							Intent intent = new Intent(FormulaActivity.this, AdminFormulaActivity.class);
							intent.putExtra("codigo", formula.getCodigo());
							startActivity(intent);
						} else {
							datasource.open();
							datasource.deleteFormula(formula.getCodigo());
							datasource.close();
							// The dialog does not leave the activity, so onResume will not run and
							// Cargar is called directly after the delete.
							Cargar();
						}
					}
				})
				.show();
	}
}
