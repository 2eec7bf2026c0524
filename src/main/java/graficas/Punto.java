/*
 * Holds an x,y float pair that is set at construction and only read through X() and Y().
 */
package graficas;

// Clase para poder almacenar un punto
public class Punto
{
    private float _x;
    private  float _y;

    /**
     * Both coordinates keep their default value of 0.
     */
    public Punto()
    {}

    public Punto(float x,float y)
    {
        _x=x;
        _y=y;
    }

    public float X()
    {
        return _x;
    }

    public float Y()
    {
        return _y;
    }
}
