/*
 * Base URLs that WsClient reads when it builds each Retrofit client; only SERVER_CPTEC is final,
 * so the others can be reassigned at run time.
 */
package campinas.soschuva.inpe.br.soschuva.app.model.values;

public class ServerConfig {

    public static String SERVER_URL_CWS= "http://cws.cptec.inpe.br/ws_dsa/bdi/";
    public static final String SERVER_CPTEC = "http://servicos.cptec.inpe.br/vai-chover/api/";
    public static String SERVER_URL_PYATA = "http://pyata.cptec.inpe.br/";
    public static String SERVER_URL_CWS_REPORT = "http://cws.cptec.inpe.br/";




}
