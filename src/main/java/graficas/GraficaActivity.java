/*
 * Shows a full-screen graph of up to three functions passed in the launching intent. onCreate
 * reads the extras and parses each expression in mode 2. It then hands the results, with the
 * spacing, offset, colours and background type, to a SurfaceViewGrafica that becomes the content
 * view. The lifecycle callbacks resume, stop or destroy that view's thread.
 */
package graficas;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import your.principal.namespace.Parseador;

public class GraficaActivity extends Activity {
    String fx, gx, hx;
    float espacio;
    int posX, posY, colorFX, colorGX, colorHX;
    SurfaceViewGrafica grafica;
    private int tipoFondo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, which runs at the end of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RecibirParametros();

        String[] expresion = new String[3], resultado = new String[3];

        expresion[0] = fx;
        expresion[1] = gx;
        expresion[2] = hx;

        Parseador parseador = new Parseador();
        parseador.setMode(2);
        // A failed parse does not stop the activity: that function is passed on as an empty
        // string.
        try {
            resultado[0] = parseador.parsear(expresion[0], 10);
        } catch (Exception e) {
            resultado[0] = "";

        }

        try {
            resultado[1] = parseador.parsear(expresion[1], 10);
        } catch (Exception e) {
            resultado[1] = "";
        }

        try {
            resultado[2] = parseador.parsear(expresion[2], 10);
        } catch (Exception e) {
            resultado[2] = "";
        }

        grafica = new SurfaceViewGrafica(this, resultado, espacio, posX, posY, colorFX, colorGX, colorHX, tipoFondo);

        setContentView(grafica);

    }

    @Override
    protected void onResume() {

        if (grafica != null) {
            grafica.resumethread();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        if (grafica != null) {
            // The thread is stopped in both onPause and onStop, and onResume is the only place
            // that restarts it.
            grafica.stopthread();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        if (grafica != null) {
            grafica.destroythread();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (grafica != null) {
            grafica.stopthread();
        }
        super.onStop();
    }


    /**
     * Without extras every field keeps its default, which means null expressions and zero numbers.
     */
    private void RecibirParametros() {
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            fx = bundle.getString("fx");
            gx = bundle.getString("gx");
            hx = bundle.getString("hx");

            // Unlike posX and posY, a missing or non-numeric espacio is not caught here, so the
            // caller has to send it.
            espacio = Float.parseFloat(bundle.getString("espacio"));
            posX = 0;
            try {
                posX = Integer.parseInt(bundle.getString("posX"));
            } catch (NumberFormatException e) {
            }

            posY = 0;
            try {
                posY = Integer.parseInt(bundle.getString("posY"));
            } catch (NumberFormatException e) {
            }

            // getInt yields 0 for a missing colour or background key.
            colorFX = bundle.getInt("colorFX");
            colorGX = bundle.getInt("colorGX");
            colorHX = bundle.getInt("colorHX");
            tipoFondo = bundle.getInt("tipoFondo");
        }

    }


}
