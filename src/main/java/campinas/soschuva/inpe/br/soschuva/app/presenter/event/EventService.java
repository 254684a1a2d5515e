/*
 * Retrofit endpoint declarations for sending one report and for fetching reports in a date window,
 * either all of them or those for one id. EventPresenter builds each one through
 * WsClient.getReportClient().
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.event;

import campinas.soschuva.inpe.br.soschuva.app.model.event.ReturnEvent;
import campinas.soschuva.inpe.br.soschuva.app.model.event.SendEvent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface EventService {

    @POST("ws_dsa/bdi/enviaReport")
    Call<Void> sendEvent(@Body SendEvent sendEvent);

    /**
     * Both dates become path segments, and Retrofit URL-encodes each value before it is placed in
     * the path.
     */
    @GET("ws_dsa/bdi/getPeriod/{data_inicio}/{data_fim}")
    Call<List<ReturnEvent>> getEvents(@Path("data_inicio") String startDate, @Path("data_fim") String endDate);

    @GET("ws_dsa/bdi/getRptId/{id}/{data_inicio}/{data_fim}")
    Call<List<ReturnEvent>> getEventsById(@Path("id") Integer id, @Path("data_inicio") String startDate, @Path("data_fim") String endDate);
}
