package your.principal.namespace;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.EmptyStackException;
import java.util.Locale;
import java.util.Stack;
import java.util.StringTokenizer;

/** 
 * Programación en Parseador y evaluador de Expresiones Matemáticas. Parseador.java, se encarga 
 * de traducir una expresión matemática según las reglas encontradas en 
 * el class funciones; devolviendo el resultado en nutación postfija. Y de evaluar la  
 * expresion en nutación postfija(expresión válida) para realizar las operaciones y 
 * evaluar la función, validando porteriormente valores infinitos, excpeciones de tipo
 * matemático, número y algunas validaciones particulares según los requerimientos.
 */
public class Parseador {
	/** constantes */
	private static double re = 2.817940289E-15; // clasico radio de electron en
												// metros (m)
	private static double G = 6.67428E-11; // cte de gravitacion universal en
											// N*(m^2)/(Kg^2)
	private static double Go = 7.748091700E-5; // Conductividad cuantica en
												// siemens(s)
	private static double Na = 6.02214179E23; 
	private static double Me = 9.10938215E-31; // Masa del electron en Kg
	private static double Mp = 1.672621637E-27; // Masa del proton en Kg
	private static double Mn = 1.67492716E-27; // Masa del neutron en Kg
	private static double Oo = 2.067833667E-15; // Cuanto de flujo magnetico en
												// weber (Wb)
	private static double U = 1.660538782E-27; // Cte unificada de masa atomica
												// en Kg
	private static double ce = 1.602176487E-19; // carga eléctrica del electron
												// en culombios (C)
	private static double R = 10973731.57; // Cte de rydberg
	private static double uo = 1.256637061E-6; // permeabilidad magnetica del
												// vacio en henrios por metro
												// (H/m)(N/(A^2))
	private static double Eo = 8.854187817E-12; // permitividad (en el vacio) en
												// faradios por metro
												// (F/m)((C^2)/Nm^2)
	private static double K = 1.3806504E-23; // Constante de Boltzmann.
												// Constante de energia por
												// molecula en
												// gas ideal. julio por kelvin
												// (J/K)
	private static double M = 8.3144720; // Cte de gas ideal en en julios por mol
											// por kelvin (J/(mol*K))
	private static double ao = 5.291772086E-11; // ratio de Bohr(m). Distancia
												// del primer electron en atomo
												// de
												// hidrogeno, desde el nucleo
												// atomico
	private static double eV = 1.602176487E-19; // electronvoltios(eV). Energia que
												// adquiere un electron al
												// atravezar re un potencial
												// electrico de 1 voltio
	private static double faradayConstant = 96485.3399; // constante de faraday en coulombios por mol (C/mol). carga de un mol de electrones.
	private static double gravityAcceleration = 9.80665; // Gravedad acceleración en m/s².
	private static double planckConstant = 6.62606896E-34; // Constante de Planck en julios por segundo (J*s).
	private static double hr = 1.054571628E-34; // Constante de Dirac en julios por segundo (J*s).
	private static double stefanBoltzmannConstant = 5.6704E-8;
	private static double fineStructureConstant = 0.007297353;
	private static double speedOfLight = 299792458; // valor estático de c=299792458 m/s 
	
	// Tokens agrupados por longitud: funciones[n - 1] contiene los tokens de n caracteres.
	final String[] funciones = new String[] {
		"1 2 3 4 5 6 7 8 9 0 ( ) \u0117 + - \u2013 * / ^ E  \u03c0 \u207f . A B C D F G % = a b c d e f g h i j k l m n o p q r s t u v w x y z \u0119 R U M K \u01a1",
		"pi Na Me Mp \u221A( \u207F\u221A Mn hr \u00B5o \u0454o \u0119 \u03A6o \u03A6o Go ao re eV",
		"ln( ans nCr nPr mod M_a M_b M_c M_d M_e M_f M_g M_h M_i M_j [g] [h] [c] [f] [a]",
		"log( abs( sen( sin( cos( tan( sec( csc( cot( sgn( ",
		"rnd() asen( asin( acos( atan( asec( acsc( acot( senh( sinh( cosh( tanh( sech( csch( coth( sqrt( fact(",
		"round( asinh( acosh( atanh( asech( acsch( acoth("};
	
	/**
	 * Operator-stack entries that act as openings: "(" and function names. Tested with indexOf, so
	 * new operator text must not occur inside this string, or it will be taken as an opening.
	 */
	final String parentesis = "( \u221A ln log abs sen sin cos tan sec csc cot sgn asen asin acos atan asec acsc acot senh sinh cosh tanh sech csch coth sqrt round asinh asinh acosh atanh asech acsch acoth fact";
	private String ultimaParseada;
	/**
	 * 1 degrees, 2 radians, 3 gradians for the trigonometric functions; stays 0 until setMode is
	 * called.
	 */
	private int mode;

	private Object[] _memorias;

	/**
	 * Starts at "0" so f(double) before any successful parse evaluates to 0.
	 */
	public Parseador() {
		ultimaParseada = "0";
	}

	private int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Returns the table itself, not a copy; changing an entry changes what parsear recognises.
	 */
	public String[] getFunciones() {
		return funciones;
	}

	/**
	 * Keeps the caller's array, so later changes to its slots are seen by the next evaluation.
	 */
	public void setMemorias(Object[] memorias) {
		_memorias = memorias;
	}

	/**
	 * Traduce la expresión expr, basado en las reglas de notación polaca
	 * postfija. Genera una expresión válida, si la sintaxis de expr es la
	 * correcta; en cuyo caso es asignada expresión válida a la variable
	 * ultimaParseada.
	 * <BR>
	 * En caso de encontrar un error de sintaxis, se lanza SintaxException y
	 * se asigna la cadena (“0”) a la variable ultimaParseada.
	 */
	public String parsear(String expresion, int base)
			throws SintaxException {
		Stack operandos = new Stack();
		Stack operadores = new Stack();
		// Kind of the previous token: 0 nothing yet, 1 operand, 2 binary operator, 3 "(" or a
		// function opening, 4 ")". It decides implicit multiplication, whether "–" is unary, and
		// which operators may come next.
		int tipoAnterior = 0;
		int longitudCadena;
		String cadena;
		// Delete spaces. User friendly parser.
		expresion = quitaEspacios(expresion);
		// Order operator percentage:
		expresion = expresion.replace("%", "/100");
		// Votar ambigüedad ...
		if (base == 10)
			expresion = expresion.replace("E\u2013", "E-");
		try {
			for (int i = 0; i < expresion.length(); i += longitudCadena) {
				// se inicializa la longitud de la cadena. buscar cadena de
				// longitud 6 primero.
				longitudCadena = 0;
				// se busca las cadenas compatibles con la operación. de mayor
				// tamaño a menor (de 6 a 1).
				for (byte lc = 6; longitudCadena == 0 && lc > 0; lc--) {
					// comprobar que haya suficiente expresion.
					if (i + lc <= expresion.length())
						if (funciones[lc - 1].indexOf(expresion.substring(i,
								i + lc)) != -1)
							longitudCadena = lc;
				}
				
				if (longitudCadena == 0) {// no encontró coincidencia
					ultimaParseada = "0";
					throw new SintaxException(
								errorExpresion());
				} else if (longitudCadena == 1) {
					switch(expresion.charAt(i)){
					case '(':
						/* Si es precedido de un número o ")", se inserta una
						 * multiplicación implícita. */
						if (tipoAnterior == 1 || tipoAnterior == 4) 
							sacaOperadores(operandos, operadores, "*");
						
						operadores.push(new String("("));
						tipoAnterior = 3;
						continue;
						
					case ')':
						/*Puede ser precedido de un número o parentesis ")". */
						if ( tipoAnterior == 1 || tipoAnterior == 4) {
							// Pops until the nearest "(" or function opening. An unmatched ")"
							// empties the stack, and the peek below then throws
							// EmptyStackException, which ends as an expression error.
							while (!operadores.empty()
									&& parentesis.indexOf((String) operadores.peek()) == -1) {
								sacaOperador(operandos, operadores);
							}
						
							// A plain "(" is dropped; a function name is written after its
							// argument, so "sin(30)" yields "30 sin".
							if (((String) operadores.peek()).equals("(")) {
							operadores.pop();
							} else {
							// cierra una función: se aplica a su argumento
							operandos.push(new String((String) operandos.pop()
									+ " " + (String) operadores.pop()));
							}
							tipoAnterior = 4;
						} else {
							throw new SintaxException(
									errorExpresion());
						}
						continue;
					case '+':
					case '*':
					case '/':
						/** +,*,/ no son precedidos de un operador,"(" o nada. */
						if (tipoAnterior == 0 || tipoAnterior == 2 || tipoAnterior ==3) {
							throw new SintaxException(errorExpresion());
						} else {
							sacaOperadores(operandos, operadores, expresion
									.substring(i, i + longitudCadena));
						}
						break;
					// The en dash is the subtract key; ASCII '-' only appears inside number
					// literals. At the start, after an operator or after an opening, it becomes
					// multiplication by -1: "–5" gives "-1 5 *".
					case '\u2013':
						/**
						 * "–" son precedidos de un operador,"(" o nada, indica
						 * una multiplicación por -1.
						 * 
						 */
						if (tipoAnterior == 0 || tipoAnterior == 2 || tipoAnterior ==3) {
							// The sign binds to the next operand only, so the pending operator
							// stays: "6/–2" gives "6 -1 2 * /".
							operandos.push(new String("-1"));
							operadores.push("*");
						} else
							sacaOperadores(operandos, operadores, "-");
						break;
					case '^':
						/** "^" No precedidos de un operador,"(" o nada. */
						if (tipoAnterior == 0 || tipoAnterior == 2 || tipoAnterior ==3)
							throw new SintaxException(
									errorExpresion());
						else
							operadores.push(new String("^"));
						break;
					case '\u0117':
					case '\u03C0':
					case 'G':
					case 'R':
					case 'U':
					case 'M':
					case 'K':
					case '\u0119':
					case '\u01a1':
					case 'x':   // x respuesta anterior
						// Same implicit multiplication for single-letter constants: "2π" gives "2
						// π *".
						if (tipoAnterior == 1 || tipoAnterior == 4) {
							sacaOperadores(operandos, operadores, "*");
						}
						operandos.push(expresion.substring(i, i + longitudCadena));
						tipoAnterior = 1;
						continue;
					case '0':
					case '1':
					case '2':
					case '3':
					case '4':
					case '5':
					case '6':
					case '7':
					case '8':
					case '9':
					case 'A':
					case 'B':
					case 'C':
					case 'D':
					case 'E':
					case 'F':
					case '-':
					case '.':
						// se toma substring [i, i+lc].
						if (isNum(expresion.substring(i, i + longitudCadena))) {
							if (tipoAnterior == 1 || tipoAnterior == 4) {
								sacaOperadores(operandos, operadores, "*");
							}
							// revisar validez del substring
							cadena = "";
							boolean anotado = false;
							// Gathers digits, A–F, E, '-', '.' and ',' into one literal, so "1E-3"
							// is one token in base 10 and "1F" one token in base 16. A ',' passes
							// this scan but then fails Double.valueOf outside base 16 and is
							// reported as a badly typed number.
							do {
								cadena += expresion.charAt(i);
								i++;
								if (i < expresion.length()
										&& (isNum(expresion
												.substring(i, i + longitudCadena)) || expresion
												.charAt(i) == '.'
												|| expresion.charAt(i) == ',')) {
									anotado = true;
								} else {
									anotado = false;
								}
							} while (anotado);
						
							// A '-' with no digits after it is a sign. After nothing, an operator
							// or an opening, it multiplies the following operand by -1.
							if (cadena.equals("-")) {
								if (tipoAnterior == 0 || tipoAnterior == 2 || tipoAnterior ==3) {
									operandos.push(new String("-1"));
									operadores.push("*");
									tipoAnterior = 2;
								}
							} else {
								// Base 16 literals may hold A–F, which Double.valueOf rejects, so
								// they are not checked here; fbase parses them later with the
								// radix.
								if (base != 16) {
									try{
										Double.valueOf(cadena);
									}catch(NumberFormatException e){
										ultimaParseada = "0";
										throw new SintaxException(errorNumerico());
									}
								}
								operandos.push(new String(cadena));
								tipoAnterior = 1;
							}
							// Correga a i donde al ciclo externo avanza al
							// estado siguiente.
							i--;
							continue;
						}
						break;
					default:
						// Los demás caracteres se ignoran.
						continue;
					}
				} else if (longitudCadena >= 2) {
					cadena = expresion.substring(i, i + longitudCadena);
					if (cadena.equals("pi") || cadena.equals("Na")
							|| cadena.equals("Me") || cadena.equals("Mp")
							|| cadena.equals("Mn") || cadena.equals("hr")
							|| cadena.equals("\u00B5o")
							|| cadena.equals("\u0454o")
							|| cadena.equals("\u03A6o") ||
							cadena.equals("Go") || cadena.equals("ao") ||
								cadena.equals("re") || cadena.equals("eV") ) {
						if (tipoAnterior == 1 || tipoAnterior == 4) {
							sacaOperadores(operandos, operadores, "*");
						}
						operandos.push(cadena);
						tipoAnterior = 1;
						continue;
					}else if (cadena.equals("ans") || cadena.equals("M_a") 
							|| cadena.equals("M_b") || cadena.equals("M_c") 
							|| cadena.equals("M_d") || cadena.equals("M_e") 
							|| cadena.equals("M_f") || cadena.equals("M_g") 
							|| cadena.equals("M_h") || cadena.equals("M_i") 
							|| cadena.equals("M_j") || cadena.equals("[g]") 
							|| cadena.equals("[h]") || cadena.equals("[c]") 
							|| cadena.equals("[f]") || cadena.equals("[a]") ) {
						if (tipoAnterior == 1 || tipoAnterior == 4) {
							sacaOperadores(operandos, operadores, "*");
						}
						operandos.push(cadena);
						tipoAnterior = 1;
						continue;
					}else if (cadena.equals("rnd()")) {
						if (tipoAnterior == 1 || tipoAnterior == 4) {
							sacaOperadores(operandos, operadores, "*");
						}
						operandos.push("rnd");
						tipoAnterior = 1;
						continue;
					}else if (cadena.equals("ⁿ√")) {
						if (tipoAnterior == 0 || tipoAnterior == 2 || tipoAnterior ==3)
							throw new SintaxException(
									errorExpresion());
						else
							operadores.push(new String("ⁿ√"));
					} else if (cadena.equals("nCr")) {
						if (tipoAnterior == 0 || tipoAnterior == 2 || tipoAnterior ==3)
							throw new SintaxException(
									errorExpresion());
						else
							operadores.push(new String("nCr"));
					} else if (cadena.equals("nPr")) {
						if (tipoAnterior == 0 || tipoAnterior == 2 || tipoAnterior ==3)
							throw new SintaxException(
									"Error in expression");
						else
							operadores.push(new String("nPr"));
					} else if (cadena.equals("mod")) {
						if (tipoAnterior == 0 || tipoAnterior == 2 || tipoAnterior ==3)
							throw new SintaxException(
									errorExpresion());
						else
							sacaOperadores(operandos, operadores, "mod");
					} else {
						if (tipoAnterior == 1 || tipoAnterior == 4) {
							sacaOperadores(operandos, operadores, "*");
						}
						// pues eliminar "("
						operadores.push(cadena.substring(0, cadena.length() - 1));
						// 3 makes a following "–" unary, as after "(": "sin(–30)" gives "-1 30 *
						// sin".
						tipoAnterior = 3;
						continue;
					}
				}
				// Reached only by binary operators that break out of the switch; the next token
				// must then be an operand or an opening.
				tipoAnterior = 2;
			}// Fin de for
		
			// Any "(" or function still stacked has no ")", which is reported as a missing
			// parenthesis rather than as a general error.
			while (!operadores.empty()) {
				if (parentesis.indexOf((String) operadores.peek()) != -1) {
					throw new SintaxException(errorParentesis());
				}
				sacaOperador(operandos, operadores);
			}
		} catch (EmptyStackException e) {
			ultimaParseada = "0";
			throw new SintaxException(
					errorExpresion());
		}
		
		// se asigna primer y único valor del string a expresion evaluada.
		ultimaParseada = (String) operandos.pop();
		if (!operandos.empty()) {
			ultimaParseada = "0";
			throw new SintaxException(errorExpresion());
		}
		return ultimaParseada;
	}

	/**
	 * Evalua la expresión nutación postfija valida generada previamente por
	 * parsear() Puede arrojar errores si la expresión evaluada es incorrecta
	 * sintácticamente.
	 */
	public double f(String expresion, double ans) throws ArithmeticException {
	Stack operandos = new Stack();
	String cadena;
	StringTokenizer st = new StringTokenizer(expresion);
	try {
		while (st.hasMoreTokens()) {
			cadena = st.nextToken();
			if (cadena.equals("\u0117")) {
				// cte de Euler
				double nuevoElem = redondeo(Math.E);
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("\u03C0") || cadena.equals("pi")) {
				// Like Euler's constant above, π is rounded to 9 decimals; the physical constants
				// below are pushed unrounded.
				double nuevoElem = redondeo(Math.PI);
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("G")) {
				double nuevoElem = G;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("[g]")) {
				double nuevoElem = gravityAcceleration;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("[h]")) {
				double nuevoElem = planckConstant;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("[c]")) {
				double nuevoElem = speedOfLight;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("[f]")) {
				double nuevoElem = faradayConstant;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("[a]")) {
				double nuevoElem = fineStructureConstant;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("Na")) {
				double nuevoElem = Na;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("Me")) {
				double nuevoElem = Me;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("Mp")) {
				double nuevoElem = Mp;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("Mn")) {
				double nuevoElem = Mn;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("hr")) {
				double nuevoElem = hr;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("\u00B5o")) {
				double nuevoElem = uo;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("\u0454o")) {
				double nuevoElem = Eo;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("\u0119")) {
				double nuevoElem = ce;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("\u03A6o")) {
				double nuevoElem = Oo;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("Go")) {
				double nuevoElem = Go;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("R")) {
				double nuevoElem = R;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("ao")) {
				double nuevoElem = ao;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("re")) {
				double nuevoElem = re;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("U")) {
				double nuevoElem = U;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("M")) {
				double nuevoElem = M;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("K")) {
				double nuevoElem = K;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("\u01a1")) {
				double nuevoElem = stefanBoltzmannConstant;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("eV")) {
				double nuevoElem = eV;
				operandos.push(new Double(nuevoElem));
			} else if (cadena.equals("ans")) {

				operandos.push(ans);
			}else if (cadena.equals("x")) {

				operandos.push(ans);
			} else if (cadena.equals("M_a") || cadena.equals("M_b") 
					|| cadena.equals("M_c") || cadena.equals("M_d") 
					|| cadena.equals("M_e") || cadena.equals("M_f") 
					|| cadena.equals("M_g") || cadena.equals("M_h") 
					|| cadena.equals("M_i") || cadena.equals("M_j")) {

				operandos.push(ObtenerMemoria(cadena));
			} else if (cadena.equals("+")) {
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(operador1 + operador2));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("-")) {
				// The right operand is on top, so it is popped first: "7 2 -" computes 7 - 2.
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(operador1 - operador2));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("*")) {
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(operador1 * operador2));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("/")) {
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(operador1 / operador2));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("^")) {
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem;
				// A negative exponent is applied as a reciprocal: 2^-2 = 1 / 2^2 = 0.25.
				if (operador2 < 0)
					nuevoElem = new Double(redondeo(1 / Math.pow(operador1,
							operador2 * -1)));
				else
					nuevoElem = new Double(redondeo(Math
							.pow(operador1, operador2)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("ⁿ√")) {
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem;
				// The left operand is the index, the right the radicand. An odd index with a
				// negative radicand takes the root of the magnitude and negates it: 3ⁿ√-8 gives
				// -2. An even index on a negative radicand gives NaN, which controError rejects.
				if (operador2 < 0 && operador1 % 2 != 0) {
					nuevoElem = new Double(redondeo((-1)
							* Math.pow(operador2 * -1, 1 / operador1)));
				} else {
					nuevoElem = new Double(redondeo(Math.pow(operador2,
							1 / operador1)));
				}
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("nCr")) {
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(
						combinacion(operador1, operador2)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("nPr")) {
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(
						permutacion(operador1, operador2)));
				controError(nuevoElem);
				operandos.push(nuevoElem);

			} else if (cadena.equals("mod")) {
				Double operador2 = (Double) operandos.pop();
				Double operador1 = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(operador1 % operador2));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("ln")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(Math.log(operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("log")) {
				Double operador = (Double) operandos.pop();
				// Base-10 logarithm as ln(x)/ln(10); redondeo turns the 2.9999999999999996 of
				// log(1000) into 3.
				Double nuevoElem = new Double(redondeo(Math.log(operador)
						/ Math.log(10)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("abs")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(Math.abs(operador
						.doubleValue())));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("rnd")) {
				Double nuevoElem = new Double((Math.random()));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("sen") || cadena.equals("sin")) {
				/**
				 * Recibe argumentos en Gradianes, Grados o Radianes según el
				 * modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeoTrig(Math
						.sin(toRadianes(operador))));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("cos")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeoTrig(Math
						.cos(toRadianes(operador))));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("tan")) {
				/**
				 * Recibe argumentos en Gradianes, Grados o Radianes según el
				 * modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						Math.tan(toRadianes(operador)));
				if (getMode() == 1 && operador == 90) {
					throw new ArithmeticException(errorValorNoReal());
				} else if (getMode() == 2
						&& operador == 1.570796327) {
					throw new ArithmeticException(errorValorNoReal());
				} else {
					controError(nuevoElem);
					operandos.push(redondeoTrig(nuevoElem));
				}
			} else if (cadena.equals("sec")) {
				/**
				 * Recibe argumentos en Gradianes, Grados o Radianes según el
				 * modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(1 / Math.cos(toRadianes(operador)));
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("csc")) {
				/**
				 * Recibe argumentos en Gradianes, Grados o Radianes según el
				 * modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(1 / Math.sin(toRadianes(operador)));
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("cot")) {
				/**
				 * Recibe argumentos en Gradianes, Grados o Radianes según el
				 * modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double( 1/Math.tan(toRadianes(operador)));
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("sgn")) {
				/**
				 * Recibe argumentos en Gradianes, Grados o Radianes según el
				 * modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(sgn(toRadianes(operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("asen") || cadena.equals("asin")) {
				/**
				 * Recibe un argumento: devuelve su valor en Gradianes, Grados o
				 * Radianes según el modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(toMode(Math.asin(operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("acos")) {
				/**
				 * Recibe un argumento: devuelve su valor en Gradianes, Grados o
				 * Radianes según el modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(toMode(Math.acos(operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("atan")) {
				/**
				 * Recibe un argumento: devuelve su valor en Gradianes, Grados o
				 * Radianes según el modo.
				 * */
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(toMode(Math.atan(operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("asec")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(toMode(Math.acos(1 / operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("acsc")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(toMode(Math.asin(1 / operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("acot")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(toMode(Math.atan(1 / operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("senh") || cadena.equals("sinh")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double((Math.exp(operador) - Math
						.exp(-(operador))) / 2);
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("cosh")) {
				Double operador = (Double) operandos.pop();

				Double nuevoElem = new Double((Math.exp(operador) + Math
						.exp(-(operador))) / 2);
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("tanh")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						(Math.exp(operador) - Math.exp(-(operador)))
								/ (Math.exp((operador)) + Math
										.exp(-(operador))));
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("sech")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						2 / (Math.exp((operador)) + Math
								.exp(-(operador))));
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("csch")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						2 / (Math.exp((operador)) - Math
								.exp(-(operador))));
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("coth")) {
				Double operador = (Double) operandos.pop();

				Double nuevoElem = new Double(
						(Math.exp(operador) + Math
								.exp(-(operador)))
								/ (Math.exp(operador) - Math
										.exp(-(operador))));
				controError(nuevoElem);
				operandos.push(redondeoTrig(nuevoElem));
			} else if (cadena.equals("asenh") || cadena.equals("asinh")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						redondeoTrig(Math.log(operador + Math.sqrt(operador
								* operador + 1))));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("acosh")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						redondeoTrig(Math.log(operador + Math.sqrt(operador
								* operador - 1))));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("atanh")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						redondeoTrig(Math.log((1 + operador) / (1 - operador)) / 2));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("asech")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						redondeoTrig(Math.log((1 + Math.sqrt(1 - operador
								* operador)) / operador)));

				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("acsch")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						Math.log((1 + sgn(operador)
								* Math.sqrt(operador * operador
										+ 1))/ operador));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("acoth")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(
						redondeoTrig(Math.log((operador + 1) / (operador - 1)) / 2));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("\u221A")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(Math.sqrt(operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("round")) {
				Double operador = (Double) operandos.pop();
				// Math.round rounds halves upward: 2.5 gives 3 and -2.5 gives -2.
				String operString = Long.toString(Math.round(operador
						.doubleValue()));
				Double nuevoElem = new Double(operString);
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else if (cadena.equals("fact")) {
				Double operador = (Double) operandos.pop();
				Double nuevoElem = new Double(redondeo(factorial(operador)));
				controError(nuevoElem);
				operandos.push(nuevoElem);
			} else {
				operandos.push(Double.valueOf(cadena));
			}
		}
	} catch (EmptyStackException e) {
		throw new ArithmeticException(errorExpresion());
	} catch (NumberFormatException e) {
		throw new ArithmeticException(errorMatematico());
	} catch (ArithmeticException e) {
		throw e;
	}

	double Evaluada = ((Double) operandos.pop()).doubleValue();
	if (!operandos.empty()) {
		throw new ArithmeticException(errorExpresion());
	}
	return Evaluada;
	}

	/**
	 * Integer evaluation of parsear's postfix output. Every operand is text in the given base,
	 * read with leerEntero and written back with ConvertirBaseN; unlisted tokens are pushed
	 * as text and only checked when an operator parses them.
	 */
	public String fbase(String expresion, String ans, int base) throws ArithmeticException {
		Stack operandos = new Stack();
		String cadena;
		StringTokenizer st = new StringTokenizer(expresion);
		int t;
		try {
			while (st.hasMoreTokens()) {
				cadena = st.nextToken();
				// Dos constantes se ignoran.
				if (cadena.equals("\u0117") || cadena.equals("\u03C0")) {
				} else if (cadena.equals("ans")) {
					// The ans text must already be written in the same base, since operators parse
					// it with that radix.
					operandos.push(ans);
				} else if (cadena.equals("+")) {
					// a is the right operand, popped first; c is left plus right.
					int a = leerEntero(operandos.pop().toString(), base);
					int b = leerEntero(operandos.pop().toString(), base);
					int c = b + a;
					controError(c);
					operandos.push(ConvertirBaseN(base, c));
				} else if (cadena.equals("-")) {
					t = leerEntero(operandos.pop().toString(), base);
					int c = leerEntero(operandos.pop().toString(), base)
							- t;
					controError(c);
					operandos.push(ConvertirBaseN(base, c));
				} else if (cadena.equals("*")) {
					t = leerEntero(operandos.pop().toString(), base);
					int c = leerEntero(operandos.pop().toString(), base)
							* t;
					controError(c);
					operandos.push(ConvertirBaseN(base, c));
				} else if (cadena.equals("/")) {
					t = leerEntero(operandos.pop().toString(), base);
					int c = leerEntero(operandos.pop().toString(), base)
							/ t;
					controError(c);
					operandos.push(ConvertirBaseN(base, c));
				} else if (cadena.equals("^")) {
					t = leerEntero(operandos.pop().toString(), base);
					double d = leerEntero(operandos.pop().toString(),
							base);
					// Computed in double and truncated to int: 2^10 gives 1024.
					int c = (int) Math.pow(d, t);
					controError(c);
					operandos.push(ConvertirBaseN(base, c));
				} else if (cadena.equals("ⁿ√")) {
					// Here the first pop is the radicand and the second the index: "3 8 ⁿ√" takes
					// the cube root of 8, truncated to int.
					int operador1 = leerEntero(operandos.pop().toString(),
							base);
					int operador2 = leerEntero(operandos.pop().toString(),
							base);
					try {
						int nuevoElem = (int) Math.pow(operador1,
								(double) 1 / operador2);
						controError(nuevoElem);
						operandos.push(ConvertirBaseN(base, nuevoElem));
					} catch (EmptyStackException e) {
						throw new ArithmeticException(errorExpresion());
					} catch (NumberFormatException e) {
						throw new ArithmeticException(errorMatematico());
					} catch (ArithmeticException e) {
						throw new ArithmeticException(errorValorNoReal());
					}
				} else if (cadena.equals("nCr")) {
					int operador2 = leerEntero(operandos.pop().toString(),
							base);
					int operador1 = leerEntero(operandos.pop().toString(),
							base);
					int nuevoElem = (int) combinacion(operador1, operador2);
					controError(nuevoElem);
					operandos.push(ConvertirBaseN(base, nuevoElem));
				} else if (cadena.equals("nPr")) {
					int operador2 = leerEntero(operandos.pop().toString(),
							base);
					int operador1 = leerEntero(operandos.pop().toString(),
							base);
					int nuevoElem = (int) permutacion(operador1, operador2);
					controError(nuevoElem);
					operandos.push(ConvertirBaseN(base, nuevoElem));
				} else if (cadena.equals("mod")) {
					int operador2 = leerEntero(operandos.pop().toString(),
							base);
					int operador1 = leerEntero(operandos.pop().toString(),
							base);
					int nuevoElem = operador1 % operador2;
					controError(nuevoElem);
					operandos.push(ConvertirBaseN(base, nuevoElem));
				} else if (cadena.equals("ln") || cadena.equals("log")) {
					// Se ignoran.
				} else if (cadena.equals("abs")) {
					int nuevoElem = Math.abs(leerEntero(operandos.pop()
							.toString(), base));
					controError(nuevoElem);
					operandos.push(ConvertirBaseN(base, nuevoElem));
				} else if (cadena.equals("\u221A")) {
					int nuevoElem = (int) Math.sqrt(leerEntero(operandos
							.pop().toString(), base));
					controError(nuevoElem);
					operandos.push(ConvertirBaseN(base, nuevoElem));
				} else if (cadena.equals("round")) {
					int operador = leerEntero(operandos.pop().toString(),
							base);
					int operString = Math.round(operador);
					controError(operString);
					operandos.push(ConvertirBaseN(base, operString));
				} else if (cadena.equals("fact")) {

					int nuevoElem = (int) factorial(leerEntero(
							operandos.pop().toString(), base));
					controError(nuevoElem); // Lanza excepcion
					operandos.push(ConvertirBaseN(base, nuevoElem));
				} else {
					operandos.push(cadena);
				}
			}
		} catch (EmptyStackException e) {
			throw new ArithmeticException(errorExpresion());
		} catch (NumberFormatException e) {
			throw new ArithmeticException(errorMatematico());
		} catch (ArithmeticException e) {
			throw new ArithmeticException(errorValorNoReal());
		}
		// Upper case so hexadecimal digits match the A–F the parser reads as number characters.
		String resultado = operandos.pop().toString().toUpperCase();
		if (!operandos.empty()) {
			throw new ArithmeticException(errorExpresion());
		}
		return resultado;
	}

	/**
	 * Evalua la última expresión válida generada por parsear(). También puede
	 * arrojar errores, según se describe en f(String expresion, double ans).
	 */
	public double f(double ans) throws ArithmeticException {
		double respuesta;
		try {
			respuesta = f(ultimaParseada, ans);
		} catch (ArithmeticException e) {
			throw e;
		}
		return respuesta;
	}

	/**
	 * Evalua la última expresión válida generada por parsear() y retorna un
	 * String con la expresión convertida a la base requerida. Puede arrojar
	 * errores, según se describe en
	 * fbase(String expresion, String ans, int base).
	 */
	public String fbase(String ans, int base) throws ArithmeticException {
		String respuesta;
		try {
			respuesta = fbase(ultimaParseada, ans, base);
		} catch (ArithmeticException e) {
			throw e;
		}
		return respuesta;
	}

	private void sacaOperador(Stack operandos, Stack operadores)
			throws EmptyStackException {
		try {
			String operadorActual = (String) operadores.pop();
			String operador2;
			String operador1;
			// Substring test on this list: these operators take two operands, anything else takes
			// one.
			if ("+ - * / ^ % ⁿ√ nCr nPr mod".indexOf(operadorActual) != -1) {
				operador2 = (String) operandos.pop();
				operador1 = (String) operandos.pop();
				operandos.push(new String(
						"" + operador1 + " " + operador2 + " " + operadorActual));
			} else {
				operador1 = (String) operandos.pop();
				operandos.push("" + operador1 + " " + operadorActual);
			}
		} catch (EmptyStackException e) {
			throw e;
		}
	}

	/**
	 * Mete/empuja en la pila de operadores basado en las reglas de notacion
	 * polaca reversa
	 */
	private void sacaOperadores(Stack operandos, Stack operadores,
			String operadorActual) {
		// Pops pending binary operators of equal or higher priority, which makes + - * /
		// left-associative: "2-3+4" gives "2 3 - 4 +". It stops at any "(" or function opening.
		while (!(operadores.empty())
				&& parentesis.indexOf((String) operadores.peek()) == -1
				&& ((((String) operadores.peek()).length() == 1)
						|| (((String) operadores.peek()).equals("ⁿ√"))
						|| (((String) operadores.peek()).equals("nCr"))
						|| (((String) operadores.peek()).equals("nPr")) || (((String) operadores
						.peek()).equals("mod")))
				&& (prioridad((String) operadores.peek()) >= prioridad(operadorActual))) {
			sacaOperador(operandos, operadores);
		}
		operadores.push(operadorActual);
	}

	/**
	 * Retorna la prioridad relativa del operador op Asume que todos los
	 * operadores son asociativos a la izquierda.
	 */
	private int prioridad(String op) {
		// A higher number binds tighter; -1 for anything not listed.
		if (op.equals("+") || op.equals("-"))
			return 0;
		if (op.equals("*") || op.equals("/") || op.equals("mod"))
			return 1;
		if (op.equals("^") || op.equals("ⁿ√") || op.equals("nCr")
				|| op.equals("nPr"))
			return 2;
		return -1;
	}

	/** Verifica si str es un carácter que puede formar parte de un número. */
	private boolean isNum(String str) {
		// Called only with one-character strings, for which the range comparison is a digit test.
		// A–F and E count so hexadecimal and exponent literals are scanned whole.
		return (str.compareTo("0") >= 0 && str.compareTo("9") <= 0)
				|| (str.equals(".")) || (str.equals("E")) || (str.equals("A"))
				|| (str.equals("B")) || (str.equals("C")) || (str.equals("D"))
				|| (str.equals("F")) || (str.equals("-"));
	}

	private String quitaEspacios(String expresion) {
		String temp = "";
		for (int i = 0; i < expresion.length(); i++) {
			// Only the ASCII space (32) is removed; tabs and other whitespace stay, find no table
			// entry, and raise a syntax error.
			if (expresion.charAt(i) != 32)
				temp += "" + expresion.charAt(i);
		}
		return temp;
	}

	/*
	 * RADIAN=1 DOBLEPI/360=0.01745329252f DOBLEPI/400=0.015707963267f
	 * 
	 */
	private double toRadianes(double o) {
		/* Parametro entrada: al angulo, se devuelve en radianes */
		if (getMode() == 1)
			return Math.toRadians(o);
		else if (getMode() == 2)
			return o;
		else {
			// Gradians: 400 per turn, so 100 gives π/2.
			if (getMode() == 3)
				return (o * Math.PI * 2) / 400;
		}
		// Reached for any mode other than 1, 2 or 3; mode starts at 0, so until setMode is called
		// every angle becomes 0.
		return 0;
	}

	/**
	 * Converts a radian result back to the unit of the current mode; mode 2 uses redondeo, the
	 * others redondeoTrig, and an unknown mode yields 0.
	 */
	private double toMode(double o) {
		if (getMode() == 1)
			return redondeoTrig(Math.toDegrees(o));
		else if (getMode() == 2)
			return redondeo(o);
		else if (getMode() == 3)
			return redondeoTrig((o * 400) / (2 * Math.PI));
		else
			return 0;
	}

	/**
	 * Truncates the argument to int: 5.7 gives 5! = 120; zero and negatives give 1. From 171 up
	 * the product overflows to Infinity, which controError rejects.
	 */
	private double factorial(double entero) throws ArithmeticException {
		double r = 1;
		for (int i = 1; i <= (int) entero; i++) {
			r *= i;
		}
		return r;
	}

	/**
	 * n! / (r! (n-r)!) with both truncated to int: 5C2 = 120 / (2 * 6) = 10.
	 */
	private double combinacion(double n, double r) throws ArithmeticException {
		try {
			return (factorial((int) n)) / ((factorial((int) r)) * factorial((int) n - (int) r));
		} catch (ArithmeticException e) {
			throw e;
		}
	}

	/**
	 * n! / (n-r)! with both truncated to int: 5P2 = 120 / 6 = 20.
	 */
	private double permutacion(double n, double r) throws ArithmeticException {
		try {
			return factorial((int) n) / factorial((int) n - (int) r);
		} catch (ArithmeticException e) {
			throw e;
		}
	}

	/*
	 * Acepta operando2 tipo Double Si es infinito No Number o no es un Numero ,
	 * lanza ArithmeticException. Caso contrario no realiza nada.
	 */
	private void controError(double operador) throws ArithmeticException {
		// Infinity is reported as an infinite value, NaN as a value that is not real.
		try {
			if (Double.isInfinite(operador))
				throw new ArithmeticException(errorValorInfinito());
			if (Double.isNaN(operador))
				throw new ArithmeticException(errorValorNoReal());
		} catch (ArithmeticException e) {
			throw e;
		}
	}

	/**
	 * Reads an operand of fbase. In bases 2, 8 and 16 the 32-bit two's complement that
	 * ConvertirBaseN writes for a negative value is read back too: "ffffffff" in base 16 gives -1.
	 */
	private int leerEntero(String operando, int base) {
		try {
			return Integer.parseInt(operando, base);
		} catch (NumberFormatException e) {
			return Integer.parseUnsignedInt(operando, base);
		}
	}

	/**
	 * Bases other than 2, 8 and 16 are printed in decimal. Negative values come out in 32-bit
	 * two's complement in bases 2, 8 and 16: -1 gives "ffffffff" in base 16.
	 */
	private String ConvertirBaseN(int base, int operador) {
		if (base == 2)
			return Integer.toBinaryString(operador);
		if (base == 8)
			return Integer.toOctalString(operador);
		if (base == 16)
			return Integer.toHexString(operador);
		else
			return operador + "";
	}

	/**
	 * Rounds to 9 decimals, half-even: 0.1 + 0.2 = 0.30000000000000004 becomes 0.3. Values that
	 * String.valueOf prints in exponent form (magnitude below 0.001 or from 10^7 up) are returned
	 * untouched, so small constants such as 1.6E-19 are not flattened to 0; so are NaN and the
	 * infinities, for controError to report.
	 */
	private double redondeo(double val) {
		String temp = String.valueOf(val);
		if (temp.indexOf('E') > 0 || Double.isNaN(val) || Double.isInfinite(val)){
			return val;
		}else {
			temp = new BigDecimal(temp).setScale(9,
					RoundingMode.HALF_EVEN).toString();
			return (Double.parseDouble(temp));
		}
	}

	/**
	 * Always rounds to 9 decimals, even values in exponent form: sin(π) = 1.2246467991473532E-16
	 * becomes 0.0, and any result below 5E-10 in magnitude becomes 0.
	 */
	private double redondeoTrig(double val) {
		String temp = new BigDecimal(String.valueOf(val)).setScale(9,
				RoundingMode.HALF_EVEN).toString();
		return (Double.parseDouble(temp));
	}

	private double sgn(double operador) {
		if (operador < 0)
			return (-1);
		else if (operador > 0)

			return (1);
		else
			return (0);
	}

	/**
	 * setMemorias must have been called with at least ten slots; the slot's text must parse as a
	 * double, otherwise f reports a math error.
	 */
	private double ObtenerMemoria(String key) throws ArithmeticException {
		Double respuesta;
		String temp = _memorias[posicionMemoria(key)].toString();
		try {
			respuesta = Double.parseDouble(temp);
		} catch (ArithmeticException e) {
			throw e;
		}
		return respuesta;
	}

	/**
	 * M_a to M_j map to slots 0 to 9.
	 */
	private int posicionMemoria(String key) {
		if (key.equals("M_a"))
			return 0;
		if (key.equals("M_b"))
			return 1;
		if (key.equals("M_c"))
			return 2;
		if (key.equals("M_d"))
			return 3;
		if (key.equals("M_e"))
			return 4;
		if (key.equals("M_f"))
			return 5;
		if (key.equals("M_g"))
			return 6;
		if (key.equals("M_h"))
			return 7;
		if (key.equals("M_i"))
			return 8;
		if (key.equals("M_j"))
			return 9;
		return 0;
	}

	/* Errores */
	/**
	 * Devuelve el estring de error
	 */
	public String errorExpresion() {
		// The message language follows the default locale: Spanish for "es", English otherwise.
		if (Locale.getDefault().getLanguage().equals("es")) {// Español
			return "Error en la expresión, Presione \u2190";
		} else {// English
			return "Error in expression, press \u2190";
		}
	}

	private String errorNumerico() {
		if (Locale.getDefault().getLanguage().equals("es")) {// Español
			return "Número mal digitado, Presione \u2190";
		} else {// English
			return "wrong number, press \u2190";
		}
	}

	private String errorParentesis() {
		if (Locale.getDefault().getLanguage().equals("es")) {// Español
			return "Falta un paréntesis: (  ), Presione \u2190";
		} else {// English
			return "missing  a parenthesis: (  ) , press \u2190";
		}
	}

	private String errorMatematico() {
		if (Locale.getDefault().getLanguage().equals("es")) {// Español
			return "Error matemático, Presione \u2190";
		} else {
			return "Math error, press \u2190";
		}
	}

	private String errorValorNoReal() {
		if (Locale.getDefault().getLanguage().equals("es")) {// Español
			return "Valor no real, Presione \u2190";
		} else {// English
			return "No real value, press \u2190";
		}
	}

	private String errorValorInfinito() {
		if (Locale.getDefault().getLanguage().equals("es")) {// Español
			return "Valor infinito, Presione \u2190";
		} else {// English
			return "Infinite Value, press \u2190";
		}
	}

	private String errorSintaxis() {
		if (Locale.getDefault().getLanguage().equals("es")) {// Español
			return "Error de sitaxis, Presione \u2190";
		} else {// English
			return "Syntax error, press \u2190";
		}
	}

	/**
	 * Extends ArithmeticException, so parse errors can be caught together with evaluation errors;
	 * being private, it is seen outside only as ArithmeticException.
	 */
	private class SintaxException extends ArithmeticException {

		public SintaxException() {
			super(errorSintaxis());
		}

		public SintaxException(String msg) {
			super(msg);
		}
	}

	/**
	 * Asigna la expresión en nutación postfija usada por f(double) y
	 * fbase(String, int).
	 */
	public void setUltimaParseada(String s) {
		// The text must be in parsear's format: space-separated postfix tokens.
		ultimaParseada = s;
	}
}
