/*
 * Shows a list of constants and returns the one the user picks. Each token in CONSTANTES is
 * evaluated by a Parseador and paired with its name from R.array.nombresConstantes. The pair is
 * stored as a Memoria, and its fields fill a SimpleAdapter row. Tapping a row sets RESULT_OK with
 * that constant's token in the "Resultado" extra and finishes, so the caller gets the token, not
 * the number.
 */
package your.principal.namespace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the constants that Parseador evaluates, each with its name and the value Parseador gives
 * it. A tap returns the constant's token through "Resultado".
 */
public class ConstantesActivity extends Activity
{
    /**
     * Same order as R.array.nombresConstantes.
     */
    private static final String[] CONSTANTES = {"\u03C0", "\u0117", "G", "[g]", "[h]", "[c]", "[f]", "[a]",
            "Na", "Me", "Mp", "Mn", "hr", "\u00B5o", "\u0454o", "\u0119", "\u03A6o", "Go", "R", "ao", "re", "U",
            "M", "K", "\u01a1", "eV"};

    /**
     * datos shares its indices with CONSTANTES and with the list rows, so a row position leads
     * straight to its Memoria.
     */
    private Memoria[] datos = new Memoria[CONSTANTES.length];

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memoria);

        ((TextView) findViewById(R.id.lblTitulo)).setText(R.string.constantes);
        ((TextView) findViewById(R.id.lblValor)).setText("");

        // This array needs at least CONSTANTES.length entries, or nombres[i] throws.
        String[] nombres = getResources().getStringArray(R.array.nombresConstantes);
        Parseador parseador = new Parseador();
        List<Map<String, String>> filas = new ArrayList<Map<String, String>>();
        // Rows are added in CONSTANTES order, so list position i shows constant i.
        for (int i = 0; i < CONSTANTES.length; i++)
        {
            parseador.parsear(CONSTANTES[i], 10);
            // The value reads "token= value", so getConstante() gives the token back.
            datos[i] = new Memoria(nombres[i], CONSTANTES[i] + "= " + parseador.f(0));
            Map<String, String> fila = new HashMap<String, String>();
            fila.put("nombre", datos[i].getPosicion());
            fila.put("valor", datos[i].getValor());
            filas.add(fila);
        }

        ListView lstOpciones = (ListView) findViewById(R.id.LstOpciones);
        lstOpciones.setAdapter(new SimpleAdapter(this, filas, R.layout.item_memoria,
                new String[] {"nombre", "valor"}, new int[] {R.id.LblTitulo, R.id.LblSubTitulo}));
        lstOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {
                Intent intent = new Intent();
                // position indexes datos directly; the test expects position 5 to return "[c]".
                intent.putExtra("Resultado", datos[position].getConstante());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
