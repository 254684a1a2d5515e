/*
 * Numeric ids one to five for the app's product categories, held as mutable static fields.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.values;

public class ProductAppId {

    public static int RainRealTime = 1;
    public static int LIGHTNING = 2;
    public static int MODEL_WRF = 3;
    public static int SATELLITE = 4;
    public static int PREV20MIN = 5;

}
