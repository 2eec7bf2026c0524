package your.principal.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * Starts the launcher for each test and drives its screens as a user does: keys, long presses,
 * leaving and coming back.
 */
public abstract class ConCalculadora {
    protected ActivityController<CalculadoraActivity> controller;
    protected CalculadoraActivity activity;

    @Before
    public void iniciar() {
        controller = Robolectric.buildActivity(CalculadoraActivity.class).setup();
        activity = controller.get();
    }

    public static void teclas(Activity pantalla, int... ids) {
        for (int id : ids) {
            pantalla.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void teclas(int... ids) {
        teclas(activity, ids);
    }

    protected void mantener(int id) {
        activity.findViewById(id).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    protected String texto(int id) {
        return texto(activity, id);
    }

    /** Leaves the calculator and comes back, as a user does from another screen. */
    protected void volver() {
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that was asked for, as the host does. */
    public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup().get();
    }

    public static Intent siguiente(Activity pantalla) {
        return shadowOf(pantalla).getNextStartedActivity();
    }

    /** Waits for work done off the main thread, such as an AsyncTask, to show. */
    public static void esperar(BooleanSupplier hecho) throws InterruptedException {
        for (int i = 0; i < 3000 && !hecho.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hecho.getAsBoolean());
    }
}
