/*
 * Pairs a memory slot label with its value, both strings, and offers two trimmed views of them.
 */
package your.principal.namespace;

public class Memoria
{
    private String _posicion;
    private String _valor;


    public Memoria ()    {
    }

    public Memoria (String pos, String val)
    {
        this.SetPosicion(pos);
        this.SetValor(val);

    }

    public  String getPosicion()
    {
        return _posicion;
    }
     /**
      * Keeps the first three characters: label "M_a= " gives "M_a".
      */
     public String getPosicionSinIgual(){
         return _posicion.substring(0,3);
     }
    public void SetPosicion(String posicion)
    {
        this._posicion = posicion;
    }

    public String getValor()
    {
        return _valor;
    }

    public void SetValor(String valor)
    {
        this._valor = valor;
    }
    /**
     * Returns the text before the first "=", e.g. "x" for "x=5"; throws if there is none.
     */
    public String getConstante()
    {
        return _valor.substring(0,_valor.indexOf("="));
    }
}
