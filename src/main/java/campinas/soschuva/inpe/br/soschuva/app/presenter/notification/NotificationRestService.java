/*
 * Retrofit POST endpoints for radar coverage, rain alerts and lightning alerts.
 * NotificationPresenter builds the coverage and rain calls on WsClient.getCptecClient() and the
 * lightning call on WsClient.getPyataClient(), so each path resolves against that client's base
 * address.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.notification;

import campinas.soschuva.inpe.br.soschuva.app.model.notification.Coverage;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.ForecastRequest;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.LightningIncidenceRequest;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.Notification;

import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NotificationRestService {

    /**
     * The LatLng itself is the request body, serialized by the client's converter.
     */
    @POST("misc/has-radar-coverage")
    Call<Coverage> getCoverage(@Body LatLng latLng);

    @POST("nowcasting/get-rain-notification-2")
    Call<Notification> getRainNotification(@Body ForecastRequest forecastRequest);

    @POST("ws_dsa6/soschuva/getLightningNotification")
    Call<Notification> getLightnigNotification(@Body LightningIncidenceRequest lightningRequest);

    @POST("ws_dsa6/soschuva/hasLightningCoverage")
    Call<Coverage> getLightningCoverage(@Body LatLng latLng);
}
