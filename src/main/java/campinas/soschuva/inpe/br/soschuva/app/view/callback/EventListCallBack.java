/*
 * Callback that receives a whole list of Event objects in one call.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;

import java.util.List;

public interface EventListCallBack {
    void sendEvent(List<Event> events);
}
