/*
 * Draws function graphs on a SurfaceView with a pannable, zoomable coordinate frame and four
 * on-screen buttons. surfaceCreated decodes the button bitmaps, builds the Boton objects and
 * starts a MySurfaceThread; surfaceDestroyed stops and joins it. Each onDraw moves the origin by
 * the latest drag, builds a Marco from the origin, scale and selection state, and hands it to
 * Plot, rebuilding Datos only while repintar is set. onTouchEvent writes the touch fields that
 * onDraw reads: a one-finger drag pans or moves the selection column, a release over a button
 * zooms, toggles selection or resets, and a two-finger pinch zooms through aumentar and disminuir.
 */
package graficas;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.math.BigDecimal;
import java.math.RoundingMode;

import your.principal.namespace.R;

public class SurfaceViewGrafica  extends SurfaceView  implements SurfaceHolder.Callback{
    /**
     * Created in surfaceCreated; resumethread, stopthread and destroythread check it for null,
     * surfaceDestroyed does not.
     */
    public MySurfaceThread thread;
    private Plot _plot;
    private Datos _datos;
    private Marco _marco;
    private Boton botonSeleccion, botonZoomIn, botonZoomOut, botonInicio;

    private Bitmap btnZoomOut, btnZoomOutPre, btnZoomIn, btnZoomInPre, btnSeleccion, btnSeleccionPre, btnInicio;
    /**
     * True while a single finger is down or dragging; onDraw applies the pan or selection move
     * only while it is set, and two fingers clear it.
     */
    public boolean touched;


    /**
     * distancia1 is the pinch baseline; it is reset to distancia2 after each zoom step, so every
     * further step needs a fresh change of _ancho/15 pixels.
     */
    private double distancia1, distancia2;

    /**
     * Grid squares across the width; together with espacio it sets the pixel scale, _ancho /
     * (numCuadrosX * espacio) pixels per unit.
     */
    private float numCuadrosX = 6;
    String[] _expresiones;
    /**
     * Initial origin offset in units; the first onDraw uses it and then zeroes it, so a later
     * reset through Inicio recentres on the screen centre.
     */
    private int posX_inicial,posY_inicial;
    // Pantalla
    int _centroX,_centroY;
    int _ancho,_alto;

    private long lastClick;
    /**
     * touched_x/touched_y hold the newest finger position and the _inicio pair the position
     * already applied, so their difference is the pan still owed.
     */
    public int touched_x,touched_y,touched_x_inicio,touched_y_inicio;
    /**
     * x and y are the origin in screen pixels; Integer.MIN_VALUE in x asks onDraw to place it
     * again. x_punto is the pixel column of the selection point.
     */
    public int x = Integer.MIN_VALUE, y = 0, x_punto;
    /**
     * A value of -1 marks a finger that is not down.
     */
    private int[] coordenadasDedo1 = {-1,-1};
    private int[] coordenadasDedo2 = {-1,-1};
    private double gesto = 0;
    private int pointerID = -1;
    private boolean seleccion = false;
    int _pantallaOrientacion;
    /**
     * While true, the next onDraw rebuilds Datos; touch, zoom and reset set it, and onDraw clears
     * it.
     */
    boolean repintar=true;

    /**
     * Units spanned by one grid square, since a square is _ancho / numCuadrosX pixels wide;
     * espacio_inicial keeps the constructor value for Inicio.
     */
    private float espacio, espacio_inicial;

    public SurfaceViewGrafica(Context context,String[] expresiones,float espacio, int x_inicial, int y_inicial,int colorFX,int colorGX,int colorHX,int tipoFondo) {
        super(context);
        // Registering the callback is what makes surfaceCreated, surfaceChanged and
        // surfaceDestroyed run for this view.
        getHolder().addCallback(this);
        _expresiones = expresiones;
        this.espacio = espacio;
        this.espacio_inicial = espacio;
        posX_inicial = x_inicial;
        posY_inicial = y_inicial;
        _datos = new Datos();
        // Plot is built once with the three graph colours; the same Datos object is refilled
        // whenever repintar is set.
        _plot = new Plot(colorFX,colorGX,colorHX,tipoFondo,_expresiones);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        _ancho = width;
        _alto = height;
        _centroX = width/2;
        _centroY = height/2;

        // Portrait starts at 6 squares and landscape at 10; any other orientation keeps the
        // previous count.
        _pantallaOrientacion = getResources().getConfiguration().orientation;

        if (_pantallaOrientacion == Configuration.ORIENTATION_PORTRAIT) {
           numCuadrosX = 6;
        } else if (_pantallaOrientacion == Configuration.ORIENTATION_LANDSCAPE) {
            numCuadrosX = 10;
        }
        // The buttons are rebuilt on every size change, reusing the bitmaps that surfaceCreated
        // decoded before the surface first changes.
        botonZoomOut = new Boton(this,btnZoomOut,btnZoomOutPre,1);
        botonZoomIn = new Boton(this,btnZoomIn,btnZoomInPre,2);
        botonSeleccion = new Boton(this,btnSeleccion,btnSeleccionPre,3);
        botonInicio = new Boton(this, btnInicio, btnInicio, 4);
    }

    /**
     * Only flips the running flag back on; it does not create or start a thread.
     */
    public void resumethread() {
        if (thread != null) {
            if (!thread.isRunning()) {
                thread.setRunning(true);
            }
        }
    }

    public void stopthread() {
        if (thread != null) {
            thread.setRunning(false);
        }
    }

    public void destroythread(){
        if (thread != null) {
            thread.setRunning(false);
        }
        // join is retried after each interrupt until the thread has ended, so the caller never
        // returns while the thread is still alive.
        boolean retry = true;
        while (retry) {
            try {
                if (thread != null) {
                    thread.join();
                }
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        btnZoomOut  = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_out);
        btnZoomOutPre  = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_out_pre);
        btnZoomIn  = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_in);
        btnZoomInPre  = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_in_pre);
        btnSeleccion  = BitmapFactory.decodeResource(getResources(), R.drawable.seleccion);
        btnSeleccionPre  = BitmapFactory.decodeResource(getResources(), R.drawable.seleccion_pre);
        btnInicio = BitmapFactory.decodeResource(getResources(), R.drawable.inicio);

        botonZoomOut = new Boton(this,btnZoomOut,btnZoomOutPre,1);
        botonZoomIn = new Boton(this,btnZoomIn,btnZoomInPre,2);
        botonSeleccion = new Boton(this,btnSeleccion,btnSeleccionPre,3);
        botonInicio = new Boton(this,btnInicio,btnInicio,4);

        // A new thread is made for every surface creation; surfaceDestroyed stops and joins the
        // previous one.
        thread = new MySurfaceThread(getHolder(), this);
        thread.setRunning(true);
        thread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("surfaceDestroyed ", "Hilo detenido ");
        thread.setRunning(false);
        boolean retry = true;
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        if(x==Integer.MIN_VALUE){
            touched_x = _centroX ;
            touched_y = _centroY ;

            // The first frame, and any frame after Inicio() sets x back to Integer.MIN_VALUE, a
            // column no drag reaches, places the origin here. Pixels per unit are truncated to int
            // first: with _ancho 720, numCuadrosX 6 and espacio 1 that is 120, so posX_inicial 2
            // gives x = 360 - 240 = 120.
            x =  _centroX - (posX_inicial * (int)(_ancho / (numCuadrosX * espacio)));
            // y is added rather than subtracted because screen rows grow downward, and it is
            // scaled by _ancho too, so both axes share one pixel scale.
            y =  _centroY + (posY_inicial * (int)(_ancho / (numCuadrosX * espacio)));

            // After a placement the selection column starts at the screen centre.
            x_punto = _centroX;
            posX_inicial = 0;
            posY_inicial = 0;
        }else if (touched) {
            // In selection mode a drag moves only the selection column, leaving the origin in
            // place.
            if (seleccion) {
                x_punto = touched_x;
            } else {
                // Applying the delta and then moving the baseline counts each movement once: with
                // touched_x_inicio 100 and touched_x 130, x grows by 30 and the baseline becomes
                // 130.
                x += touched_x - touched_x_inicio;
                y += touched_y - touched_y_inicio;
                touched_x_inicio = touched_x;
                touched_y_inicio = touched_y;
            }
        }

        // A new Marco is made for every frame, so each change to origin, scale, grid count or
        // selection is seen at once.
        _marco = new Marco(_ancho,_alto, x,y,espacio,numCuadrosX,x_punto,seleccion,_expresiones,_pantallaOrientacion);
        _plot.Pintar(canvas,_marco);
        if(repintar){
            _datos.CrearDatos(_plot.getMinX(),_plot.getMaxX(),_marco);
            _plot.setDatos(_datos);
            repintar = false;
        }
        // Indices 0 to 2 match the three colours and expressions given to Plot.
        for(int i = 0; i< 3; i++) {
            _plot.DibujarGrafica(i);
        }

        _plot.DibujarCirculos();
        botonZoomOut.onDraw(canvas);
        botonZoomIn.onDraw(canvas);
        botonSeleccion.onDraw(canvas);
        botonInicio.onDraw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // the initial pointer
        pointerID = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;


        // Pointer 0 is the first finger and drives both the pan position and coordenadasDedo1; any
        // other index feeds coordenadasDedo2.
        if (pointerID == 0) {
            coordenadasDedo1[0] = (int) event.getX(pointerID);
            coordenadasDedo1[1] = (int) event.getY(pointerID);
            touched_x = (int) event.getX(pointerID);
            touched_y = (int) event.getY(pointerID);
        } else {
            coordenadasDedo2[0] = (int) event.getX(pointerID);
            coordenadasDedo2[1] = (int) event.getY(pointerID);
        }
        //single touch
        switch (event.getAction()) {
            // On first contact the zoom and Inicio buttons are highlighted; the selection button
            // only changes on release.
            case MotionEvent.ACTION_DOWN:
                repintar = true;
                if (pointerID == 0) {
                    coordenadasDedo1[0] = (int) event.getX(pointerID);
                    coordenadasDedo1[1] = (int) event.getY(pointerID);
                    touched_x_inicio = (int) event.getX();
                    touched_y_inicio = (int) event.getY();
                    touched = true;
                    // Separate ifs, not else-if, so buttons that overlap at the touch point are
                    // all highlighted.
                    if(botonZoomOut.isCollition(touched_x_inicio,touched_y_inicio)){
                        botonZoomOut.setSeleccionar(true);
                    }if(botonZoomIn.isCollition(touched_x_inicio,touched_y_inicio)){
                        botonZoomIn.setSeleccionar(true);
                    }if(botonInicio.isCollition(touched_x_inicio,touched_y_inicio)){
                        botonInicio.setSeleccionar(true);
                    }
                } else {
                    coordenadasDedo2[0] = (int) event.getX(pointerID);
                    coordenadasDedo2[1] = (int) event.getY(pointerID);
                    touched = false;
                }
                break;
            // Matches the pointer going up with index 0 or 1 in its index bits; only that finger
            // is cleared and the pinch difference is reset.
            case MotionEvent.ACTION_POINTER_UP:
            // pointer up of the second finger (index 1)
            case MotionEvent.ACTION_POINTER_UP + (1 << MotionEvent.ACTION_POINTER_ID_SHIFT):
                if (pointerID == 0) {
                    coordenadasDedo1[0] = -1;
                    coordenadasDedo1[1] = -1;
                } else {
                    coordenadasDedo2[0] = -1;
                    coordenadasDedo2[1] = -1;
                }
                gesto = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                touched = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                touched = false;
                break;
            // The release point becomes the new baseline and is the point each button is tested
            // against.
            case MotionEvent.ACTION_UP:
                touched = false;

                touched_x_inicio = (int) event.getX();
                touched_y_inicio = (int) event.getY();

                coordenadasDedo1[0] = -1;
                coordenadasDedo1[1] = -1;

                coordenadasDedo2[0] = -1;
                coordenadasDedo2[1] = -1;

                // Zoom, selection and reset state change here while the holder's lock is held.
                synchronized (getHolder()) {

                    // The highlight ends on every release, inside the button or not.
                    botonZoomOut.setSeleccionar(false);
                    botonZoomIn.setSeleccionar(false);
                    botonInicio.setSeleccionar(false);
                    // aumentar makes espacio larger or adds squares, so more units fit on screen;
                    // that is why the zoom-out button calls it.
                    if(botonZoomOut.isCollition(touched_x_inicio,touched_y_inicio)) {
                        aumentar();
                    }
                    if(botonZoomIn.isCollition(touched_x_inicio,touched_y_inicio)) {
                        disminuir();
                    }
                    // Each tap on the selection button flips selection mode and its highlight
                    // together.
                    if(botonSeleccion.isCollition(touched_x_inicio,touched_y_inicio)) {
                        if(seleccion){
                            seleccion = false;
                            botonSeleccion.setSeleccionar(false);

                        }else{
                            seleccion = true;
                            botonSeleccion.setSeleccionar(true);

                        }
                    }
                    if(botonInicio.isCollition(touched_x_inicio,touched_y_inicio)) {
                        Inicio();
                        repintar = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                repintar = true;
                if (pointerID == 0) {
                    coordenadasDedo1[0] = (int) event.getX(pointerID);
                    coordenadasDedo1[1] = (int) event.getY(pointerID);
                    touched_x = (int) event.getX(pointerID);
                    touched_y = (int) event.getY(pointerID);
                    touched = true;
                } else {
                    coordenadasDedo2[0] = (int) event.getX(pointerID);
                    coordenadasDedo2[1] = (int) event.getY(pointerID);
                    touched = false;
                }
                break;
        }

        // With two pointers the pan is stopped so a pinch does not also drag the graph.
        if (event.getPointerCount() == 2) {// multitouch
            touched = false;
            int actionMulti = event.getAction();
            switch (actionMulti) {
                case MotionEvent.ACTION_POINTER_DOWN:
                // pointer down of the second finger (index 1)
                case MotionEvent.ACTION_POINTER_DOWN + (1 << MotionEvent.ACTION_POINTER_ID_SHIFT):
                    // Baseline distance at the moment the second finger lands, measured from the
                    // first finger's last stored position.
                    int dx1 = coordenadasDedo2[0] - coordenadasDedo1[0];
                    int dy1 = coordenadasDedo2[1] - coordenadasDedo1[1];
                    distancia1 = Math.sqrt((dx1 * dx1) + (dy1 * dy1));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move event carries both fingers; the second is at index 1.
                    coordenadasDedo2[0] = (int) event.getX(1);
                    coordenadasDedo2[1] = (int) event.getY(1);
                    int dx2 = coordenadasDedo2[0] - coordenadasDedo1[0];
                    int dy2 = coordenadasDedo2[1] - coordenadasDedo1[1];
                    distancia2 = Math.sqrt((dx2 * dx2) + (dy2 * dy2));
                    // Example with _ancho 720: the limit is 720/15 = 48 pixels, so spreading the
                    // fingers by 60 calls disminuir once and makes 60 the new baseline.
                    gesto = distancia2 - distancia1;
                    //ZoomIn -> achicar
                    if (gesto > _ancho/15) {
                        disminuir();
                        distancia1 = distancia2;
                    }// ZoomOut -> ampliar
                    if (gesto < (_ancho*-1)/15) {
                        aumentar();
                        distancia1 = distancia2;
                    }
                    break;
            }
        }
        return true;
    }


    /**
     * Setting x to Integer.MIN_VALUE makes the next onDraw recentre the origin; espacio returns to
     * the value given to the constructor.
     */
    private void Inicio() {
        x = Integer.MIN_VALUE;
        espacio = espacio_inicial;
    }

    /**
     * Zooms in by first removing squares down to 6; only then does espacio shrink, dividing by 1.5
     * and jumping back to 8 squares. From espacio 1 with 6 squares: 1/1.5 = 0.666… rounds to 0.7
     * with 8 squares. At or below 0.002 nothing changes, and a quotient under 0.001 matches no
     * branch and leaves espacio as it was.
     */
    private void disminuir() {
        double valor;

        if (numCuadrosX > 6) {
            numCuadrosX -= 1d;
        }else if(espacio>0.002){
            numCuadrosX = 8;
            valor = espacio;
            valor = valor / 1.5;

            // Rounding the decimal text of the double lets the rounding act on its printed digits,
            // not on its binary expansion.
            String v =  String.valueOf(valor);
            BigDecimal decimal = new BigDecimal(v);

            // The number of decimals kept follows the size: whole numbers at 1 and above, then 1,
            // 2 or 3 places, so espacio stays a short readable step.
            if(valor>=1) {
                espacio = Float.parseFloat(decimal.setScale(0, RoundingMode.HALF_UP).toString());
            } else if (valor <1 && valor >= 0.1){
                espacio = Float.parseFloat(decimal.setScale(1, RoundingMode.HALF_UP).toString());
            }else if(valor <0.1 & valor >=0.01){
                espacio = Float.parseFloat(decimal.setScale(2, RoundingMode.HALF_UP).toString());
            } else if(valor <0.01 & valor >=0.001){
                espacio = Float.parseFloat(decimal.setScale(3, RoundingMode.HALF_UP).toString());
            }
        }
        repintar =true;
    }

    /**
     * Zooms out by adding squares up to 8; beyond that it resets to 6 squares and multiplies
     * espacio by 1.5, stopping once espacio reaches 1000. From 1: 1.5 rounds half-up to 2, then 3,
     * then 4.5 to 5.
     */
    private void aumentar() {
        double valor;
        if (numCuadrosX < 8) {
            numCuadrosX += 1d;
        }else if(espacio < 1000){
            numCuadrosX = 6;
            valor = espacio + (espacio * 50) / 100f;

            String v = String.valueOf(valor);
            // Rounding to four places first removes float noise from the product, e.g. 0.05 gives
            // 0.0750, which then rounds to 0.08.
            BigDecimal redondeado = new BigDecimal(v).setScale(4, RoundingMode.HALF_EVEN);
            valor = Float.parseFloat(redondeado.toString());

            BigDecimal bDecimal = new BigDecimal(redondeado.toString());
            if(valor >= 1) {
                espacio = Float.parseFloat(bDecimal.setScale(0, RoundingMode.HALF_UP).toString());
            } else if (valor < 1 && valor >= 0.1){
                espacio = Float.parseFloat(bDecimal.setScale(1, RoundingMode.HALF_UP).toString());
            }else if(valor <0.1 && valor >=0.01){
                espacio = Float.parseFloat(bDecimal.setScale(2, RoundingMode.HALF_UP).toString());
            } else if(valor <0.01 && valor >=0.001){
                espacio = Float.parseFloat(bDecimal.setScale(3, RoundingMode.HALF_UP).toString());
            }
        }
        repintar =true;
    }


    /**
     * Rounds to decPlaces half-even and strips trailing zeros; zero returns "0". Scientific
     * strings with exponent 0 to 9 go through BigDecimal whole, other exponents round only the
     * mantissa and reattach the exponent: 1.23456E-5 with 2 places gives "1.23E-5".
     */
    private String redondeo(double number, int decPlaces) {
        if(number == 0){
            return "0";
        }
        String str = ""+number;
        if (str.indexOf('E') > 0) {
            int i = str.indexOf("E");
            int length = str.length();
            String s = str.substring(0, i);
            String exp = str.substring(i,length);
            int exponente = Integer.parseInt(str.substring(i+1,length));
            if (exponente <= 9 && exponente >= 0) {
                BigDecimal bigDecimal = new BigDecimal(str);
                bigDecimal = bigDecimal.setScale(decPlaces, RoundingMode.HALF_EVEN);
                return QuitarCerosDerecha(bigDecimal.toString());
            } else {
                BigDecimal bigDecimal = new BigDecimal(s);
                bigDecimal = bigDecimal.setScale(decPlaces, RoundingMode.HALF_EVEN);
                return String.valueOf(Double.parseDouble(bigDecimal.toString()+exp));
            }
        } else {
            BigDecimal bigDecimal = new BigDecimal(str);
            bigDecimal = bigDecimal.setScale(decPlaces, RoundingMode.HALF_EVEN);
            return QuitarCerosDerecha(bigDecimal.toString());
        }
    }


    /**
     * Strips trailing zeros, then at most one trailing '.', ',' or space: "12.500" gives "12.5"
     * and "3.00" gives "3".
     */
    private String QuitarCerosDerecha(String expresion) {
        boolean Flag = true;
        int size = expresion.length();
        while (Flag) {
            String temp = expresion.substring(size - 1, size);
            if (temp.equals("0")) {
                expresion = expresion.substring(0, size - 1);
                size = expresion.length();
                continue;
            }
            if (temp.equals(".") | temp.equals(",") | temp.equals(" ")) {
                expresion = expresion.substring(0, size - 1);
                size = expresion.length();
            }
            Flag = false;
        }
        return expresion;
    }
}
