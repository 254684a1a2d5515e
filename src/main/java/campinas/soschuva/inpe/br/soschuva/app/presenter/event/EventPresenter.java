/*
 * Sends user weather reports to the report web service, fetches past reports from it, and builds
 * the fixed catalogue of event types and hail sizes. Each network method builds an EventService
 * from WsClient.getReportClient(), enqueues one asynchronous Retrofit call and turns the outcome
 * into exactly one onSuccess or onFail call on the given callback. Nothing is returned or kept
 * between calls. getGridList and getGridSize build a new list and new Event objects on every call.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.event;

import campinas.soschuva.inpe.br.soschuva.R;
import campinas.soschuva.inpe.br.soschuva.app.model.WsClient;
import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;
import campinas.soschuva.inpe.br.soschuva.app.model.event.ReturnEvent;
import campinas.soschuva.inpe.br.soschuva.app.model.event.SendEvent;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ReportCallBack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract with only static members, so it cannot be instantiated directly and is used through its
 * static methods.
 */
public abstract class EventPresenter {

    /**
     * Posts sendEvent as the request body and returns before the server answers. The callback must
     * be non-null, since every outcome calls it.
     */
    public static void sendEvent(final SendEventCallback sendEventCallback, SendEvent sendEvent){
        EventService eventService = WsClient.getReportClient().create(EventService.class);
        Call<Void> call = eventService.sendEvent(sendEvent);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Success means status 201 exactly. Any other code, including 200 or 204, goes to
                // onFail even though Retrofit counts it as successful.
                if(response.code() == 201){
                    sendEventCallback.onSuccess();
                } else {
                    sendEventCallback.onFail();
                }
                // Logs status, message and the final request URL for every HTTP answer, success or
                // not. Network errors are logged separately in onFailure.
                System.out.println("sendEvent: "+response.message()+" URL: "+response.raw().request().url()+" CODE: "+response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Reached when no usable HTTP answer arrives. It uses the same onFail as a non-201
                // answer, so callers cannot tell the two cases apart.
                sendEventCallback.onFail();
                System.out.println("sendEvent_error: "+t.getMessage());
            }
        });
    }



    /**
     * Fetches every report between dateStart and dateEnd. Both strings go into the URL path as
     * given, so their format must match what the service expects.
     */
    public static void getReports(final ReportCallBack reportCallBack, String dateStart, String dateEnd){
        System.out.println("INICIO: "+dateStart);
        System.out.println("FIM: "+dateEnd);
        EventService eventService = WsClient.getReportClient().create(EventService.class);
        Call<List<ReturnEvent>> returnEventCall = eventService.getEvents(dateStart, dateEnd);
        returnEventCall.enqueue(new Callback<List<ReturnEvent>>() {
            @Override
            public void onResponse(Call<List<ReturnEvent>> call, Response<List<ReturnEvent>> response) {
                // isSuccessful covers codes 200 to 299. A 2xx answer with no body, such as 204, is
                // treated as failure, while an empty JSON array arrives as an empty list and goes
                // to onSuccess.
                if(response.isSuccessful() && response.body() != null){
                    reportCallBack.onSuccess(response.body());
                } else {
                    reportCallBack.onFail();
                }
            }

            @Override
            public void onFailure(Call<List<ReturnEvent>> call, Throwable t) {
                reportCallBack.onFail();
            }
        });
    }

    /**
     * Works like getReports, but the service filters by id, which goes in the path before the two
     * dates. Results and failures are delivered the same way.
     */
    public static void getReportsById(final ReportCallBack reportCallBack, Integer id, String dateStart, String dateEnd){
        EventService eventService = WsClient.getReportClient().create(EventService.class);
        Call<List<ReturnEvent>> returnEventCall = eventService.getEventsById(id, dateStart, dateEnd);
        returnEventCall.enqueue(new Callback<List<ReturnEvent>>() {
            @Override
            public void onResponse(Call<List<ReturnEvent>> call, Response<List<ReturnEvent>> response) {
                if(response.isSuccessful() && response.body() != null){
                    reportCallBack.onSuccess(response.body());
                } else {
                    reportCallBack.onFail();
                }
            }

            @Override
            public void onFailure(Call<List<ReturnEvent>> call, Throwable t) {
                reportCallBack.onFail();
            }
        });
    }


    /**
     * Builds eleven event types with ids 1 to 11 in list order. The third argument is null for all
     * of them. Each Integer array holds values within 1..11, the same range as these ids. The last
     * argument is a link string, empty for Chuva Fraca, Sem Chuva and Neblina/Nevoeiro.
     */
    public static List<Event> getGridList(){
        List<Event> eventList = new ArrayList<>();

        eventList.add(new Event(
                1,
                "Chuva Fraca",
                null,
                 R.drawable.ic_chuva_fraca,
                R.drawable.marker_chuva_fraca,
                R.color.chuva_fraca,
                new Integer[]{2,3,5,11},
                ""));

        // Chuva Forte and Granizo pass the same link string.
        eventList.add(new Event(
                2,
                "Chuva Forte",
                null,
                 R.drawable.ic_chuva_forte,
                R.drawable.marker_chuva_forte,
                R.color.chuva_forte,
                new Integer[]{1,5,10,11},
                "https://www.youtube.com/watch?v=uJ6aNbyoEJo&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc&index=2"));

        // Granizo is the only entry here with a null marker drawable, while each getGridSize entry
        // carries a marker_granizo_* drawable and the granizo color.
        eventList.add(new Event(
                3,
                "Granizo",
                null,
                R.drawable.ic_granizo,
                null,
                R.color.granizo,
                new Integer[]{1,5,10,11},
                "https://www.youtube.com/watch?v=uJ6aNbyoEJo&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc&index=2"));

        eventList.add(new Event(
                4,
                "Raios",
                null, 
                R.drawable.ic_raios,
                R.drawable.marker_raios,
                R.color.raios,
                new Integer[]{10,11},
                "https://www.youtube.com/watch?v=tcfV_OYxOG8&index=3&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc"));

        eventList.add(new Event(
                5,
                "Sem Chuva",
                null,
                R.drawable.ic_sem_chuva,
                R.drawable.marker_sem_chuva,
                R.color.sem_chuva,
                new Integer[]{1,2,3},
                ""));

        eventList.add(new Event(
                6,
                "Alagamento",
                null,
                R.drawable.ic_alagamento,
                R.drawable.marker_alagamento,
                R.color.alagamento,
                new Integer[]{10,11},
                "https://www.youtube.com/watch?v=OEFUyUpCWwY&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc&index=5"));

        eventList.add(new Event(
                7,
                "Deslizamento",
                null,
                R.drawable.ic_deslizamento,
                R.drawable.marker_deslizamento,
                R.color.deslizamento,
                new Integer[]{11},
                "https://www.youtube.com/watch?v=rHMdvz3TZyc&index=7&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc"));

        eventList.add(new Event(
                8,
                "Queda de árvore",
                null,
                R.drawable.ic_queda_arvore,
                R.drawable.marker_queda_arvore,
                R.color.queda_de_arvore,
                new Integer[]{10},
                "https://www.youtube.com/watch?v=N0OUeWn4kuw&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc&index=1"));

        eventList.add(new Event(
                9,
                "Rio Transbordando",
                null,
                R.drawable.ic_rio_riacho_transbordando,
                R.drawable.marker_rio_transbordando,
                R.color.rio_riacho_transbordando,
                new Integer[]{11},
                "https://www.youtube.com/watch?v=OEFUyUpCWwY&index=5&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc"));

        eventList.add(new Event(
                10,
                "Neblina/Nevoeiro",
                null,
                R.drawable.ic_neblina,
                R.drawable.marker_neblina,
                R.color.neblina_nevoeiro,
                new Integer[]{2,3,4,7,9,11},
                ""));

        eventList.add(new Event(
                11,
                "Queimada",
                null,
                R.drawable.ic_queimada,
                R.drawable.marker_queimada,
                R.color.queimada,
                new Integer[]{1,2,3,4,6,7,9,10},
                "https://www.youtube.com/watch?v=cWdlQXXNFl8&index=4&list=PLzU9lqk8MaUtWcxs3pCFdFNVCtlEQTQNc"));

        return eventList;
    }

    /**
     * Builds three hail-size choices with ids 0 to 2, unlike the ids of getGridList, which start
     * at 1. All three use R.color.granizo, the third argument rises 1, 5, 8, and the array and
     * link arguments are null.
     */
    public static List<Event> getGridSize(){
        List<Event> eventList = new ArrayList<>();

        eventList.add(new Event(
                0,
                "Ervilha",
                1,
                R.drawable.ic_ervilha,
                R.drawable.marker_granizo_ervilha,
                R.color.granizo,
                null,
                null));

        eventList.add(new Event(
                1,
                "Tampa de garrafa",
                5,
                R.drawable.ic_tampinha,
                R.drawable.marker_granizo_tampinha,
                R.color.granizo,
                null,
                null));

        eventList.add(new Event(
                2,
                "Bola Tenis",
                8,
                R.drawable.ic_bola_tenis,
                R.drawable.marker_granizo_tenis,
                R.color.granizo,
                null,
                null));

        return eventList;
    }

}
