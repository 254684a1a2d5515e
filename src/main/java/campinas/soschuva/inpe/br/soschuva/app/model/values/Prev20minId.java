/*
 * Subproduct ids that Product.getTimeFormatted shifts 20 minutes ahead; the values match RadarId's
 * PREVISAO_20 entries.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.values;

public class Prev20minId {
    public static  int SAO_ROQUE = 4398;
    public static  int PICO_COUTO = 4396;

}
