/*
 * Robolectric tests of the calculator screen through ConCalculadora's key helpers. Each test
 * presses keys on the launched CalculadoraActivity and reads labels, preferences or the intent of
 * the next screen started. Local helpers find pager pages by tag, read the current page, read the
 * class of the last screen started and write default preferences; the tests call volver after
 * writing so the calculator reads them again. Covered are arithmetic, errors, rounding, angle
 * modes, base conversion, memories, constants, history pages, deletion, the menu, the settings
 * keys, help and the landscape graph key.
 */
package your.principal.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import graficas.GraficaParametrosActivity;

@RunWith(RobolectricTestRunner.class)
public class CalculadoraTest extends ConCalculadora {

    HistoriaFragment pagina(int i) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page: 0 is the operations history and 2 the results history.
        return (HistoriaFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
    }

    int paginaActual() {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    String pantallaAbierta() {
        return siguiente(activity).getComponent().getClassName();
    }

    void ajuste(String clave, Object valor) {
        // Writes to the default preferences file, the one the settings screen uses; commit stores
        // the value before the next read.
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        if (valor instanceof Boolean) {
            editor.putBoolean(clave, (Boolean) valor);
        } else {
            editor.putString(clave, (String) valor);
        }
        editor.commit();
    }

    @Test
    public void arrancaConLasTresPaginasYCalcula() {
        assertEquals(1, paginaActual());
        assertTrue(pagina(0) != null && pagina(2) != null);
        // 2+3*4 gives 14, so multiplication is done before addition.
        teclas(R.id.btnDos, R.id.btnMas, R.id.btnTres, R.id.btnPor, R.id.btnCuatro, R.id.btnIgual);
        assertEquals("14", texto(R.id.lblResultado));
    }

    @Test
    public void cierraUnParentesisYSigueConAns() {
        teclas(R.id.btnSqrt, R.id.btnUno, R.id.btnSeis, R.id.btnIgual);
        // The square root's bracket is closed on =, so sqrt(16 gives 4.
        assertEquals("4", texto(R.id.lblResultado));
        // An operator after a result goes on from ans.
        teclas(R.id.btnPow, R.id.btnTres, R.id.btnIgual);
        assertEquals("ans^3", texto(R.id.lblOperacion));
        // ans is 4, so ans^3 is 64.
        assertEquals("64", texto(R.id.lblResultado));
        // Two open brackets are not closed for you.
        teclas(R.id.btnAbre, R.id.btnAbre, R.id.btnDos, R.id.btnIgual);
        assertEquals(" missing  a parenthesis: (  ) , press \u2190", texto(R.id.lblResultado));
    }

    @Test
    public void unErrorSeMuestraYFlechaVuelveAEditar() {
        teclas(R.id.btnDos, R.id.btnMas, R.id.btnIgual);
        // A trailing operator gives the error message.
        assertEquals(" Error in expression, press \u2190", texto(R.id.lblResultado));
        // While the error shows, = does nothing.
        teclas(R.id.btnIgual);
        assertEquals(" Error in expression, press \u2190", texto(R.id.lblResultado));
        // The back arrow leaves the error and keeps "2+", so 5 completes 2+5.
        teclas(R.id.btnRegresar, R.id.btnCinco, R.id.btnIgual);
        assertEquals("2+5", texto(R.id.lblOperacion));
        assertEquals("7", texto(R.id.lblResultado));
    }

    @Test
    public void redondeoYSeparadorDeMiles() {
        ajuste("lstRedondear", "2");
        ajuste("cheSeparadorMiles", true);
        volver();
        teclas(R.id.btnUno, R.id.btnDivicion, R.id.btnTres, R.id.btnIgual);
        // 1/3 rounds to 0.33, and 12345.5 gets a comma every three digits.
        assertEquals("0.33", texto(R.id.lblResultado));
        teclas(R.id.btnUno, R.id.btnDos, R.id.btnTres, R.id.btnCuatro, R.id.btnCinco, R.id.btnPunto, R.id.btnCinco,
                R.id.btnIgual);
        assertEquals("12,345.5", texto(R.id.lblResultado));
        // An exponent goes to the small index label.
        teclas(R.id.btnDos, R.id.btnExp, R.id.btnDos, R.id.btnCero, R.id.btnIgual);
        // 2E20 shows its mantissa as "2x10", with the 20 in lblIndice.
        assertTrue(texto(R.id.lblResultado).startsWith("2x10"));
        assertEquals("20", texto(R.id.lblIndice));
        // With no decimals a whole result keeps its own zeros.
        ajuste("lstRedondear", "0");
        volver();
        teclas(R.id.btnUno, R.id.btnCero, R.id.btnCero, R.id.btnIgual);
        assertEquals("100", texto(R.id.lblResultado));
    }

    @Test
    public void modoDeAnguloEInversasEHiperbolicas() {
        // The default mode is degrees, so sin 30 = 0.5.
        teclas(R.id.btnSen, R.id.btnTres, R.id.btnCero, R.id.btnIgual);
        assertEquals("0.5", texto(R.id.lblResultado));
        teclas(R.id.btnMode);
        assertEquals("RAD", texto(R.id.lblMode));
        // The angle mode is stored as an int under "mode" in the "Memorias" preferences, and RAD
        // reads back as 2.
        assertEquals(2, activity.getSharedPreferences("Memorias", 0).getInt("mode", 1));
        teclas(R.id.btnCos, R.id.btnCero, R.id.btnIgual);
        // cos 0 is 1 in radians; Mode then moves to GRAD, where sin 100 = 1, and on to DEG.
        assertEquals("1", texto(R.id.lblResultado));
        teclas(R.id.btnMode);
        assertEquals("GRAD", texto(R.id.lblMode));
        teclas(R.id.btnSen, R.id.btnUno, R.id.btnCero, R.id.btnCero, R.id.btnIgual);
        assertEquals("1", texto(R.id.lblResultado));
        teclas(R.id.btnMode);
        assertEquals("DEG", texto(R.id.lblMode));
        // Shift gives the inverse, a long press too.
        teclas(R.id.btnShift, R.id.btnSen, R.id.btnUno, R.id.btnIgual);
        assertEquals("asin(1", texto(R.id.lblOperacion));
        assertEquals("90", texto(R.id.lblResultado));
        // Holding tan acts as Shift+tan: atan 1 = 45 degrees.
        mantener(R.id.btnTan);
        teclas(R.id.btnUno, R.id.btnIgual);
        assertEquals("45", texto(R.id.lblResultado));
        // Hyp uses the argument as given, whatever the angle mode.
        teclas(R.id.btnHyp);
        assertEquals("sinh", texto(R.id.btnSen));
        teclas(R.id.btnSen, R.id.btnUno, R.id.btnIgual);
        // sinh 1, cosh 1 and tanh 1 show nine decimals, the default of lstRedondear.
        assertEquals("1.175201194", texto(R.id.lblResultado));
        teclas(R.id.btnHyp, R.id.btnCos, R.id.btnUno, R.id.btnIgual);
        assertEquals("1.543080635", texto(R.id.lblResultado));
        teclas(R.id.btnHyp, R.id.btnTan, R.id.btnUno, R.id.btnIgual);
        assertEquals("0.761594156", texto(R.id.lblResultado));
    }

    @Test
    public void baseNConvierteAnsYEvaluaEnteros() {
        // Without the setting, a long press on / keeps base 10.
        mantener(R.id.btnDivicion);
        assertEquals("DEC", texto(R.id.lblSistemaBase));
        // With cheBase_N on, ans 15 from 3*5 turns into HEX F on Shift+/, and the Hyp key becomes
        // the digit A.
        ajuste("cheBase_N", true);
        volver();
        teclas(R.id.btnTres, R.id.btnPor, R.id.btnCinco, R.id.btnIgual);
        teclas(R.id.btnShift, R.id.btnDivicion);
        assertEquals("HEX", texto(R.id.lblSistemaBase));
        assertEquals("F", texto(R.id.lblResultado));
        assertEquals("A", ((android.widget.ToggleButton) activity.findViewById(R.id.btnHyp)).getTextOff());
        // In HEX, ) types the digit F, so F+1 gives hex 10, which is 16.
        teclas(R.id.btnCierra, R.id.btnMas, R.id.btnUno, R.id.btnIgual);
        assertEquals("F+1", texto(R.id.lblOperacion));
        assertEquals("10", texto(R.id.lblResultado));
        mantener(R.id.btnMenos);
        // Holding - converts to binary: 16 is 10000, and the 2 key is disabled.
        assertEquals("BIN", texto(R.id.lblSistemaBase));
        assertEquals("10000", texto(R.id.lblResultado));
        assertFalse(activity.findViewById(R.id.btnDos).isEnabled());
        teclas(R.id.btnUno, R.id.btnUno, R.id.btnPor, R.id.btnUno, R.id.btnUno, R.id.btnIgual);
        // 11*11 in binary is 3*3 = 9, shown as 1001.
        assertEquals("1001", texto(R.id.lblResultado));
        mantener(R.id.btnMas);
        assertEquals("OCT", texto(R.id.lblSistemaBase));
        // Holding + gives octal 11, and Shift+* returns to decimal 9 with the 9 key enabled again.
        assertEquals("11", texto(R.id.lblResultado));
        teclas(R.id.btnShift, R.id.btnPor);
        assertEquals("DEC", texto(R.id.lblSistemaBase));
        assertEquals("9", texto(R.id.lblResultado));
        assertTrue(activity.findViewById(R.id.btnNueve).isEnabled());
        // A negative ans in two's complement converts on to the next base.
        teclas(R.id.btnCero, R.id.btnMenos, R.id.btnUno, R.id.btnIgual);
        teclas(R.id.btnShift, R.id.btnDivicion);
        // 0-1 = -1 shows as eight F digits, and in binary as 32 ones.
        assertEquals("FFFFFFFF", texto(R.id.lblResultado));
        mantener(R.id.btnMenos);
        assertEquals("11111111111111111111111111111111", texto(R.id.lblResultado));
    }

    @Test
    public void guardaAnsEnUnaMemoriaYLaRecupera() {
        teclas(R.id.btnSiete, R.id.btnPor, R.id.btnSeis, R.id.btnIgual);
        // Holding pi opens the memories in "guardar" mode; tapping row 1 stores ans 42 there and
        // closes the list.
        mantener(R.id.btnPi);
        Intent guardar = siguiente(activity);
        assertEquals("guardar", guardar.getStringExtra("tipo"));
        MemoriasActivity memorias = abrir(MemoriasActivity.class, guardar);
        ListView lista = (ListView) memorias.findViewById(R.id.LstOpciones);
        lista.performItemClick(null, 1, 1);
        assertTrue(memorias.isFinishing());
        volver();

        // AC then Shift+M1 opens the memories in "obtener" mode, where row 1 now holds 42.0.
        teclas(R.id.btnAc, R.id.btnShift, R.id.btnM1);
        Intent obtener = siguiente(activity);
        assertEquals("obtener", obtener.getStringExtra("tipo"));
        memorias = abrir(MemoriasActivity.class, obtener);
        lista = (ListView) memorias.findViewById(R.id.LstOpciones);
        assertEquals("42.0", ((Memoria) lista.getItemAtPosition(1)).getValor());
        lista.performItemClick(null, 1, 1);
        shadowOf(activity).receiveResult(obtener, Activity.RESULT_OK, shadowOf(memorias).getResultIntent());
        volver();
        teclas(R.id.btnMas, R.id.btnUno, R.id.btnIgual);
        // The recalled memory enters as the token M_b, which evaluates to 42, so M_b+1 is 43.
        assertEquals("M_b+1", texto(R.id.lblOperacion));
        assertEquals("43", texto(R.id.lblResultado));
    }

    @Test
    public void eligeUnaConstanteYLaEvalua() {
        // Shift+. opens the 26 constants. Row 5 returns the token "[c]", and = then evaluates it
        // to 299792458.
        teclas(R.id.btnShift, R.id.btnPunto);
        Intent intent = siguiente(activity);
        ConstantesActivity constantes = abrir(ConstantesActivity.class, intent);
        ListView lista = (ListView) constantes.findViewById(R.id.LstOpciones);
        assertEquals(26, lista.getCount());
        lista.performItemClick(null, 5, 5);
        assertEquals("[c]", shadowOf(constantes).getResultIntent().getStringExtra("Resultado"));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(constantes).getResultIntent());
        volver();
        teclas(R.id.btnIgual);
        assertEquals("299792458", texto(R.id.lblResultado));
    }

    @Test
    public void lasPaginasDeHistoriaRecibenYDevuelven() {
        teclas(R.id.btnDos, R.id.btnMas, R.id.btnTres, R.id.btnIgual);
        teclas(R.id.btnCuatro, R.id.btnPor, R.id.btnCinco, R.id.btnIgual);
        // Each = puts its entries at the front of both histories: results [20, 5] and operations
        // [4*5, 2+3].
        assertEquals("[20, 5]", pagina(2).getDatos().toString());
        assertEquals("[4*5, 2+3]", pagina(0).getDatos().toString());
        // Holding ans shows page 0 and holding = shows page 2; tapping a result goes back to page
        // 1 with 5 as the operation.
        mantener(R.id.btnAns);
        assertEquals(0, paginaActual());
        mantener(R.id.btnIgual);
        assertEquals(2, paginaActual());
        ListView resultados = (ListView) pagina(2).getView().findViewById(R.id.LstHistoria);
        resultados.performItemClick(null, 1, 1);
        assertEquals(1, paginaActual());
        assertEquals("5", texto(R.id.lblOperacion));
        // Shift+ans then a tap on operations row 1 brings back 2+3, which = evaluates again.
        teclas(R.id.btnShift, R.id.btnAns);
        ListView operaciones = (ListView) pagina(0).getView().findViewById(R.id.LstHistoria);
        operaciones.performItemClick(null, 1, 1);
        teclas(R.id.btnIgual);
        assertEquals("2+3", texto(R.id.lblOperacion));
        assertEquals("5", texto(R.id.lblResultado));
        // Each page shows its banner below the list, and keeps its entries when the screen turns.
        ViewGroup banner = (ViewGroup) pagina(2).getView().findViewById(R.id.activityLayout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        controller.recreate();
        activity = controller.get();
        // The results page has kept its entries and gained the 5 just evaluated: [5, 20, 5].
        assertEquals("[5, 20, 5]", pagina(2).getDatos().toString());
    }

    @Test
    public void flechasBorrarYLimpiar() {
        // After two back arrows Del leaves "30" of sin 30; after one forward arrow Del leaves "0";
        // AC then empties the line.
        teclas(R.id.btnSen, R.id.btnTres, R.id.btnCero, R.id.btnRegresar, R.id.btnRegresar);
        teclas(R.id.btnDel);
        assertEquals("30", texto(R.id.lblOperacion));
        teclas(R.id.btnSiguiente, R.id.btnDel);
        assertEquals("0", texto(R.id.lblOperacion));
        teclas(R.id.btnAc);
        assertEquals("", texto(R.id.lblOperacion));
    }

    @Test
    public void elMenuAbreSusPantallas() {
        // After holding AC, menu items 0, 3, 4 and 6 open settings, graphs, help and formulas.
        mantener(R.id.btnAc);
        shadowOf(activity).clickMenuItem(0);
        assertEquals(Preferencias.class.getName(), pantallaAbierta());
        shadowOf(activity).clickMenuItem(3);
        assertEquals(GraficaParametrosActivity.class.getName(), pantallaAbierta());
        shadowOf(activity).clickMenuItem(4);
        assertEquals(Ayuda.class.getName(), pantallaAbierta());
        shadowOf(activity).clickMenuItem(6);
        assertEquals(FormulaActivity.class.getName(), pantallaAbierta());
        // Item 1 shows the upgrade dialog, whose positive button starts a view intent with a
        // market URI.
        shadowOf(activity).clickMenuItem(1);
        AlertDialog upgrade = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.calcpro", siguiente(activity).getDataString());
    }

    @Test
    public void losAjustesTienenLasClavesQueLeeLaCalculadora() {
        Preferencias preferencias = Robolectric.buildActivity(Preferencias.class).setup().get();
        ListPreference redondear = (ListPreference) preferencias.findPreference("lstRedondear");
        // lstRedondear defaults to "9", and each listed check box key must exist, since the
        // calculator reads these exact keys.
        assertEquals("9", redondear.getValue());
        for (String clave : new String[] {"chePantallaCompleta", "cheMantenerPantalla", "cheVibrar", "cheBase_N", "cheSeparadorMiles"}) {
            assertTrue(clave, preferencias.findPreference(clave) != null);
        }
        // Setting the rounding through the preference itself shows in the next result: 2/3 =
        // 0.667.
        redondear.setValue("3");
        volver();
        teclas(R.id.btnDos, R.id.btnDivicion, R.id.btnTres, R.id.btnIgual);
        assertEquals("0.667", texto(R.id.lblResultado));
    }

    @Test
    public void laAyudaExplicaLasTeclas() {
        Ayuda ayuda = Robolectric.buildActivity(Ayuda.class).setup().get();
        assertTrue(texto(ayuda).contains("SHIFT+(-)"));
    }

    String texto(Ayuda ayuda) {
        // Ayuda's content view is a ScrollView, and its first child is the TextView holding the
        // help.
        android.view.ViewGroup contenido = (android.view.ViewGroup) ayuda.findViewById(android.R.id.content);
        android.view.ViewGroup scroll = (android.view.ViewGroup) contenido.getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }

    @Test
    @Config(qualifiers = "land")
    public void laTeclaDeGraficasEnHorizontal() {
        // In landscape the layout has btnGrap, which opens the graph settings directly.
        teclas(R.id.btnGrap);
        assertEquals(GraficaParametrosActivity.class.getName(), pantallaAbierta());
    }
}
