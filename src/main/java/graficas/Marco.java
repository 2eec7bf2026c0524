/*
 * Holds the geometry and state of one plot: screen size, center, grid spacing and square count, an
 * x position, a selection flag, the expression strings and an orientation code. Every value except
 * the orientation has a setter and a getter; the orientation is set only in the constructor.
 * Setters store values without checks, and the expression array is kept by reference, so later
 * changes to the caller's array show through Expresiones().
 */
package graficas;

public class Marco {

	private float _ancho;
	private float _alto;
	private float _centro_x;
	private float _centro_y;
	private float _espacio;
	private float _num_cuadrosx;
	private float _x_punto;
	private boolean _seleccion;
	private String[] _expresiones;
	private int _pantallaOrientacion;

	/**
	 * The constructor routes through the setters, so any check added to a setter also applies at
	 * construction; the orientation alone is assigned directly.
	 */
	public Marco(float aAnchoPantalla, float aAltoPantalla, float aCentroX, float aCentroY, float aEspacio, float aNumCuadrosX, float aXPunto, boolean aSeleccion, String[] aExpresiones, int pantallaOrientacion) {
		
		setAncho(aAnchoPantalla);
		setAlto(aAltoPantalla);
		setCentroX(aCentroX);
		setCentroY(aCentroY);
		setEspacio(aEspacio);
		setNumCuadrosX(aNumCuadrosX);
		setXPunto(aXPunto);
		setSeleccion(aSeleccion);
		setExpresiones(aExpresiones);
		_pantallaOrientacion = pantallaOrientacion;
	}

	
	public void setAncho(float f)
	{
		_ancho = f;
	}
	public float Ancho(){
		return _ancho;
	}
	
	
	public void setAlto(float f)
	{
		_alto = f;
	}
	public float Alto(){
		return _alto;
	}
	 	
	
	public void setCentroX(float i)
	{
		_centro_x = i;
	}
	public float CentroX() {
		return _centro_x;
	}

	
	public void setCentroY(float i)
	{
		_centro_y = i;
	}
	public float CentroY() {
		return _centro_y;
	}
	
	
	public void setEspacio(float f)
	{
		_espacio = f;
	}		
	public float Espacio() {
		return _espacio;
	}

	
	public void setNumCuadrosX(float i)
	{
		_num_cuadrosx = i;
	}		
	public float NumCuadrosX() {
		return _num_cuadrosx;
	}
	
	
	public void setXPunto(float f)
	{
		_x_punto = f;
	}		
	public float XPunto() {
		return _x_punto;
	}


	public void setSeleccion(boolean b)
	{
		_seleccion = b;
	}
	public boolean Seleccion() {
		return _seleccion;
	}

	public void setExpresiones(String[] aExpresiones)
	{
		_expresiones = aExpresiones;
	}		
	public String[] Expresiones() {
		return _expresiones;
	}

	public int PantallaOrientacion() {
		return _pantallaOrientacion;
	}
}
