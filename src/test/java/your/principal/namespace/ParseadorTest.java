/*
 * Checks Parseador's arithmetic alone, with no Android screen: parsear reads an expression in a
 * base and f(0) gives its value. Each test runs on a fresh parser with a fixed locale and mode 1,
 * under which inverse functions answer in degrees.
 */
package your.principal.namespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

public class ParseadorTest {
    Parseador parseador;

    @Before
    public void iniciar() {
        // Fixes the default locale so results do not depend on the machine running the tests.
        Locale.setDefault(Locale.US);
        parseador = new Parseador();
        parseador.setMode(1);
    }

    double valor(String expresion) {
        parseador.parsear(expresion, 10);
        // Expected values are compared with delta 0, so they hold the parser's nine-decimal
        // rounding, as 2π = 6.283185308 shows.
        return parseador.f(0);
    }

    void error(String expresion, String mensaje) {
        try {
            valor(expresion);
            fail(expresion);
        } catch (ArithmeticException e) {
            // Each failure is an ArithmeticException whose message is shown to the user as is.
            assertEquals(mensaje, e.getMessage());
        }
    }

    @Test
    public void precedenciaSignosYMultiplicacionImplicita() {
        // The calculator's minus is the en dash U+2013; -25 shows the sign binds looser than ^.
        assertEquals(3, valor("2\u20133+4"), 0);
        assertEquals(-25, valor("\u20135^2"), 0);
        assertEquals(6.283185308, valor("2\u03c0"), 0);
        assertEquals(0.25, valor("2^-2"), 0);
        // The ⁿ√ takes 3 as its index: the cube root of -8 is -2.
        assertEquals(-2, valor("3\u207f\u221a-8"), 0);
        assertEquals(0.5, valor("50%"), 0);
        assertEquals(10, valor("5nCr2"), 0);
        assertEquals(20, valor("5nPr2"), 0);
        assertEquals(120, valor("fact(5)"), 0);
        // A sign after / or ^ belongs to the next operand; mod shares the priority of * and /.
        assertEquals(-3, valor("6/\u20132"), 0);
        assertEquals(1, valor("8/2mod3"), 0);
        assertEquals(3.141592654, valor("pi"), 0);
        double azar = valor("rnd()");
        assertTrue(azar >= 0 && azar < 1);
    }

    @Test
    public void hiperbolicasEInversasRecibenYDanElModo() {
        assertEquals(0.648054274, valor("sech(1)"), 0);
        assertEquals(0.850918128, valor("csch(1)"), 0);
        assertEquals(1.313035285, valor("coth(1)"), 0);
        assertEquals(60, valor("asec(2)"), 0);
        assertEquals(30, valor("acsc(2)"), 0);
        assertEquals(45, valor("acot(1)"), 0);
    }

    @Test
    public void cadaErrorTieneSuMensaje() {
        error("2+", "Error in expression, press \u2190");
        error("1..2", "wrong number, press \u2190");
        error("(2", "missing  a parenthesis: (  ) , press \u2190");
        error("1/0", "Infinite Value, press \u2190");
        error("tan(90)", "No real value, press \u2190");
    }

    @Test
    public void laBaseNDaComplementoADosYLeeAnsEnSuBase() {
        parseador.parsear("0\u20131", 16);
        // A negative value prints as 32-bit two's complement: -1 is FFFFFFFF.
        assertEquals("FFFFFFFF", parseador.fbase("0", 16));
        parseador.parsear("ans+1", 8);
        // ans is read in the given base: 7 + 1 in octal is 10.
        assertEquals("10", parseador.fbase("7", 8));
        parseador.parsear("(0\u20131)*2", 16);
        assertEquals("FFFFFFFE", parseador.fbase("0", 16));
        parseador.parsear("ans+1", 2);
        // Thirty-two ones is -1, so adding 1 wraps to 0.
        assertEquals("0", parseador.fbase("11111111111111111111111111111111", 2));
    }
}
