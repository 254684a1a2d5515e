/*
 * Two-outcome callback: a list of Product on success, or a failure signal with no detail.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.callback;

import campinas.soschuva.inpe.br.soschuva.app.model.Product;

import java.util.List;

public interface ListProductCallBack {
    void onSuccess(List<Product> listProducts);
    void onFail();
}
