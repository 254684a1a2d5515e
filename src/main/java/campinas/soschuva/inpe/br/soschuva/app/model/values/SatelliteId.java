/*
 * Numeric ids for three satellite products, held as mutable static ints.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.values;

public class SatelliteId {
   public static int INFRA_RED = 5395;
   public static int SANDUICHE = 5933;
   public static int GLM = 5343;
}
