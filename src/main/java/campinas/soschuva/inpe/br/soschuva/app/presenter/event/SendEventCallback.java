/*
 * EventPresenter.sendEvent calls onSuccess on HTTP 201 and onFail otherwise.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.event;

public interface SendEventCallback {
    void onSuccess();
    void onFail();
}
