package graficas;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import your.principal.namespace.Parseador;

/**
 * Draws a cartesian grid and up to three function curves onto a Canvas, using the geometry given
 * by Marco. Colors c1, c2 and c3 belong to f, g and h.
 */
public class Plot
{
    private int colorFX;
    private int colorGX;
    private int colorHX;
    private Paint colorLinea;     // Color para el plano cartesiano
    private Paint colorLineaCentro; // Color para la linea X=0 y Y=0
    private Paint colorTexto;      // Color del texto del plano
    private Paint colorTextoFunciones;      // Color del texto de las funciones
    private Paint colorGrafica1;   // Color para la grafica
    private Paint colorGrafica2;   // Color para la grafica
    private Paint colorGrafica3;   // Color para la grafica
    private int colorFondo;   // Color de fondo de la grafica

    private static int espacioTexto=15;
    private static int espacioTextoCinculo=20;

    private Canvas lienzo;      // Donde se va a dibujar la grafica
    private Marco marco;           // Parametros para acomodar la grafica en el cuadro.
    private Parseador miparser;     // Analizador de la expresion

    private float maxX;
    private float minX;
    private float maxY;
    private float minY;

    Datos _datos;           // Puntos mediante la formula para la grafica
    private float _tamano;    // Tamano del cuadro

    private String _expresiones[];

    public Plot(int c1, int c2, int c3, int tipoFondo, String expre[])
    {
        colorFX=c1;
        colorGX=c2;
        colorHX=c3;

        colorLinea=new Paint();
        colorLinea.setStrokeWidth(1f);
        colorLinea.setAntiAlias(true);

        colorLineaCentro=new Paint();
        colorLineaCentro.setStrokeWidth(4f);
        colorLineaCentro.setAntiAlias(true);

        colorTexto=new Paint();
        colorTexto.setTextSize(14f);
        colorTexto.setTextAlign(Paint.Align.LEFT);
        colorTexto.setAntiAlias(true);

        colorTextoFunciones=new Paint();
        colorTextoFunciones.setColor(colorGX);
        colorTextoFunciones.setTextSize(14f);
        colorTextoFunciones.setTextAlign(Paint.Align.LEFT);
        colorTextoFunciones.setAntiAlias(true);

        //se establecen los colores
        colorGrafica1=new Paint();
        colorGrafica1.setColor(c1);
        colorGrafica1.setAntiAlias(true);
        colorGrafica1.setStrokeWidth(3f);
        colorGrafica1.setAntiAlias(true);

        colorGrafica2=new Paint();
        colorGrafica2.setColor(c2);
        colorGrafica2.setAntiAlias(true);
        colorGrafica2.setStrokeWidth(3f);
        colorGrafica2.setAntiAlias(true);

        colorGrafica3=new Paint();
        colorGrafica3.setColor(c3);
        colorGrafica3.setAntiAlias(true);
        colorGrafica3.setStrokeWidth(3f);
        colorGrafica3.setAntiAlias(true);

        // A value of 1 gives a white background with black text; any other value gives a black
        // background with white text.
        if(tipoFondo==1)
        {
            colorFondo=Color.WHITE;
            colorLinea.setARGB(240,90,90,90);
            colorTexto.setColor(Color.BLACK);
            colorLineaCentro.setColor(Color.BLACK);
        }
        else
        {
            colorFondo=Color.BLACK;
            colorLinea.setARGB(240,90,90,90);
            colorTexto.setARGB(255,255,255,255);
            colorLineaCentro.setARGB(240,255,255,255);
        }

        // Nueva instancia para analizar las operaciones
        miparser=new Parseador();
        miparser.setMode(2);    //Se setea el modo del parseador
        // The array is kept by reference, so later changes by the caller show up in the next
        // DibujarCirculos. It needs at least three non-null entries.
        _expresiones=expre;
    }

    /**
     * The order matters. TamanoTexto sizes the text before any label is drawn. MinMax must come
     * last, because it scales the line counts that DibujarLineasVertical leaves in maxX and minX.
     */
    public void Pintar(Canvas l, Marco marco)
    {
        // Se asignan los valores para poder usarlo dentro de esta clase.
        lienzo=l;
        this.marco=marco;

        // Se obtiene el tammano del grafico
        _tamano=this.marco.Ancho()/this.marco.NumCuadrosX();

        TamanoTexto();

        //Se pinta el fondo del marco en el color indicado
        lienzo.drawColor(colorFondo);

        // Dibuja Y=0, X=0
        DibujarCentro();

        // Dibuja el plano vertical
        DibujarLineasVertical();

        // Dibuja el plano horizontal
        DibujarLineasHorizontal();
        MinMax();               //Obtiene los valores maximo y minimo
    }

    private void TamanoTexto()
    {
        float t;
        if(marco.PantallaOrientacion()==Configuration.ORIENTATION_PORTRAIT)
            t=marco.Ancho();
        else
            t=marco.Alto();

        // Width is used in portrait and height in landscape. espacioTextoCinculo is static, so the
        // last Plot painted sets it for every instance.
        if(t<=320)
        {
            colorTexto.setTextSize(12f);
            colorTextoFunciones.setTextSize(12f);
            espacioTextoCinculo=20;
        }
        else if(t>320 && t<=480)
        {
            colorTexto.setTextSize(16f);
            colorTextoFunciones.setTextSize(16f);
            espacioTextoCinculo=20;
        }
        else if(t>480 && t<=720)
        {
            colorTexto.setTextSize(20f);
            colorTextoFunciones.setTextSize(20f);
            espacioTextoCinculo=24;
        }
        else  if(t>720)
        {
            colorTexto.setTextSize(26f);
            colorTextoFunciones.setTextSize(26f);
            espacioTextoCinculo=30;
        }
    }
    /**
     * Meaningful only after Pintar; before that it is 0.
     */
    public float getMinX()
    {
        return  minX;
    }

    public float getMaxX()
    {
        return maxX;
    }

    /**
     * This must be called before DibujarGrafica, or _datos is null.
     */
    public void setDatos(Datos datos)
    {
        _datos=datos;
    }

    public void DibujarCirculos()
    {
        if(marco.Seleccion()==false)
            return;

        for(int i=0;i<3;i++)
        {
            DibujarCirculo(i);
        }
    }

    private void DibujarCirculo(int i)
    {
        String s = _expresiones[i];
        String cad="";
        // An empty entry skips that function. A null entry throws here, outside the try.
        if(s.equals("")==false)
        {
            // This reverses ObtenerPunto. With CentroX 240, Espacio 2 and _tamano 60, a touch at
            // pixel 330 gives x = 90*2/60 = 3.
            float v = (marco.XPunto() - marco.CentroX()) * marco.Espacio() / _tamano;
            miparser.setUltimaParseada(_expresiones[i]);
            try
            {
                // Crea un punto con el valor de X y con el resultado de X usando la funcion
                Punto p1 = new Punto(v,(float)miparser.f(v));
                // Se convierte en una punto de una coordenada con diferente origen p1 esta referenciado a
                // la cordenada en el centro del marco o figura de android
                Punto p = ObtenerPunto(p1);

                Paint paint=new Paint();
                paint.setColor(Color.GREEN);
                paint.setStyle(Paint.Style.FILL);
                lienzo.drawCircle(p.X(), p.Y(), 5,paint);

                //Valor de X
                lienzo.drawText("x    = " +v, 10, 20, colorTexto);

                // Rows sit at espacioTextoCinculo*(i+2). With 24 that is 48, 72 and 96, below the
                // x row fixed at 20.
                if(i==0)
                {
                    cad="f(x)= ";
                    colorTextoFunciones.setColor(colorFX);
                }
                else if(i==1)
                {
                    cad="g(x)= ";
                    colorTextoFunciones.setColor(colorGX);
                }
                else if(i==2)
                {
                    cad="h(x)= ";
                    colorTextoFunciones.setColor(colorHX);
                }
                lienzo.drawText(cad+p1.Y(),10,espacioTextoCinculo*(i+2),colorTextoFunciones);
            } catch (Exception ignored) {}
        }
    }
    /**
     * Canvas Y grows downward, so cartesian Y is negated. With CentroX 240, _tamano 60 and Espacio
     * 2, x = 3 maps to 240 + 90 = 330.
     */
    private Punto ObtenerPunto(Punto p)
    {
        return new Punto(marco.CentroX() + p.X() * _tamano / marco.Espacio(),
                       marco.CentroY() + p.Y() * -1 * _tamano /marco.Espacio());
    }

    private void MinMax()
    {
        // Si el centro esta despues del ancho del marco, quiere decir que el minimo y
        // el maximo estara en rango negativo
        if(marco.CentroX()> marco.Ancho())
        {
            minX =minX *marco.Espacio();
            maxX= minX + marco.NumCuadrosX()* marco.Espacio()+ marco.Espacio();
        }
        else // Si no, el minimo se calcula a partir del maximo
        {
            maxX =maxX * marco.Espacio();
            minX= maxX -marco.NumCuadrosX()* marco.Espacio()- marco.Espacio();
        }
    }

    public void DibujarGrafica(int i)
    {
        ArrayList<Punto> d = _datos.getDatos(i);
        if (d==null)
            return;
        // Consecutive points are joined, so fewer than two points draws nothing.
        for(int j = 0; j < d.size()-1; j++)
            DibujarLinea(d.get(j),d.get(j+1),i);
    }

    private ArrayList<Punto> ObtenerDatos2()
    {
        ArrayList<Punto> puntosLine = new ArrayList<>();
        float x,y;
        for(x=minX; x < maxX; x=x+(marco.NumCuadrosX()* marco.Espacio())/60)
        {
            y=(float)Math.pow(x, 2);
            puntosLine.add(new Punto(x,y));
        }
        return puntosLine;
    }

    private void DibujarLinea(Punto p1, Punto p2,int i)
    {
        // Convierte los puntos cartesianos p1 y p2 a pixeles del lienzo
        float x1 = marco.CentroX() + p1.X() * _tamano / marco.Espacio();
        float y1 = marco.CentroY() + p1.Y() * -1 * _tamano / marco.Espacio();

        float x2 = marco.CentroX() + p2.X() * _tamano / marco.Espacio();
        float y2 = marco.CentroY() + p2.Y() * -1 * _tamano / marco.Espacio();

        // Any index outside 0 to 2 draws nothing.
        if(i==0)
            lienzo.drawLine(x1, y1, x2, y2, colorGrafica1);
        else if(i==1)
            lienzo.drawLine(x1, y1, x2, y2, colorGrafica2);
        else if(i==2)
            lienzo.drawLine(x1, y1, x2, y2, colorGrafica3);

    }

    private void DibujarCentro()
    {
        lienzo.drawLine(0, marco.CentroY(), marco.Ancho(), marco.CentroY(), colorLineaCentro);
        lienzo.drawLine(marco.CentroX(), 0, marco.CentroX(), marco.Alto(), colorLineaCentro);
    }

    private void DibujarLineasVertical()
    {
        Paint p =new Paint();
        p.setARGB(255, 0, 255, 0);
        p.setStrokeWidth(1f);

        boolean cont=true;
        boolean cont2=true;
        float multi= 1;

        // lineas positivas
        while (cont)
        {
            // Calcula la posicion en el eje X donde se debera dibujar la linea
            float x =marco.CentroX() + multi * _tamano;

            // Se dibuja mientras la linea este dentro del cuadro
            if (x <= marco.Ancho())
            {
                // When the center lies left of the canvas, lines off the left edge are skipped but
                // counting goes on.
                if (x >= 0)
                {
                    lienzo.drawLine(x, 0, x, marco.Alto(), colorLinea);
                    lienzo.drawText(redondeo(marco.Espacio() * multi,3), x+ espacioTexto, (
                                        marco.CentroY()), colorTexto);
                }
            }
            else
            {
                // This is the count of the first line past the right edge. With CentroX 240,
                // _tamano 60 and Ancho 480, lines at 300 to 480 are drawn, and 540 stops the loop
                // with maxX = 5.
                maxX =multi;
                cont = false;
            }
            multi++;
        }

        multi= 1;
        while (cont2)
        {
            // Calcula la posicion en el eje X donde se debera dibujar la linea
            float x = marco.CentroX() - multi * _tamano;

            // Se dibuja mientras la linea este dentro del cuadro
            if (x >= 0)
            {
                if (x <= marco.Ancho())
                {
                    lienzo.drawLine(x, 0, x,  marco.Alto(), colorLinea);
                    lienzo.drawText(redondeo(-1*multi*marco.Espacio(),3), x+ espacioTexto, (
                            marco.CentroY()), colorTexto);
                }
            }
            else
            {
                // This is the count of the first line past the left edge, negated. In the same
                // example, lines at 180 to 0 are drawn, and -60 gives minX = -5.
                minX =-1* multi;
                cont2 = false;
            }
            multi++;
        }
    }

    private void DibujarLineasHorizontal()
    {
        boolean cont=true;
        boolean cont2=true;
        float multi= 1;

        // lineas positivas
        while (cont)
        {
            // Calcula donde se debera dibujar la linea
            float y =marco.CentroY() + multi * _tamano;

            // Se dibuja mientras la linea este dentro del cuadro
            if (y <= marco.Alto())
            {
                if (y >= 0)
                {
                    lienzo.drawLine(0, y,  marco.Ancho(), y, colorLinea);
                    // Lines below the center get negative labels because canvas Y is inverted.
                    lienzo.drawText(redondeo(-multi* marco.Espacio(), 3),marco.CentroX(),y- espacioTexto, colorTexto
                            );
                }
            }
            else
            {
                cont = false;
            }
            multi++;
        }

        multi= 1;
        while (cont2)
        {
            // Calcula donde se debera dibujar la linea
            float y =marco.CentroY() - multi * _tamano;

            // Se dibuja mientras la linea este dentro del cuadro
            if (y >= 0)
            {
                if (y <= marco.Alto())
                {
                    lienzo.drawLine(0, y,  marco.Ancho(), y, colorLinea);
                    lienzo.drawText(redondeo(multi* marco.Espacio(),3),marco.CentroX(),y- espacioTexto, colorTexto
                            );
                }
            }
            else
            {
                cont2 = false;
            }
            multi++;
        }
    }

    /**
     * Example: Espacio 0.5 * 3 gives "1.500", then "1.5". A value of 2.0 gives "2.000", then "2".
     */
    private String redondeo(double d, int i)
    {
        BigDecimal bd = new BigDecimal(String.valueOf(d));
        bd = bd.setScale(i, RoundingMode.HALF_EVEN);
        return QuitarCerosDerecha(bd.toString());
    }

    private String QuitarCerosDerecha(String cad)
    {
        int l = cad.length();     // Longitud de la cadena
        boolean f = true;
        int i;
        String letra;

        // Quita los ultimos caracteres 0 de la derecha y de marcar el caracter , y .
        // Esto por estetica.
        while(f==true)
        {
            // Trailing zeros are removed, then at most one separator, then it stops. A scale-3
            // value always has a point, so zeros before it are kept, e.g. "10.000" becomes "10".
            i=l-1;
            letra = cad.substring(i, l);
            if(letra.equals("0"))
            {
                cad= cad.substring(0, i);
                --l;
            }
            else if(letra.equals(".") || letra.equals(",") || letra.equals(" "))
            {
                cad= cad.substring(0, i);
                --l;
                f = false;
            }
            else
                f = false;
        }
        return cad;
    }
}
