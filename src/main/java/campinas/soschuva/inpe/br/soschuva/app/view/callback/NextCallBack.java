/*
 * Callback with a single argument-free hook, onNext.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

public interface NextCallBack {
    void onNext();
}
