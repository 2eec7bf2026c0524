/*
 * Robolectric tests for the graph screens, built on ConCalculadora's helpers. Each test starts
 * from GraficaParametrosActivity, reached from the calculator by Shift and then the next key.
 * escribirFuncion sends a function field through the calculator in graph mode and feeds the result
 * back. graficar opens GraficaActivity and draws frames into a bitmap, while the other helpers
 * touch the view, count pixels or read the private zoom field. The tests cover saved settings, the
 * empty-step error, drawing, drag, zoom buttons, pinch, the drawing thread and the data table.
 */
package graficas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static your.principal.namespace.ConCalculadora.abrir;
import static your.principal.namespace.ConCalculadora.siguiente;
import static your.principal.namespace.ConCalculadora.teclas;
import static your.principal.namespace.ConCalculadora.texto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

import your.principal.namespace.CalculadoraActivity;
import your.principal.namespace.ConCalculadora;
import your.principal.namespace.R;

/**
 * Native graphics mode makes Canvas calls write real pixels into the bitmaps. The fixed screen
 * qualifier gives the view a known size for the touch coordinates used below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GraficaTest extends ConCalculadora {
    ActivityController<GraficaParametrosActivity> parametros;
    ActivityController<GraficaActivity> grafica;

    @Before
    public void abrirParametros() {
        // The intent is only recorded, not launched, so the test starts the settings screen itself
        // from it.
        teclas(R.id.btnShift, R.id.btnSiguiente);
        Intent intent = siguiente(activity);
        assertEquals(GraficaParametrosActivity.class.getName(), intent.getComponent().getClassName());
        parametros = Robolectric.buildActivity(GraficaParametrosActivity.class, intent).setup();
    }

    @After
    public void cerrarGrafica() {
        if (grafica != null) {
            // Only a graph opened by graficar is taken through the rest of its lifecycle.
            grafica.pause().stop().destroy();
        }
    }

    /** A function field opens the calculator in its graph mode; OK brings the function back. */
    void escribirFuncion(int campo, String tipo, int... teclas) {
        GraficaParametrosActivity pantalla = parametros.get();
        pantalla.findViewById(campo).requestFocus();
        Intent intent = siguiente(pantalla);
        // Focus decides which function field is edited, and the tipo extra names that field.
        assertEquals(tipo, intent.getStringExtra("tipo"));
        CalculadoraActivity editor = abrir(CalculadoraActivity.class, intent);
        assertEquals("OK", texto(editor, R.id.btnIgual));
        teclas(editor, teclas);
        // In graph mode = reads OK and ends the editor instead of showing a result.
        teclas(editor, R.id.btnIgual);
        assertTrue(editor.isFinishing());
        // Robolectric does not deliver results by itself, so the editor's result intent is handed
        // to the settings screen as if it had returned.
        shadowOf(pantalla).receiveResult(intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
    }

    int colorDe(int id) {
        // A colour label is read through its ColorDrawable background.
        return ((ColorDrawable) parametros.get().findViewById(id).getBackground()).getColor();
    }

    @Test
    public void laConfiguracionSeEscribeEnLaCalculadoraYSeGuarda() {
        assertEquals("sin(x)", texto(parametros.get(), R.id.txtFX));
        // The field then reads "x^2", so in graph mode Mode types x and the square key adds ^2.
        escribirFuncion(R.id.txtGX, "crearGraficaGX", R.id.btnMode, R.id.btncuadrado);
        assertEquals("x^2", texto(parametros.get(), R.id.txtGX));

        int antes = colorDe(R.id.lblColorGX);
        parametros.get().findViewById(R.id.lblColorGX).performClick();
        // Idling the main looper lets the posted colour dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        android.view.View tono = dialogo.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // A down and up halfway along the hue bar picks a different hue, and the positive button
        // applies it.
        tono.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, tono.getHeight() / 2f, 0));
        tono.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, tono.getHeight() / 2f, 0));
        dialogo.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int elegido = colorDe(R.id.lblColorGX);
        assertNotEquals(antes, elegido);

        ((EditText) parametros.get().findViewById(R.id.txtEspacio)).setText("2");
        parametros.get().findViewById(R.id.radio_Negro).performClick();
        // Destroying and reopening the screen proves the function, step, colour and background
        // choice were stored, not just kept in the views.
        parametros.pause().stop().destroy();

        abrirParametros();
        assertEquals("x^2", texto(parametros.get(), R.id.txtGX));
        assertEquals("2", texto(parametros.get(), R.id.txtEspacio));
        assertEquals(elegido, colorDe(R.id.lblColorGX));
        assertTrue(((RadioButton) parametros.get().findViewById(R.id.radio_Negro)).isChecked());
    }

    @Test
    public void sinEspacioNoSeGrafica() {
        ((EditText) parametros.get().findViewById(R.id.txtEspacio)).setText(" ");
        teclas(parametros.get(), R.id.btnGraficar);
        assertEquals(parametros.get().getString(R.string.errorEspacio),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A blank step stops with errorEspacio and starts no screen, so siguiente gives null.
        assertEquals(null, siguiente(parametros.get()));
    }

    SurfaceViewGrafica vista;
    Bitmap imagen;

    /** Opens the graph; the host creates its surface, and each frame is drawn into imagen. */
    void graficar() {
        // Together with the default sin(x), this gives two curves to draw.
        escribirFuncion(R.id.txtGX, "crearGraficaGX", R.id.btnMode, R.id.btncuadrado);
        teclas(parametros.get(), R.id.btnGraficar);
        grafica = Robolectric.buildActivity(GraficaActivity.class, siguiente(parametros.get())).setup();
        vista = grafica.get().grafica;
        // The surface callbacks are called by hand with the view's laid-out size before any frame
        // is drawn, and imagen is sized to match.
        vista.surfaceCreated(vista.getHolder());
        vista.surfaceChanged(vista.getHolder(), 0, vista.getWidth(), vista.getHeight());
        imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        dibujar();
    }

    void dibujar() {
        // Draws one frame straight into imagen, without the drawing thread.
        vista.onDraw(new Canvas(imagen));
    }

    int pixeles(int color) {
        int n = 0;
        for (int x = 0; x < imagen.getWidth(); x++) {
            for (int y = 0; y < imagen.getHeight(); y++) {
                // getPixel gives the whole ARGB int, so only pixels of exactly that colour, alpha
                // included, are counted.
                if (imagen.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    void tocar(int accion, float x, float y) {
        vista.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), accion, x, y, 0));
    }

    /** Taps the plot's button number tipo, counted from the right as Boton places them. */
    void boton(int tipo) {
        Bitmap b = BitmapFactory.decodeResource(vista.getResources(), R.drawable.zoom_in);
        // Each button is 1.4 bitmap widths from the next, with the 40% gap in integer math. For a
        // 100-pixel bitmap in a 720-pixel view, tipo 1 centres at 720 - 140 + 50 = 630 and tipo 2
        // at 720 - 280 + 50 = 490. y is half a bitmap above the bottom edge.
        float x = vista.getWidth() - (b.getWidth() + b.getWidth() * 40 / 100) * tipo + b.getWidth() / 2f;
        float y = vista.getHeight() - b.getHeight() / 2f;
        tocar(MotionEvent.ACTION_DOWN, x, y);
        tocar(MotionEvent.ACTION_UP, x, y);
    }

    float espacio() throws Exception {
        // espacio is private in SurfaceViewGrafica, so reflection reads it; the tests compare it
        // with 1 and 0.7.
        Field campo = SurfaceViewGrafica.class.getDeclaredField("espacio");
        campo.setAccessible(true);
        return campo.getFloat(vista);
    }

    @Test
    public void laGraficaDibujaLasCurvasSobreElFondo() {
        graficar();
        // The corner pixel checks the background, and each colour count must pass 100 so a stray
        // dot cannot stand in for a curve.
        assertEquals(Color.WHITE, imagen.getPixel(5, 5));
        assertTrue(pixeles(-65536) > 100);
        assertTrue(pixeles(-12663808) > 100);
    }

    @Test
    public void arrastrarZoomSeleccionEInicio() throws Exception {
        graficar();
        // A drag from x 100 to 160 must shift vista.x by exactly 60; one frame is also drawn
        // mid-drag.
        int centro = vista.x;
        tocar(MotionEvent.ACTION_DOWN, 100, 600);
        tocar(MotionEvent.ACTION_MOVE, 160, 600);
        dibujar();
        tocar(MotionEvent.ACTION_UP, 160, 600);
        assertEquals(centro + 60, vista.x);

        // Button 2 takes espacio from 1 to 0.7, and button 1 brings it back to 1.
        boton(2);
        assertEquals(0.7f, espacio(), 0);
        boton(1);
        assertEquals(1f, espacio(), 0);

        // Button 3 switches to point selection: the next touch sets x_punto to its x, and the
        // frame then holds over 20 green pixels.
        boton(3);
        tocar(MotionEvent.ACTION_DOWN, 500, 600);
        dibujar();
        assertEquals(500, vista.x_punto);
        assertTrue(pixeles(Color.GREEN) > 20);

        boton(2);
        // After zooming with button 2, button 4 restores both vista.x and espacio to their
        // starting values.
        boton(4);
        dibujar();
        assertEquals(centro, vista.x);
        assertEquals(1f, espacio(), 0);
    }

    MotionEvent dosDedos(int accion, float x1, float x2) {
        MotionEvent.PointerProperties[] dedos = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] puntos = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // The two pointers need different ids, so the second gets 1; both stay at y 600 and only
        // their x values change.
        dedos[1].id = 1;
        puntos[0].x = x1;
        puntos[1].x = x2;
        puntos[0].y = puntos[1].y = 600;
        // The arguments after the coordinates are meta state, button state, x and y precision,
        // device id, edge flags, source and flags, all left neutral.
        return MotionEvent.obtain(0, 0, accion, 2, dedos, puntos, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void pellizcarAmplia() throws Exception {
        graficar();
        tocar(MotionEvent.ACTION_DOWN, 300, 600);
        // The pointer index 1, shifted into the action, says the second finger went down.
        vista.onTouchEvent(dosDedos(MotionEvent.ACTION_POINTER_DOWN + (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 400));
        // The gap between fingers widens from 100 to 200 pixels, which sets espacio to 0.7, like
        // one press of button 2.
        vista.onTouchEvent(dosDedos(MotionEvent.ACTION_MOVE, 200, 400));
        assertEquals(0.7f, espacio(), 0);
        // The second finger alone pinches too.
        vista.onTouchEvent(dosDedos(MotionEvent.ACTION_MOVE, 200, 250));
        // Narrowing the gap to 50 pixels brings espacio back to 1.
        assertEquals(1f, espacio(), 0);
    }

    @Test
    public void elHiloDibujaHastaQueSeLeDetiene() throws Exception {
        graficar();
        Bitmap cuadro = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        int[] cuadros = {0};
        // The fake holder always hands out a canvas on cuadro and counts each post, so the loop
        // runs without a real surface.
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(cuadro);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                cuadros[0]++;
            }
        };
        MySurfaceThread hilo = new MySurfaceThread(holder, vista);
        hilo.setRunning(true);
        hilo.start();
        // More than two posts show the loop repeats; setRunning(false) must then end the thread
        // within the 5-second join.
        esperar(() -> cuadros[0] > 2);
        hilo.setRunning(false);
        hilo.join(5000);
        assertFalse(hilo.isAlive());
        assertEquals(Color.WHITE, cuadro.getPixel(5, 5));
    }

    @Test
    public void laTablaDeDatosCalculaYAvisaLosErrores() throws Exception {
        escribirFuncion(R.id.txtGX, "crearGraficaGX", R.id.btnMode, R.id.btncuadrado);
        teclas(parametros.get(), R.id.btnDatos);
        GraficaDatosActivity datos = abrir(GraficaDatosActivity.class, siguiente(parametros.get()));
        ListView lista = (ListView) datos.findViewById(R.id.LstDatos);
        // The default range gives 21 rows before anything is changed.
        esperar(() -> lista.getCount() == 21);
        // One table is worked out at a time; a key pressed meanwhile is ignored.
        esperar(() -> !datos.loading);

        ((EditText) datos.findViewById(R.id.txtDesde)).setText("0");
        ((EditText) datos.findViewById(R.id.txtHasta)).setText("90");
        ((EditText) datos.findViewById(R.id.txtEspacio2)).setText("30");
        // Choosing degrees recalculates by itself: 0 to 90 in steps of 30 gives 4 rows, with sin
        // 30 = 0.5 and sin 90 = 1.
        datos.findViewById(R.id.radio_deg).performClick();
        esperar(() -> lista.getCount() == 4 && ((Punto) lista.getItemAtPosition(3)).Y() == 1f);
        assertEquals(0.5f, ((Punto) lista.getItemAtPosition(1)).Y(), 0);
        esperar(() -> !datos.loading);

        ((Spinner) datos.findViewById(R.id.spiFuncion)).setSelection(1);
        // Spinner position 1 squares x, so row 3 at x = 90 becomes 8100.
        esperar(() -> ((Punto) lista.getItemAtPosition(3)).Y() == 8100f && !datos.loading);

        // The step is read as the field shows it, spaces around it too; a value in exponent form
        // keeps its exponent; a step below the fourth decimal still moves on.
        ((EditText) datos.findViewById(R.id.txtEspacio2)).setText(" 45");
        teclas(datos, R.id.btnRefresh);
        esperar(() -> lista.getCount() == 3 && !datos.loading);
        ((EditText) datos.findViewById(R.id.txtHasta)).setText("100000");
        ((EditText) datos.findViewById(R.id.txtEspacio2)).setText("100000");
        teclas(datos, R.id.btnRefresh);
        // 0 to 100000 in steps of 100000 gives two rows, and 100000 squared shows as 1.0E10.
        esperar(() -> lista.getCount() == 2 && !datos.loading);
        TextView fila = (TextView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.LblSubTitulo);
        assertEquals("1.0E10", fila.getText().toString());
        ((EditText) datos.findViewById(R.id.txtHasta)).setText("0.01");
        ((EditText) datos.findViewById(R.id.txtEspacio2)).setText("0.00001");
        teclas(datos, R.id.btnRefresh);
        // 0 to 0.01 in steps of 0.00001 gives 1001 rows.
        esperar(() -> lista.getCount() == 1001 && !datos.loading);
        ((EditText) datos.findViewById(R.id.txtHasta)).setText("90");

        ((EditText) datos.findViewById(R.id.txtEspacio2)).setText("-30");
        teclas(datos, R.id.btnRefresh);
        assertEquals(datos.getString(R.string.errorEspacio),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused step leaves loading false.
        assertFalse(datos.loading);
        ((EditText) datos.findViewById(R.id.txtEspacio2)).setText("");
        teclas(datos, R.id.btnRefresh);
        assertEquals(datos.getString(R.string.errorEspacio),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) datos.findViewById(R.id.txtEspacio2)).setText("0.01");
        teclas(datos, R.id.btnRefresh);
        // A step of 0.01 over 0 to 90 would make 9000 points, and the message appends that count.
        assertEquals(datos.getString(R.string.errorDemaciadosPuntos) + " : 9000.0",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
