/*
 * Callback that reports a size as a boxed Integer, so the value may be null.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

public interface SizeEventCallback {
    void onSize(Integer size);
}
