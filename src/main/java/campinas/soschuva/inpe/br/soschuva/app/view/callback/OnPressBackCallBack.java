/*
 * Callback with a single argument-free hook, doBack, for a back action.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

public interface OnPressBackCallBack {
    void doBack();
}
