/*
 * Defines the single Formulas table and opens it through SQLiteOpenHelper, which calls onCreate
 * when the database file is first created and onUpgrade when DATABASE_VERSION is higher than the
 * stored version.
 */
package formulas;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper
{
	public static final String TABLA_FORMULAS = "Formulas";
	
	public static final String COLUMNA_CODIGO = "Codigo";
	
	public static final String COLUMNA_TITULOEN = "TituloEN";
	
	public static final String COLUMNA_TITULOES = "TituloES";
	
	public static final String COLUMNA_FORMULA1 = "Formula1";
	
	public static final String COLUMNA_FORMULA2 = "Formula2";
	
	public static final String COLUMNA_PRESENTACION = "Presentacion";
	
	public static final String COLUMNA_VARIABLES = "Variables";
	
	public static final String COLUMNA_TIPO = "Tipo";
	
	private static final String DATABASE_NAME = "DB_Kal_Free.db";
	
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Codigo is an integer primary key, so codes are unique; TituloES and Formula2 are the only
	 * nullable columns.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLA_FORMULAS + 
			"(" + COLUMNA_CODIGO + " integer primary key, " + 
			COLUMNA_TITULOEN + " text not null, " + 
			COLUMNA_TITULOES + " text  null, " + 
			COLUMNA_FORMULA1 + " text not null, " + 
			COLUMNA_FORMULA2 + " text  null, " + 
			COLUMNA_PRESENTACION + " text not null, " + 
			COLUMNA_VARIABLES + " text not null ," + 
			COLUMNA_TIPO + " text not null" +
			"   );";

	/**
	 * The number of built-in formulas; ExistenTodasFormulas checks that this many are stored.
	 */
	public static final int TOTAL_FORMULAS = 101;

	public MySQLiteHelper(Context context) 
	{
		// A null cursor factory makes queries use the default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.w(MySQLiteHelper.class.getName(),"Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
		// Upgrading drops the table with all its rows and recreates it empty from DATABASE_CREATE.
		db.execSQL("DROP TABLE IF EXISTS " + TABLA_FORMULAS);
		onCreate(db);
	}

}
