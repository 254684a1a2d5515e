/*
 * Numeric ids for each radar product, held as mutable static ints.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.values;

public class RadarId {
    public static int SAO_ROQUE = 4960;
    public static int GAMA = 4961;
    public static int RADAR_CANGUCU = 4962;
    public static int PICO_COUTO = 4963;
    public static int RADAR_MORRO_IGREJA = 4964;
    public static int RADAR_SANTIAGO = 4965;
    public static int RADAR_TRES_MARIAS = 5984;
    public static int BAURU_PRESIDENTE_PRUDENTE = 8335;


    public static int RADAR_MACEIO = 8325;
    public static int RADAR_SALVADOR = 8346;
    public static int RADAR_SAO_FRANCISCO = 8345;
    public static int RADAR_JAGUARI = 8344;
    public static int RADAR_PETROLINA = 8342;
    public static int RADAR_NATAL = 8343;
    public static int RADAR_GUARATIBA = 2238;
    public static int RADAR_MACAE = 2241;
    /**
     * These two equal Prev20minId.PICO_COUTO and SAO_ROQUE, which Product.getTimeFormatted shifts
     * 20 minutes ahead.
     */
    public static int RADAR_PICO_COUTO_PREVISAO_20 = 4396;
    public static int RADAR_SAO_ROQUE_PREVISAO_20 = 4398;



}
