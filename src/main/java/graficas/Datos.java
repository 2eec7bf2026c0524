/*
 * Samples up to three expressions from a Marco into point lists, stepping x from minimum up to but
 * not including maximum. CrearDatos must run first: it stores the range and the Marco, puts the
 * parser in mode 2 and builds each list with ObtenerDatos, and getDatos then returns those lists
 * by index.
 */
package graficas;

import java.util.ArrayList;

import your.principal.namespace.Parseador;

public class Datos {

    private Parseador _miparser;
    private ArrayList<Punto> _lista1;
    private ArrayList<Punto> _lista2;
    private ArrayList<Punto> _lista3;
    private float _minX, _maxX;
    private Marco _m;

    public void CrearDatos(float minimo, float maximo, Marco m) {
        _m = m;
        _minX = minimo;
        _maxX = maximo;

        _miparser = new Parseador();
        _miparser.setMode(2);

        _lista1 = ObtenerDatos(0);
        _lista2 = ObtenerDatos(1);
        _lista3 = ObtenerDatos(2);
    }

    private ArrayList<Punto> ObtenerDatos(int indice) {
        ArrayList<Punto> lista = new ArrayList<Punto>();

        String[] expresion = _m.Expresiones();

        // An empty expression yields a null list, and getDatos also returns null for any index
        // outside 0 to 2.
        if (expresion[indice].equals("")) {
            return null;
        }
        _miparser.setUltimaParseada(expresion[indice]);

        // Cantidad de puntos por unidad de espacio
        int cantidad = 0;
        // Steps per spacing are 70 up to 2, 80 above 2 up to 5, and 90 above 5.
        if (_m.Espacio() < 1 || (_m.Espacio() >= 1 && _m.Espacio() <= 2)) {
            cantidad = 70;
        } else if (_m.Espacio() > 2 && _m.Espacio() <= 5) {
            cantidad = 80;
        } else if (_m.Espacio() > 5) {
            cantidad = 90;
        } else {
            cantidad = 80;
        }

        float incremento = _m.Espacio() / cantidad;

        for (float x = _minX; x < _maxX; x += incremento) {
            try {
                // A point whose evaluation throws is dropped, which leaves a gap in the list.
                lista.add(new Punto(x, (float) _miparser.f(x)));
            } catch (Exception e) {

            }

        }
        return lista;
    }

    public ArrayList<Punto> getDatos(int c) {
        if (c == 0) {
            return _lista1;
        }
        if (c == 1) {
            return _lista2;
        }
        if (c == 2) {
            return _lista3;
        }

        return null;
    }
}
