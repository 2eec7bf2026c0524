/*
 * Lets the user pick one of ten memory slots kept in the "Memorias" preferences, either to
 * retrieve from or to store into. The "tipo" extra chooses the mode: "obtener" retrieves, any
 * other value stores. ObtenerMemorias loads each slot's label and saved value into datos, which
 * backs the list. In retrieve mode a tap returns the slot label without its "= " suffix. In store
 * mode it writes the current "ans" value under that slot's label and returns "guardado". Either
 * way the activity finishes with RESULT_OK.
 */
package your.principal.namespace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class MemoriasActivity extends Activity
{

    private Memoria[] datos = new Memoria[10]; //MEMORY IN THE CALCULATOR
    private String _tipo; //TYPE OF OPERATION

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memoria);

        _tipo = getIntent().getExtras().getString("tipo"); //GET TYPE FROM EXTRAS

        TextView lblTitulo =  (TextView) findViewById(R.id.lblTitulo);
        TextView lblValor =   (TextView) findViewById(R.id.lblValor);

        SharedPreferences memoria = getSharedPreferences("Memorias", Context.MODE_PRIVATE);


        if (_tipo.equals("obtener"))//IF RETRIEVING
        {
            lblTitulo.setText(getResources().getString(R.string.seleccionarMemoria));
            lblValor.setText("");
        }
        else //IF STORING
        {
            lblTitulo.setText(getResources().getString(R.string.seleccionarMemoriaGuardar));
            // Shows the value about to be stored; "ans" falls back to "0" when never saved.
            String currentNumber = memoria.getString("ans", "0");
            lblValor.setText(currentNumber);

        }

        // Must run before the list is shown: getView reads datos[position] and would fail on an
        // empty slot.
        ObtenerMemorias();
        //Crear el adaptador
        AdaptadorTitulares adaptador = new AdaptadorTitulares(this);

        ListView lstOpciones = (ListView) findViewById(R.id.LstOpciones);

        lstOpciones.setAdapter(adaptador);

        lstOpciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position, long id)
            {

                if (_tipo.equals("obtener"))
                {
                    Intent intent = new Intent();
                    // For slot 0 the caller receives "M_a".
                    intent.putExtra("Resultado", datos[position].getPosicionSinIgual());
                    setResult(RESULT_OK, intent);
                }
                else
                {

                    SharedPreferences memoria = getSharedPreferences("Memorias", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = memoria.edit();

                    // Read again at tap time rather than taken from lblValor.
                    String currentNumber = memoria.getString("ans", "0");

                    // The full label, "= " included, is the preference key that ObtenerMemorias
                    // reads, so the new value shows the next time the list opens.
                    editor.putString(datos[position].getPosicion(), currentNumber);
                    // commit writes synchronously, so the value is saved before finish closes the
                    // activity.
                    editor.commit();

                    Intent intent = new Intent();
                    intent.putExtra("Resultado", "guardado");
                    setResult(RESULT_OK, intent);
                }

                // Runs after either branch, so the result set above reaches the caller.
                finish();
            }
        });
    }

    /**
     * Raw ArrayAdapter over the datos array: one row per slot, ten in all, with the label as title
     * and the stored value as subtitle.
     */
    class AdaptadorTitulares extends ArrayAdapter
    {
        Activity context;

        AdaptadorTitulares(Activity context)
        {
            super(context, R.layout.item_memoria, datos);
            this.context = context;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View item = convertView;
            ViewHolder holder;

            if  (item == null)
            {
                LayoutInflater inflater = context.getLayoutInflater();
                item = inflater.inflate(R.layout.item_memoria, null);

                holder = new ViewHolder();
                holder.titulo = (TextView)item.findViewById(R.id.LblTitulo);
                holder.subtitulo = (TextView)item.findViewById(R.id.LblSubTitulo);

                item.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)item.getTag();
            }

            holder.titulo.setText(datos[position].getPosicion());
            holder.subtitulo.setText(datos[position].getValor());

            return(item);
        }
    }
    /**
     * Caches both TextViews of a row so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        TextView titulo;
        TextView subtitulo;
    }

    /**
     * Each slot uses its label, such as "M_a= ", as the preference key and defaults to "0" when
     * nothing was stored.
     */
    private void ObtenerMemorias()
    {
        SharedPreferences memoria = getSharedPreferences("Memorias", Context.MODE_PRIVATE);
        datos[0] = new Memoria("M_a= ",memoria.getString("M_a= ", "0"));
        datos[1] = new Memoria ("M_b= ",memoria.getString("M_b= ", "0"));
        datos[2] = new Memoria ("M_c= ",memoria.getString("M_c= ", "0"));
        datos[3] = new Memoria ("M_d= ",memoria.getString("M_d= ", "0"));
        datos[4] = new Memoria ("M_e= ",memoria.getString("M_e= ", "0"));
        datos[5] = new Memoria ("M_f= ",memoria.getString("M_f= ", "0"));
        datos[6] = new Memoria ("M_g= ",memoria.getString("M_g= ", "0"));
        datos[7] = new Memoria ("M_h= ",memoria.getString("M_h= ", "0"));
        datos[8] = new Memoria ("M_i= ",memoria.getString("M_i= ", "0"));
        datos[9] = new Memoria ("M_j= ",memoria.getString("M_j= ", "0"));
    }

}
