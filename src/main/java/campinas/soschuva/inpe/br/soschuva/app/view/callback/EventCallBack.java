/*
 * Callback with one hook for adding an Event and one for removing it.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

import campinas.soschuva.inpe.br.soschuva.app.model.event.Event;

public interface EventCallBack {
    void onAdd(Event event);
    void onRemove(Event event);
}
