/*
 * Exposes one custom permission name as a string constant inside a nested permission class.
 */
package campinas.soschuva.inpe.br.soschuva;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "br.inpe.cptec.soschuva.campinas.permission.C2D_MESSAGE";
    }
}
