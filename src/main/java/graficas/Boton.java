/*
 * Draws a bitmap button near the bottom-right of a SurfaceViewGrafica, and shows the pressed
 * bitmap while the flag set through setSeleccionar is true. isCollition reports whether a touch
 * point falls strictly inside the button's rectangle.
 */
package graficas;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Boton {
    private Bitmap bmpNormal, bmpPrecionado;

    private int x, y, ancho, alto, tipo;
    private int margen;
    private boolean _seleccionar = false;

    public void setSeleccionar(boolean v) {
        this._seleccionar = v;
    }

    public Boton(SurfaceViewGrafica v, Bitmap bmp, Bitmap bmpTocado, int t) {
        bmpNormal = bmp;
        bmpPrecionado = bmpTocado;
        ancho = bmpNormal.getWidth();
        alto = bmpNormal.getHeight();
        _seleccionar = false;

        tipo = t;

        margen = ancho * 40 / 100;

        // tipo counts slots from the right edge, each slot as wide as the button plus a 40%
        // margin. With a button 100 wide on a view 1000 wide, tipo 1 gives x 860 and tipo 2 gives
        // x 720.
        x = v.getWidth() - (ancho * tipo) - (margen * tipo);

        y = v.getHeight() - alto - (alto * 4 / 100);

    }

    private void update() {

    }

    public void onDraw(Canvas c) {
        if (_seleccionar) {
            c.drawBitmap(bmpPrecionado, x, y, null);
        } else {
            c.drawBitmap(bmpNormal, x, y, null);
        }
    }

    public boolean isCollition(float coordenadaX, float coordenadaY) {
        if (coordenadaX > x && coordenadaX < x + ancho) {
            if (coordenadaY > y && coordenadaY < y + alto) {
                return true;

            }
        }

        return false;
    }
}
