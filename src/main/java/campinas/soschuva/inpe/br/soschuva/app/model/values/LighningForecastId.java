/*
 * Holds one numeric product id, CAMPINAS, as a mutable static field.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.values;

public class LighningForecastId {
    public static  int CAMPINAS = 2229;
}
