/*
 * Holds one permission name as a string constant for use elsewhere.
 */
package your.principal.namespace;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "scientific.math.equation.calculations.calculator.permission.C2D_MESSAGE";
    }
}
