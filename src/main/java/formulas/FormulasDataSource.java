/*
 * Wraps the SQLite table defined by MySQLiteHelper with insert, update, delete and query calls
 * that map rows to and from Formula objects. open must run before any other method, since it is
 * what sets database, and callers close it after each use. Every query builds its Formula objects
 * through cursorToFormula, which relies on the order of allColumns and picks the display title by
 * language. TotalFormulas supplies the next code for new rows, and ValidaFre and
 * ExistenTodasFormulas count rows of tipo "2" and "1".
 */
package formulas;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import your.principal.namespace.Formula;

public class FormulasDataSource 
{
	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	/**
	 * cursorToFormula reads columns by position, so this order must match its indexes 0 to 7.
	 */
	private String[] allColumns = 
		{
			MySQLiteHelper.COLUMNA_CODIGO,
			MySQLiteHelper.COLUMNA_TITULOEN,
			MySQLiteHelper.COLUMNA_TITULOES,
			MySQLiteHelper.COLUMNA_FORMULA1,
			MySQLiteHelper.COLUMNA_FORMULA2,
			MySQLiteHelper.COLUMNA_PRESENTACION,
			MySQLiteHelper.COLUMNA_VARIABLES,
			MySQLiteHelper.COLUMNA_TIPO,
		};

	public FormulasDataSource(Context context) 
	{
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException 
	{
		database = dbHelper.getWritableDatabase();
	}

	public void close() 
	{
		dbHelper.close();
	}

	public void createFormula(Formula formula) 
	{
		ContentValues values = new ContentValues();

		if (formula.getCodigo()==-1)
		{
			// New rows get the highest stored Codigo plus one, e.g. 7 when the largest code is 6.
			values.put(MySQLiteHelper.COLUMNA_CODIGO, TotalFormulas() + 1);
		}
		else
		{
			values.put(MySQLiteHelper.COLUMNA_CODIGO, formula.getCodigo());
		}

		values.put(MySQLiteHelper.COLUMNA_TITULOEN, formula.getTituloEN());
		values.put(MySQLiteHelper.COLUMNA_TITULOES, formula.getTituloES());
		values.put(MySQLiteHelper.COLUMNA_FORMULA1, formula.GetFormula1());
		values.put(MySQLiteHelper.COLUMNA_FORMULA2, formula.GetFormula2());
		values.put(MySQLiteHelper.COLUMNA_PRESENTACION, formula.GetPresentacion());
		values.put(MySQLiteHelper.COLUMNA_VARIABLES, formula.GetVariables());
		values.put(MySQLiteHelper.COLUMNA_TIPO, formula.getTipo());

		// Codigo is the integer primary key, so inserting an existing code fails, and insert
		// reports that by returning -1 rather than throwing.
		database.insert(MySQLiteHelper.TABLA_FORMULAS, null, values);
	}

	public void updateFormula(Formula formula) 
	{
		ContentValues values = new ContentValues();

		values.put(MySQLiteHelper.COLUMNA_TITULOEN, formula.getTituloEN());
		values.put(MySQLiteHelper.COLUMNA_TITULOES, formula.getTituloES());
		values.put(MySQLiteHelper.COLUMNA_FORMULA1, formula.GetFormula1());
		values.put(MySQLiteHelper.COLUMNA_FORMULA2, formula.GetFormula2());
		values.put(MySQLiteHelper.COLUMNA_PRESENTACION, formula.GetPresentacion());
		values.put(MySQLiteHelper.COLUMNA_VARIABLES, formula.GetVariables());
		values.put(MySQLiteHelper.COLUMNA_TIPO, formula.getTipo());

		// The code is bound as a selection argument, so only the row with that Codigo changes, and
		// nothing changes if no row matches.
		String codigo = String.valueOf(formula.getCodigo());
		String whereClause = MySQLiteHelper.COLUMNA_CODIGO + "=?";
		String[] whereArgs = { codigo };

		database.update(MySQLiteHelper.TABLA_FORMULAS, values, whereClause, whereArgs) ;
	}

	public void BorrarTodos()
	{
		database.delete(MySQLiteHelper.TABLA_FORMULAS,null,null);
	}

	public void deleteFormula(int codigo) 
	{
		database.delete(MySQLiteHelper.TABLA_FORMULAS, MySQLiteHelper.COLUMNA_CODIGO + " = " + codigo, null);
	}

	public List<Formula> getAllFormulas(String idioma,String tipo) 
	{
		List<Formula> formulas = new ArrayList<Formula>();

		String[] selectionArgs = {tipo};
		String selection = MySQLiteHelper.COLUMNA_TIPO + " = ?";

		Cursor cursor = database.query(MySQLiteHelper.TABLA_FORMULAS,allColumns, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			Formula formula = cursorToFormula(cursor, idioma);
			formulas.add(formula);
			cursor.moveToNext();
		}
		cursor.close(); 
		return formulas;
	}

	public Formula ObtenerFormula(int codigo,String idioma)
	{
		String selection = MySQLiteHelper.COLUMNA_CODIGO + " = ?";
		String[] selectionArgs = { String.valueOf(codigo)};

		Cursor cursor = database.query(MySQLiteHelper.TABLA_FORMULAS,allColumns, selection, selectionArgs, null, null, null);

		// Codigo is unique, so at most one row matches; when none does, this freshly built Formula
		// is returned.
		Formula formula =new Formula();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			formula = cursorToFormula(cursor, idioma);
			cursor.moveToNext();
		}

		cursor.close(); 
		return formula;
	}
	
	public boolean ValidaFre() 
	{
		String[] selectionArgs = {"2"};
		String selection = MySQLiteHelper.COLUMNA_TIPO + " = ?";
		
		Cursor cursor = database.query(MySQLiteHelper.TABLA_FORMULAS,allColumns, selection, selectionArgs, null, null, null);
		
		// Returns true for zero to five tipo "2" rows and false from six on.
		if (cursor.getCount() > 5)
		{
			cursor.close(); 
			return false;
		}
		else
		{
			cursor.close();
			return true;
		}
		
	}
	
	/**
	 * True once there are at least TOTAL_FORMULAS tipo "1" rows.
	 */
	public boolean ExistenTodasFormulas() 
	{
		String[] selectionArgs = {"1"};
		String selection = MySQLiteHelper.COLUMNA_TIPO + " = ?";
		
		Cursor cursor = database.query(MySQLiteHelper.TABLA_FORMULAS,allColumns, selection, selectionArgs, null, null, null);
		
		if (cursor.getCount() < MySQLiteHelper.TOTAL_FORMULAS)
		{
			cursor.close(); 
			return false;
		}
		else
		{
			cursor.close();
			return true;
		}
	}

	public int TotalFormulas() 
	{
		// Despite its name this returns the largest Codigo rather than a row count; the lowercase
		// codigo still matches the Codigo column because SQLite column names are case-insensitive.
		String query = "SELECT MAX(codigo) FROM " + MySQLiteHelper.TABLA_FORMULAS + "  ";
		Cursor cursor =  database.rawQuery(query, null);

		int resultado=0;

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) 
		{
			resultado = cursor.getInt(0);
			cursor.moveToNext();
		}
		cursor.close(); 

		return resultado;
	}

	private Formula cursorToFormula(Cursor cursor,String idioma) 
	{
		Formula formula = new Formula();

		formula.SetCodigo(cursor.getInt(0));
		formula.SetTituloEN(cursor.getString(1));
		formula.SetTituloES(cursor.getString(2));
		formula.SetFormula1(cursor.getString(3));
		formula.SetFormula2(cursor.getString(4));
		formula.SetPresentacion(cursor.getString(5));
		formula.SetVariables(cursor.getString(6));
		formula.SetTipo(cursor.getString(7));

		// Any language other than "es" gets the English title.
		if (idioma.equals("es")) {formula.SetTitulo(formula.getTituloES());}
		else {formula.SetTitulo(formula.getTituloEN());}

		return formula;
	}
}
