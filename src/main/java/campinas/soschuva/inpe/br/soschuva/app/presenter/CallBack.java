/*
 * Completion callback with no payload: one success signal and one failure signal.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter;

public interface CallBack {
    void onSuccess();
    void onFail();
}
