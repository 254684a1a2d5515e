/*
 * Builds Retrofit instances for the four server base URLs in ServerConfig, each backed by its own
 * OkHttpClient and using Gson for JSON conversion. Every call creates a fresh HTTP client and
 * Retrofit object, so repeated calls get separate connection pools. The base URL is read at call
 * time, so later changes to the non-final ServerConfig fields affect only clients built
 * afterwards.
 */
package campinas.soschuva.inpe.br.soschuva.app.model;

import campinas.soschuva.inpe.br.soschuva.app.model.values.ServerConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WsClient {

    /**
     * Connect and read both time out after 10 seconds, after which the request fails.
     */
    public static Retrofit getClient(){

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        return new Retrofit
                .Builder()
                .baseUrl(ServerConfig.SERVER_URL_CWS)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    public static Retrofit getPyataClient(){

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        return new Retrofit
                .Builder()
                .baseUrl(ServerConfig.SERVER_URL_PYATA)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    public static Retrofit getReportClient(){

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        return new Retrofit
                .Builder()
                .baseUrl(ServerConfig.SERVER_URL_CWS_REPORT)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Allows twice the timeout of the other three clients: 20 seconds for both connect and read.
     */
    public static Retrofit getCptecClient(){

        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        return new Retrofit
                .Builder()
                .baseUrl(ServerConfig.SERVER_CPTEC)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }
}
