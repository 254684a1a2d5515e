/*
 * Wraps the notification endpoints in asynchronous calls. Each method builds a
 * NotificationRestService on a WsClient client, enqueues one request and reports through exactly
 * one onSuccess or onFail of the given callback. Radar coverage and rain requests use
 * WsClient.getCptecClient(), and lightning requests use WsClient.getPyataClient(). getRainType
 * turns the rain code of a Notification into the Portuguese text that NotificationService shows.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.notification;

import campinas.soschuva.inpe.br.soschuva.app.model.WsClient;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.Coverage;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.ForecastRequest;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.LightningIncidenceRequest;
import campinas.soschuva.inpe.br.soschuva.app.model.notification.Notification;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class NotificationPresenter {

    /**
     * Sent as the fourth string of every lightning request. It is text, not a number, because
     * every LightningIncidenceRequest argument here is a string.
     */
    private static final String LIGHTNING_DATA_INTERVAL = "15";

    public static void getRadarCoverage(final CoverageCallback callback, final LatLng latLng){
        Call<Coverage> coverageCall = WsClient.getCptecClient().create(NotificationRestService.class)
                .getCoverage(latLng);
        coverageCall.enqueue(new Callback<Coverage>() {
            @Override
            public void onResponse(Call<Coverage> call, Response<Coverage> response) {
                // Success needs a 2xx answer, a body and a non-null message. A Coverage whose
                // message is null goes to onFail, so onSuccess never receives null.
                if(response.isSuccessful() && response.body() != null && response.body().getMessage() != null){
                    callback.onSuccess(response.body().getMessage());
                } else {
                    callback.onFail();
                }
                System.out.println("getRadarCoverage: "+response.message());
            }

            @Override
            public void onFailure(Call<Coverage> call, Throwable t) {
                callback.onFail();
                System.out.println("getRadarCoverage_error: "+t.getMessage());
            }
        });
    }

    public static void getRainNotification(final NotificationCallBack callback, LatLng latLng, Integer notificationRange){
        Call<Notification> notificationCall = WsClient.getCptecClient().create(NotificationRestService.class)
                .getRainNotification(new ForecastRequest(latLng.latitude, latLng.longitude, notificationRange));
        // The logged JSON comes from a second ForecastRequest with the same values, not from the
        // object that is sent. Gson is used only for this log line.
        System.out.println("getRainNotification: "+new Gson().toJson(new ForecastRequest(latLng.latitude, latLng.longitude, notificationRange)));
        notificationCall.enqueue(new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                if(response.isSuccessful() && response.body() != null){
                    callback.onSuccess(response.body());
                } else {
                    callback.onFail();
                }
                System.out.println("getRainNotification: "+response.message());
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                callback.onFail();
                System.out.println("getRainNotification_error: "+t.getMessage());
            }
        });
    }

    public static void getLightningNotification(final NotificationCallBack callback, LatLng latLng, Integer notificationRange){
        // Latitude, longitude and range are turned into text with String.valueOf, so -22.9, -47.06
        // and 50 become "-22.9", "-47.06" and "50".
        Call<Notification> notificationCall = WsClient.getPyataClient().create(NotificationRestService.class)
                .getLightnigNotification(new LightningIncidenceRequest(String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), String.valueOf(notificationRange), LIGHTNING_DATA_INTERVAL));
        notificationCall.enqueue(new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                if(response.isSuccessful() && response.body() != null){
                    callback.onSuccess(response.body());
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                callback.onFail();
            }
        });
    }

    /**
     * A switch on a null String throws NullPointerException, so the code must be non-null. Any
     * value outside "0" to "3", such as "4" or "", returns the out-of-coverage text.
     */
    public static String getRainType(String rainCode){
        switch (rainCode){
            case "0":
                return "Sem Chuva";
            case "1":
                return "Chuva";
            case "2":
                return "Chuva Forte";
            case "3":
                return "Tempestade";
            default:
                return "Fora da área de cobertura";
        }
    }
}
