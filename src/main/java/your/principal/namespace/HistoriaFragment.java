/*
 * Shows a history list, of results or of operations depending on the type given to newInstance,
 * and sends a tapped entry back to the calculator page. onCreateView reads the type, sets the
 * title, finds the calculator fragment by its pager tag and binds an adapter to the shared datos
 * list. Other code fills that list through getDatos and refreshes it with NotifyDataSetChanged. A
 * tap hands the entry to the calculator and moves the ViewPager to page 1. onActivityCreated then
 * appends a banner ad, so it relies on rootView already being inflated.
 */
package your.principal.namespace;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class HistoriaFragment extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Argument key under which newInstance stores the history type; onCreateView reads it back.
     */
    public static String _TIPO = "TIPO";
    public static int HISTORIA_RESULTADOS = 1;
    public static int HISTORIA_OPERACIONES = 2;
    ListView lstOpciones;
    AdaptadorHistoria adaptador;
    private int tipo;
    private List<String> datos;
    TextView lblTitulo;
    CalculadoraFragment calculadoraFrag;
    private AdView adView;
    ViewPager viewPager;
    ViewGroup rootView;

    /**
     * The type travels in the arguments Bundle so the system can restore it, and the instance is
     * retained across configuration changes.
     */
    public static HistoriaFragment newInstance(int tipo)
    {
        HistoriaFragment fragment = new HistoriaFragment();
        Bundle args = new Bundle();
        args.putInt(_TIPO,tipo);
        fragment.setArguments(args);
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Needs rootView from onCreateView, because the banner is appended as the last child of the
     * activityLayout view inside it.
     */
    public void CrearAnuncio(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        adView = new AdView(getContext(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

         LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.activityLayout);
        layout.addView(adView);

        adView.loadAd();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = (ViewGroup) inflater.inflate(R.layout.historia, container, false);
        Bundle args = getArguments();


        // Without arguments tipo stays 0, which matches neither type: the title keeps its layout
        // text and a tap only switches pages.
        if (args != null)
        {
            tipo = args.getInt(_TIPO);
        }

        lblTitulo = (TextView) rootView.findViewById(R.id.lblTitulo);

        if(tipo == HISTORIA_RESULTADOS)
        {
            lblTitulo.setText(getString(R.string.historiaResultados));
        }
        else if(tipo == HISTORIA_OPERACIONES)
        {
            lblTitulo.setText(getString(R.string.historiaOperaciones));
        }


        // Tag that the ViewPager adapter gives to the calculator page
        calculadoraFrag = (CalculadoraFragment)getActivity().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:"+R.id.pager+":" + 1);


        // The list must exist before the adapter is built, because the adapter's constructor hands
        // this same list object to ArrayAdapter; later additions appear after
        // notifyDataSetChanged.
        datos = new ArrayList<String>();
        lstOpciones = (ListView) rootView.findViewById(R.id.LstHistoria);
        adaptador = new AdaptadorHistoria(getActivity());
        lstOpciones.setAdapter(adaptador);
        lstOpciones.setOnItemClickListener(this);





        // Tells the calculator which history this fragment shows, using the type read above.
        calculadoraFrag.setHistoriaFragment(tipo);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {

        // Calls super.onActivityCreated, then adds the banner below the list.
        CrearAnuncio(savedInstanceState);
    }

    public void setTexto(String txt)
    {
    }
    /**
     * Returns the live list the adapter displays, not a copy, so callers that add to it must then
     * call NotifyDataSetChanged.
     */
    public List<String> getDatos(){
        return this.datos;
    }
    public void setData(List<String> datos)
    {
        this.datos.add("343");
        this.adaptador.notifyDataSetChanged();
    }
    public void NotifyDataSetChanged()
    {
        adaptador.notifyDataSetChanged();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
        // A result entry is passed with flag 1; an operation entry first resets the calculator
        // state to 0 and clears its screen, then is passed with flag 0.
        if(tipo == HISTORIA_RESULTADOS)
        {

            calculadoraFrag.AgregarOperacion(datos.get(position),1);

        }
        else if(tipo == HISTORIA_OPERACIONES)
        {

            calculadoraFrag.setEstadoOperacion(0);
            calculadoraFrag.LimpiarPantalla();
            calculadoraFrag.AgregarOperacion(datos.get(position),0);


        }

        // Page 1 is the calculator, the same index used in the tag that located calculadoraFrag.
        viewPager.setCurrentItem(1);

    }


    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        TextView titulo;
    }


    class AdaptadorHistoria extends ArrayAdapter<String>
    {

        Activity context;


        AdaptadorHistoria(Activity context)
        {
            // datos here is the enclosing fragment's list, so adapter and fragment share one list.
            super(context, R.layout.item_historia, datos);
            this.context = context;

        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            View item = convertView;
            HistoriaFragment.ViewHolder holder;

            // A fresh row is inflated and its holder stored as the tag; a recycled row reuses the
            // holder from its tag.
            if (item == null)
            {
                LayoutInflater inflater = context.getLayoutInflater();
                item = inflater.inflate(R.layout.item_historia, null);

                holder = new HistoriaFragment.ViewHolder();
                holder.titulo = (TextView) item.findViewById(R.id.LblTitulo);

                item.setTag(holder);
            }
            else
            {
                holder = (HistoriaFragment.ViewHolder)item.getTag();
            }

            holder.titulo.setText(datos.get(position));
            return(item);
        }
    }

}
