package your.principal.namespace;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One formula of the Formulas table, and the state of running it in the calculator: formula1 and
 * formula2 are whole formulas ("x1=…"), variables a comma list of names (the built-ins pad them
 * with spaces). Each name is asked in turn, and its value replaces the name in the finals.
 */
public class Formula {
	private int codigo;
	private String tituloEN = "";
	private String tituloES = "";
	private String titulo = "";
	private String formula1 = "";
	private String formula2 = "";
	private String presentacion = "";
	private String variables = "";
	private String tipo = "";
	private String formulaFinal = "";
	private String formulaFinal2 = "";
	/**
	 * -1 while no variable is being asked, otherwise the index of the one asked.
	 */
	private int contador = -1;
	private boolean completo = false;

	public Formula() {
	}

	public Formula(int codigo, String tituloEN, String tituloES, String formula1, String presentacion, String variables, String tipo) {
		this(codigo, tituloEN, tituloES, formula1, "", presentacion, variables, tipo);
	}

	public Formula(int codigo, String tituloEN, String tituloES, String formula1, String formula2, String presentacion, String variables, String tipo) {
		this("", formula1, formula2, presentacion, variables);
		this.codigo = codigo;
		this.tituloEN = tituloEN;
		this.tituloES = tituloES;
		this.tipo = tipo;
	}

	public Formula(String titulo, String formula1, String formula2, String presentacion, String variables) {
		this.titulo = titulo;
		this.formula1 = formula1;
		this.formula2 = formula2;
		this.presentacion = presentacion;
		this.variables = variables;
		SetFormulaFinal(formula1);
		SetFormulaFinal2(formula2);
	}

	public int getCodigo() {
		return codigo;
	}

	public void SetCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getTituloEN() {
		return tituloEN;
	}

	public void SetTituloEN(String tituloEN) {
		this.tituloEN = tituloEN;
	}

	public String getTituloES() {
		return tituloES;
	}

	public void SetTituloES(String tituloES) {
		this.tituloES = tituloES;
	}

	public String getTitulo() {
		return titulo;
	}

	public void SetTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String GetFormula1() {
		return formula1;
	}

	public void SetFormula1(String formula1) {
		this.formula1 = formula1;
	}

	public String GetFormula2() {
		return formula2;
	}

	public void SetFormula2(String formula2) {
		this.formula2 = formula2;
	}

	public String GetPresentacion() {
		return presentacion;
	}

	public void SetPresentacion(String presentacion) {
		this.presentacion = presentacion;
	}

	public String GetVariables() {
		return variables;
	}

	public void SetVariables(String variables) {
		this.variables = variables;
	}

	public String getTipo() {
		return tipo;
	}

	public void SetTipo(String tipo) {
		this.tipo = tipo;
	}

	public int GetContador() {
		return contador;
	}

	public void setContador(int contador) {
		this.contador = contador;
	}

	public boolean getCompleto() {
		return completo;
	}

	public void setCompleto(boolean completo) {
		this.completo = completo;
	}

	/**
	 * The names are the trimmed parts of variables, in order: " b , c , A " gives b, c and A.
	 */
	private String[] Nombres() {
		String[] nombres = variables.split(",");
		for (int i = 0; i < nombres.length; i++) {
			nombres[i] = nombres[i].trim();
		}
		return nombres;
	}

	public int GetNumeroVariables() {
		return Nombres().length;
	}

	/**
	 * "b=?" while b is asked; the list of names while none is.
	 */
	public String getPreguntaVariable() {
		if (contador >= 0 && contador < GetNumeroVariables()) {
			return Nombres()[contador] + "=?";
		}
		return String.join(", ", Nombres());
	}

	/**
	 * Keeps the right-hand side of a whole formula: "x1=(-(b)…" keeps "(-(b)…".
	 */
	public void SetFormulaFinal(String formula) {
		formulaFinal = formula.substring(formula.indexOf("=") + 1);
	}

	public String GetFormulaFinal() {
		return formulaFinal;
	}

	public void SetFormulaFinal2(String formula) {
		formulaFinal2 = formula.substring(formula.indexOf("=") + 1);
	}

	public String GetFormulaFinal2() {
		return formulaFinal2;
	}

	/**
	 * The left side of formula1 with its "=", such as "x1=".
	 */
	public String getLetraResultado1() {
		return formula1.substring(0, formula1.indexOf("=") + 1);
	}

	public String getLetraResultado2() {
		return formula2.substring(0, formula2.indexOf("=") + 1);
	}

	/**
	 * Puts "(valor)" in place of each whole occurrence of the name being asked, in both finals,
	 * then moves on to the next name. Whole means not part of a longer name, number or function,
	 * so the c of cos( and the a of tan( stay. After the last name getCompleto() is true.
	 */
	public void RemplazarVariable(String valor) {
		String nombre = Nombres()[contador];
		Pattern patron = Pattern.compile("(?<![\\p{L}\\p{N}_\\[])" + Pattern.quote(nombre) + "(?![\\p{L}\\p{N}_\\]])");
		String reemplazo = Matcher.quoteReplacement("(" + valor + ")");
		formulaFinal = patron.matcher(formulaFinal).replaceAll(reemplazo);
		formulaFinal2 = patron.matcher(formulaFinal2).replaceAll(reemplazo);
		contador++;
		if (contador >= GetNumeroVariables()) {
			completo = true;
		}
	}
}
