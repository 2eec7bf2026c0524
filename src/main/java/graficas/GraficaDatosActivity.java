/*
 * Tabulates one chosen function as (x, y) rows over a range and step that the user edits. onCreate
 * restores the saved range, step and angle mode, fills the spinner from the intent's fx, gx and
 * hx, and calls llenarDatos, which validates the inputs and starts a RefrescarDatosTask. The task
 * computes points off the UI thread into its own list and, on success, copies them into _Datos,
 * the list the adapter shows. The loading flag allows one task at a time and blocks new ones while
 * paused. onPause and onDestroy cancel the task and save the inputs.
 */
package graficas;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import your.principal.namespace.Parseador;
import your.principal.namespace.R;

public class GraficaDatosActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    String fx, gx, hx;
    float espacio;

    private RadioButton radio_deg, radio_rad, radio_grad;

    private EditText txtDesde, txtHasta, txtEspacio2;

    // 1 = grados, 2 = radianes, 3 = gradianes
    private int _TipoDRG;

    Spinner spiFuncion;
    ProgressDialog pDialog;
    RefrescarDatosTask taskDatos;
    /**
     * All refreshes share one parser, and RefrescarDatos sets its mode and its last parsed
     * expression each time.
     */
    Parseador _miparser = new Parseador();

    ListView _LstDatos;
    AdaptadorDatos adaptador;

    /**
     * Backs AdaptadorDatos, and is changed only in onPostExecute on the UI thread, followed by
     * notifyDataSetChanged.
     */
    ArrayList<Punto> _Datos = new ArrayList<Punto>();
    ArrayList<String> lstFunciones = new ArrayList<String>();
    /**
     * True while a task runs or while the activity is paused; llenarDatos does nothing while it is
     * set.
     */
    boolean loading = false;

    ImageButton btnRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graficas_datos);
        btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);

        txtDesde = (EditText) findViewById(R.id.txtDesde);
        txtHasta = (EditText) findViewById(R.id.txtHasta);
        txtEspacio2 = (EditText) findViewById(R.id.txtEspacio2);

        radio_deg = (RadioButton) findViewById(R.id.radio_deg);
        radio_rad = (RadioButton) findViewById(R.id.radio_rad);
        radio_grad = (RadioButton) findViewById(R.id.radio_grad);

        pDialog = new ProgressDialog(this);

        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("");
        pDialog.setCancelable(true);

        // Order matters here: the preferences fill views found above, and the adapter must exist
        // before llenarDatos fills it. If the spinner reports its first selection while that first
        // task runs, loading turns the second call into a no-op.
        RecuperarParametros();
        RecibirParametros();
        adaptador = new AdaptadorDatos(this);

        _LstDatos = (ListView) findViewById(R.id.LstDatos);
        _LstDatos.setAdapter(adaptador);
        llenarDatos();
    }

    private void RecibirParametros() {
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            fx = bundle.getString("fx");
            gx = bundle.getString("gx");
            hx = bundle.getString("hx");

            // Only non-empty expressions are offered, so a spinner position need not match f, g or
            // h.
            if (fx.length() > 0) {
                lstFunciones.add(fx);
            }

            if (gx.length() > 0) {
                lstFunciones.add(gx);
            }

            if (hx.length() > 0) {
                lstFunciones.add(hx);
            }

            spiFuncion = (Spinner) findViewById(R.id.spiFuncion);

            ArrayAdapter<String> funcionesAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_dropdown_item, lstFunciones);
            funcionesAdapter
                    .setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

            spiFuncion.setAdapter(funcionesAdapter);
            spiFuncion.setOnItemSelectedListener(this);
        }
    }

    /**
     * Returns false after showing one error dialog, checking in this order: an empty step, no
     * function, a step not above 0, then too many points. Empty bounds are written back as 0
     * before they are parsed.
     */
    private boolean Validar() {
        if (txtEspacio2.getText().toString().trim().length() == 0) {
            MostraError(getResources().getString(R.string.errorEspacio));

            return false;
        }

        if (spiFuncion.getSelectedItem() == null) {
            MostraError(getResources().getString(R.string.errorFuncion));

            return false;
        }

        float desde = 0, hasta = 0, espacio = 0;

        if (txtDesde.getText().toString().trim().length() == 0) {
            txtDesde.setText("0");
        }

        if (txtHasta.getText().toString().trim().length() == 0) {
            txtHasta.setText("0");
        }

        // A bound that is not a number counts as 0 and, like an empty one, is written back.
        try {
            desde = Float.parseFloat(txtDesde.getText().toString());
        } catch (NumberFormatException e) {
            txtDesde.setText("0");
        }

        try {
            hasta = Float.parseFloat(txtHasta.getText().toString());
        } catch (NumberFormatException e) {
            txtHasta.setText("0");
        }

        try {
            espacio = Float.parseFloat(txtEspacio2.getText().toString());
        } catch (NumberFormatException e) {
        }

        // The list goes up from desde, so a step that is not a number above 0 would never reach
        // hasta.
        if (!(espacio > 0)) {
            MostraError(getResources().getString(R.string.errorEspacio));

            return false;
        }

        // From -10 to 10 with step 0.001, cantidad is 20000 and the range is refused, while step
        // 0.01 gives 2000 and passes. The absolute value lets desde above hasta pass, after which
        // RefrescarDatos lists no points.
        float cantidad = Math.abs(hasta - desde) / espacio;

        if (cantidad > 5000) {
            MostraError(getResources().getString(R.string.errorDemaciadosPuntos) + " : "
                    + cantidad);

            return false;
        }

        return true;
    }

    private void MostraError(String mensaje) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        adb.setTitle(getResources().getString(R.string.error));
        adb.setMessage(mensaje);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        adb.create().show();
    }

    /**
     * Saves under the same keys that RecuperarParametros reads; commit writes synchronously before
     * onPause or onDestroy continues.
     */
    private void GuardarParametros() {
        SharedPreferences preferencias = getSharedPreferences("Memorias",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencias.edit();
        editor.putString("txtEspacio2", txtEspacio2.getText().toString());
        editor.putString("txtDesde", txtDesde.getText().toString());
        editor.putString("txtHasta", txtHasta.getText().toString());
        editor.putInt("tipoDRG", _TipoDRG);

        editor.commit();
    }

    /**
     * Needs the EditTexts and radio buttons already found. With nothing saved, the step is 1, the
     * mode is 2 and the range is -10 to 10. A saved step of 0.5 with no saved desde gives -5.0 to
     * 5.0, and a non-numeric saved step falls back to 1.
     */
    private void RecuperarParametros() {
        SharedPreferences preferencias = getSharedPreferences("Memorias",
                Context.MODE_PRIVATE);

        txtDesde.setText(preferencias.getString("txtDesde", ""));
        txtHasta.setText(preferencias.getString("txtHasta", ""));

        float espacio = 1;
        try {
            espacio = Float.parseFloat(preferencias.getString("txtEspacio2",
                    "1"));
        } catch (NumberFormatException e) {
        }

        txtEspacio2.setText(String.valueOf(espacio));

        _TipoDRG = preferencias
                .getInt("tipoDRG", 2);

        // Only an empty desde triggers the default range, and in that case it overwrites hasta
        // too.
        if (txtDesde.getText().toString().length() == 0) {
            txtDesde.setText(String.valueOf(-10 * espacio));
            txtHasta.setText(String.valueOf(10 * espacio));
        }

        // A saved mode other than 1, 2 or 3 leaves every radio button unchecked.
        if (_TipoDRG == 1) {
            radio_deg.setChecked(true);
        } else if (_TipoDRG == 2) {
            radio_rad.setChecked(true);
        } else if (_TipoDRG == 3) {
            radio_grad.setChecked(true);
        }

    }

    @Override
    protected void onResume() {
        // onPostExecute clears loading only for a task that was not cancelled, so after a pause
        // the flag is cleared here.
        loading = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Set before cancelling so that spinner or button callbacks during the pause start no new
        // task; the inputs are saved each time the activity leaves the foreground.
        loading = true;
        if (taskDatos != null) {
            taskDatos.cancel(true);
        }

        GuardarParametros();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        loading = true;
        if (taskDatos != null) {
            taskDatos.cancel(true);
        }
        GuardarParametros();
        // After each task the dialog is only hidden, so it is dismissed here when the activity
        // ends.
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * A unit change recomputes the list at once. The new mode reaches the parser in RefrescarDatos.
     */
    public void onRadioButtonClicked(View view) {
        // The id picks the mode only when its button is checked, yet the list is refreshed either
        // way.
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {

            case R.id.radio_deg:
                if (checked) {
                    _TipoDRG = 1;
                }

                break;

            case R.id.radio_rad:
                if (checked) {
                    _TipoDRG = 2;
                }

                break;
            case R.id.radio_grad:
                if (checked) {
                    _TipoDRG = 3;
                }
                break;
            default:
                break;
        }

        llenarDatos();
    }

    /**
     * Caches a row's two labels in the row's tag, so getView skips findViewById on reused rows.
     */
    static class ViewHolder {
        TextView titulo,
                subtitulo
                ;
    }

    /**
     * Starts a task only when none is running, the activity is not paused and Validar passes. The
     * flag is set before execute, so a repeated tap in between is ignored.
     */
    private void llenarDatos() {
        if (loading == false) {
            if (Validar()) {
                loading = true;
                taskDatos = new RefrescarDatosTask();
                taskDatos.execute();
            }
        }
    }

    /**
     * Called from doInBackground with the task's own list. Returns false, adding nothing, when the
     * selected expression parses to an empty string or when parsing throws. Otherwise it fills the
     * list and returns true, even if every point failed.
     */
    private boolean RefrescarDatos(ArrayList<Punto> _Datos) {
        String expresion = spiFuncion.getSelectedItem().toString();

        _miparser.setMode(_TipoDRG);
        String result = "";
        float desde = 0, hasta = 0, espacio = 0;

        try {
            // The parsed form becomes the parser's last parsed expression, which f then evaluates
            // for each x.
            result = _miparser.parsear(expresion, 10);
            if (result.equals("")) {
                return false;
            }
            _miparser.setUltimaParseada(result);
        } catch (Exception e) {
            return false;
        }

        try {
            desde = Float.parseFloat(txtDesde.getText().toString());
        } catch (NumberFormatException e) {
        }

        try {
            hasta = Float.parseFloat(txtHasta.getText().toString());
        } catch (NumberFormatException e) {
        }

        try {
            espacio = Float.parseFloat(txtEspacio2.getText().toString());
        } catch (NumberFormatException e) {
        }

        // Both values come from the decimal text of the floats, so a step of 0.1 is added as
        // exactly 0.1.
        BigDecimal espacioD = new BigDecimal(String.valueOf(espacio));
        BigDecimal x = new BigDecimal(String.valueOf(desde));

        // The upper bound is inclusive: 0 to 1 by 0.25 lists 0, 0.25, 0.5, 0.75 and 1. A point
        // whose f(x) throws is skipped and the loop continues.
        while (desde <= hasta) {

            try {
                // The listed x is rounded to 4 decimals. The next x comes from the exact decimal
                // sum x, so float drift does not build up and a step below 0.0001 still advances.
                desde = redondeoFloat(desde, 4);
                _Datos.add(new Punto(desde,
                        redondeoFloat((float) (_miparser.f(desde)), 4)));
            } catch (Exception e) {
            }
            x = x.add(espacioD);
            desde = x.floatValue();
        }

        return true;

    }

    /**
     * Rounds half-even to p_decimales places through BigDecimal. A float widened to double prints
     * its binary value, so 0.1f arrives as 0.10000000149011612 and comes back as 0.1.
     */
    private Float redondeoFloat(double numero, int p_decimales) {
        BigDecimal decimal = new BigDecimal(String.valueOf(numero));

        decimal = decimal.setScale(p_decimales, RoundingMode.HALF_EVEN);

        return Float.parseFloat(decimal.toString());
    }

    /**
     * Uses the same rounding and returns text without trailing zeros, so 2.5 becomes 2.5000 and
     * then 2.5.
     */
    private String redondeo(double numero, int p_decimales) {
        BigDecimal decimal = new BigDecimal(String.valueOf(numero));

        decimal = decimal.setScale(p_decimales, RoundingMode.HALF_EVEN);

        return QuitarCerosDerecha(decimal.toString());
    }

    /**
     * Strips trailing zeros, then one trailing separator: "2.500" becomes "2.5", and "3.0" becomes
     * "3". The input must contain a separator followed by digits. Exponent form is returned as it
     * is, so "1.0E10" keeps its exponent.
     */
    private String QuitarCerosDerecha(String e) {
        String result = e;

        int tam = result.length();
        boolean seguir = e.indexOf('E') < 0;
        while (seguir) {

            String ultimo = result.substring(tam - 1, tam);
            if (ultimo.equals("0")) {
                // Eliminar ultimo caracter
                result = result.substring(0, tam - 1);
                tam--;

            } else {
                if (ultimo.equals(".") || ultimo.equals(",")
                        || ultimo.equals(" ")) {
                    // Eliminar ultimo caracter
                    result = result.substring(0, tam - 1);
                    tam--;

                }
                seguir = false;
            }
        }

        return result;
    }

    /**
     * The Class RefrescarDatosTask.
     */
    private class RefrescarDatosTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * Each task fills its own list, so the rows on screen change only when onPostExecute
         * copies it into _Datos.
         */
        ArrayList<Punto> lista = new ArrayList<Punto>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (!isCancelled()) {

                pDialog.show();
            }

        }

        @Override
        protected Boolean doInBackground(Void... params) {

            if (isCancelled()) {
                return false;
            }

            return RefrescarDatos(lista);
        }

        @Override
        protected void onProgressUpdate(Integer... progreso) {

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!isCancelled()) {

                // A refresh that returns false keeps the previous rows but still hides the dialog
                // and releases loading.
                if (result) {
                    _Datos.clear();

                    _Datos.addAll(lista);

                    adaptador.notifyDataSetChanged();

                }
                pDialog.hide();
                loading = false;
            }
        }
    }

    /**
     * Rows come straight from _Datos, so changes to that list show after notifyDataSetChanged.
     */
    class AdaptadorDatos extends ArrayAdapter {

        Activity context;

        AdaptadorDatos(Activity context) {
            super(context, R.layout.item_memoria, _Datos);

            this.context = context;
        }

        public View getView(int posicion, View convertView, ViewGroup parent) {
            View item = convertView;
            ViewHolder holder;

            if (item == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                item = inflater.inflate(R.layout.item_estadistica, null);

                holder = new ViewHolder();
                holder.titulo = (TextView) item.findViewById(R.id.LblTitulo);

                holder.subtitulo = (TextView) item
                        .findViewById(R.id.LblSubTitulo);

                item.setTag(holder);

            } else {
                holder = (ViewHolder) item.getTag();
            }

            // The title shows x and the subtitle shows y, with trailing zeros stripped, so 2.0
            // reads 2 and 0.25 stays 0.25.
            holder.titulo.setText(QuitarCerosDerecha(String.valueOf(
                    _Datos.get(posicion).X())));
            holder.subtitulo.setText(QuitarCerosDerecha(String.valueOf(
                    _Datos.get(posicion).Y())));

            return (item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRefresh:
                llenarDatos();
                break;
            default:

                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Choosing another function recomputes the list, subject to the same loading guard.
        llenarDatos();

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
