/*
 * Two-outcome callback: one Product on success, or a failure with no detail.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

import campinas.soschuva.inpe.br.soschuva.app.model.Product;

public interface ProductCallBack {
    void onSuccess(Product product);
    void onFail();
}
