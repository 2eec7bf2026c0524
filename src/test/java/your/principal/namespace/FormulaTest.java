/*
 * Drives the formula screens from the calculator under Robolectric: M opens the list, a tapped row
 * loads that formula into the calculator, and each = answers one variable. The helpers chain the
 * activities by hand: each screen's next started intent is taken with siguiente and opened with
 * abrir, and listaAbierta is restarted so the list rereads its data. The tests cover a built-in
 * formula, an own formula from creation to deletion, the limit on own formulas, the editor's
 * checks and Formula's variable replacement.
 */
package your.principal.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import formulas.AdminFormulaActivity;
import formulas.CrearFormulasActivity;
import formulas.FormulasDataSource;

@RunWith(RobolectricTestRunner.class)
public class FormulaTest extends ConCalculadora {

    /** M opens the list; the first time, the built-ins are written before it shows them. */
    ActivityController<FormulaActivity> listaAbierta;

    FormulaActivity abrirFormulas() throws InterruptedException {
        // M1 is the key that opens the list; its intent is checked here and built by hand, since
        // Robolectric does not launch it.
        teclas(R.id.btnM1);
        Intent intent = siguiente(activity);
        assertEquals(FormulaActivity.class.getName(), intent.getComponent().getClassName());
        listaAbierta = Robolectric.buildActivity(FormulaActivity.class, intent).setup();
        // A non-null intent here means the list asked for the built-ins to be written first; on
        // later calls nothing is started and the list is used as is.
        Intent crear = siguiente(listaAbierta.get());
        if (crear != null) {
            CrearFormulasActivity creando = abrir(CrearFormulasActivity.class, crear);
            // The list is only restarted once the writer has finished, so it shows the full set of
            // rows.
            esperar(creando::isFinishing);
            volverALista();
        }
        return listaAbierta.get();
    }

    void volverALista() {
        listaAbierta.pause().stop().restart().start().resume();
    }

    ListView filas(Activity lista) {
        return (ListView) lista.findViewById(R.id.LstFormulas);
    }

    int posicion(Activity lista, String titulo) {
        ListView filas = filas(lista);
        for (int i = 0; i < filas.getCount(); i++) {
            // Each row is a map, and the title is read from its "titulo" key; -1 means no row has
            // that title.
            if (((Map<?, ?>) filas.getItemAtPosition(i)).get("titulo").equals(titulo)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps a formula, comes back to the calculator and answers each variable with =. */
    String ejecutar(Activity lista, String titulo, int[]... valores) {
        // The item click must finish the list; volver then brings the calculator back so it takes
        // up the chosen formula.
        filas(lista).performItemClick(null, posicion(lista, titulo), 0);
        assertTrue(lista.isFinishing());
        volver();
        // The first = asks for the first variable; each later = enters one value, so valores must
        // be in the formula's variable order.
        teclas(R.id.btnIgual);
        for (int[] valor : valores) {
            teclas(valor);
            teclas(R.id.btnIgual);
        }
        return texto(R.id.lblResultado);
    }

    @Test
    public void unaFormulaIncluidaLlegaASuResultado() throws Exception {
        FormulaActivity lista = abrirFormulas();
        // 101 rows are the built-ins alone; the deletion test ends on the same count.
        assertEquals(101, filas(lista).getCount());
        filas(lista).performItemClick(null, posicion(lista, "Quadratic Equation Solution"), 0);
        volver();
        assertEquals("F", texto(R.id.lblEsFormula));
        assertEquals("ax²+bx+c=0", texto(R.id.lblOperacion));
        assertEquals("a, b, c", texto(R.id.lblResultado));
        teclas(R.id.btnIgual);
        assertEquals("a=?", texto(R.id.lblResultado));
        // Answers a=1, b=-3, c=2: x² - 3x + 2 has roots 2 and 1.
        teclas(R.id.btnUno, R.id.btnIgual, R.id.btnMenos, R.id.btnTres, R.id.btnIgual, R.id.btnDos, R.id.btnIgual);
        assertEquals("x1= 2 x2= 1", texto(R.id.lblResultado));
        // ← asks the variables again.
        teclas(R.id.btnRegresar);
        assertEquals("a=?", texto(R.id.lblResultado));
        // AC leaves formula mode.
        teclas(R.id.btnAc);
        assertEquals("", texto(R.id.lblEsFormula));

        lista = abrirFormulas();
        // Answers 3, 4 and 90; with a 90° angle the theorem gives √(9+16) = 5.
        assertEquals("a= 5", ejecutar(lista, "Cosine Theorem", new int[] {R.id.btnTres}, new int[] {R.id.btnCuatro},
                new int[] {R.id.btnNueve, R.id.btnCero}));
    }

    @Test
    public void unaFormulaPropiaSeCreaUsaEditaYBorra() throws Exception {
        FormulaActivity lista = abrirFormulas();
        teclas(lista, R.id.btnNueva);
        Intent nueva = siguiente(lista);
        // The default 0 would make a missing extra fail; -1 marks a new formula.
        assertEquals(-1, nueva.getIntExtra("codigo", 0));
        AdminFormulaActivity admin = abrir(AdminFormulaActivity.class, nueva);
        ((EditText) admin.findViewById(R.id.txtNombre)).setText("Tangent");
        // Focusing the formula field is what starts the calculator as its editor, asked for with
        // the "crearFormula" type.
        admin.findViewById(R.id.txtFormula).requestFocus();
        Intent editar = siguiente(admin);
        assertEquals("crearFormula", editar.getStringExtra("tipo"));

        CalculadoraActivity editor = abrir(CalculadoraActivity.class, editar);
        assertEquals("OK", texto(editor, R.id.btnIgual));
        // Keys in this order write y=tan(a) in the editor, which the next assertion checks.
        teclas(editor, R.id.btnMode, R.id.btnMenos, R.id.btnM1, R.id.btnTan, R.id.btnMode, R.id.btnSqrt, R.id.btnCierra);
        assertEquals("y=tan(a)", texto(editor, R.id.lblOperacion));
        teclas(editor, R.id.btnIgual);
        assertTrue(editor.isFinishing());
        // Robolectric does not hand results back by itself, so the editor's result intent is
        // passed to admin by hand.
        shadowOf(admin).receiveResult(editar, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("y=tan(a)", texto(admin, R.id.txtFormula));
        teclas(admin, R.id.btnGuardar);
        assertTrue(admin.isFinishing());

        volverALista();
        // The own formula is listed first, at row 0.
        assertEquals(0, posicion(lista, "Tangent"));
        // Entering 45 gives tan(45) = 1, so the angle is read in degrees.
        assertEquals("y= 1", ejecutar(lista, "Tangent", new int[] {R.id.btnCuatro, R.id.btnCinco}));

        lista = abrirFormulas();
        // The long press is sent to the listener directly; in its dialog item 0 opens the editor
        // and item 1 deletes.
        filas(lista).getOnItemLongClickListener().onItemLongClick(filas(lista), null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        admin = abrir(AdminFormulaActivity.class, siguiente(lista));
        assertEquals("Tangent", texto(admin, R.id.txtNombre));
        ((EditText) admin.findViewById(R.id.txtNombre)).setText("Tan");
        teclas(admin, R.id.btnGuardar);
        volverALista();
        assertEquals(0, posicion(lista, "Tan"));

        filas(lista).getOnItemLongClickListener().onItemLongClick(filas(lista), null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(-1, posicion(lista, "Tan"));
        assertEquals(101, filas(lista).getCount());
    }

    void guardarPropias(int cuantas) {
        // Writes formulas straight to storage, so the list's own count of formulas is filled
        // without the UI.
        FormulasDataSource datos = new FormulasDataSource(activity);
        datos.open();
        for (int i = 0; i < cuantas; i++) {
            datos.createFormula(new Formula(-1, "Own " + i, "Own " + i, "y=a", "y=a", "a", "2"));
        }
        datos.close();
    }

    @Test
    public void laSeptimaFormulaPropiaSeRechaza() throws Exception {
        FormulaActivity lista = abrirFormulas();
        // Five own formulas still leave room: New opens the editor.
        guardarPropias(5);
        teclas(lista, R.id.btnNueva);
        assertEquals(AdminFormulaActivity.class.getName(), siguiente(lista).getComponent().getClassName());
        guardarPropias(1);
        teclas(lista, R.id.btnNueva);
        // With six own formulas New starts nothing and shows the upgrade message instead.
        assertNull(siguiente(lista));
        assertEquals(activity.getString(R.string.mensajeUpgrade),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void elEditorRechazaFormulasIncompletas() {
        Intent nueva = new Intent(activity, AdminFormulaActivity.class).putExtra("codigo", -1);
        AdminFormulaActivity admin = Robolectric.buildActivity(AdminFormulaActivity.class, nueva).setup().get();
        // Each case is a name, a formula and the string resource expected: no equals sign, no
        // variable, a blank name.
        String[][] casos = {{"Area", "y2", "digiteigual"}, {"Area", "y=2*3", "digitevariable"}, {" ", "y=b*h", "digitenombre"}};
        for (String[] caso : casos) {
            ((EditText) admin.findViewById(R.id.txtNombre)).setText(caso[0]);
            ((EditText) admin.findViewById(R.id.txtFormula)).setText(caso[1]);
            teclas(admin, R.id.btnGuardar);
            // The message is found by its resource name, so the cases can hold names rather than
            // ids.
            int mensaje = admin.getResources().getIdentifier(caso[2], "string", admin.getPackageName());
            assertEquals(admin.getString(mensaje), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // A rejected formula keeps the editor open for the same admin to try the next case.
            assertFalse(admin.isFinishing());
        }
    }

    @Test
    public void soloSeRemplazanLosNombresEnteros() {
        // Variables are listed as " c , a " with spaces around them; they are taken as c then a.
        Formula formula = new Formula("", "y=c*cos(c)+ac+c1+[c]", "z=tan(a)*a", "", " c , a ");
        // The counter picks which variable the next value replaces; 0 is c.
        formula.setContador(0);
        formula.RemplazarVariable("-2");
        // Only the standalone c is replaced, each time in parentheses; ac, c1 and [c] are left
        // alone.
        assertEquals("(-2)*cos((-2))+ac+c1+[c]", formula.GetFormulaFinal());
        assertFalse(formula.getCompleto());
        formula.RemplazarVariable("1.5E-7");
        // The second value replaces a in the second formula, and only then does getCompleto report
        // true.
        assertEquals("tan((1.5E-7))*(1.5E-7)", formula.GetFormulaFinal2());
        assertTrue(formula.getCompleto());
        assertEquals("y=", formula.getLetraResultado1());
        assertEquals("z=", formula.getLetraResultado2());
    }
}
