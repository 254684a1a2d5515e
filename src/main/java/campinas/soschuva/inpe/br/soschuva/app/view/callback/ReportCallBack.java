/*
 * Two-outcome callback: a list of ReturnEvent on success, or a failure with no detail.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

import campinas.soschuva.inpe.br.soschuva.app.model.event.ReturnEvent;

import java.util.List;

public interface ReportCallBack {
    void onSuccess(List<ReturnEvent> report);
    void onFail();
}
