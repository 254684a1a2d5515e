/*
 * Wraps the ProductService call that lists products for a product id. getArrayLastData builds the
 * call from WsClient's client, enqueues it and maps every outcome onto a two-way callback.
 * getLastData reuses it with a count of one and unwraps the single element.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.product;

import campinas.soschuva.inpe.br.soschuva.app.model.Product;
import campinas.soschuva.inpe.br.soschuva.app.model.WsClient;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ListProductCallBack;
import campinas.soschuva.inpe.br.soschuva.app.view.callback.ProductCallBack;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the product lists of ProductService; the service answers newest first.
 */
public abstract class ProductPresenter {

    /**
     * Delivers the newest product; an empty list, an error or a failed call goes to onFail.
     */
    public static void getLastData(int productId, final ProductCallBack productCallBack) {
        // Asking for one item and taking index 0 gives the newest product only because the service
        // answers newest first.
        getArrayLastData(productId, 1, new ListProductCallBack() {
            @Override
            public void onSuccess(List<Product> listProducts) {
                if (listProducts.isEmpty()) {
                    productCallBack.onFail();
                } else {
                    productCallBack.onSuccess(listProducts.get(0));
                }
            }

            @Override
            public void onFail() {
                productCallBack.onFail();
            }
        });
    }

    /**
     * Delivers at most numberImages products, newest first. The returned call can be cancelled.
     */
    public static Call<List<Product>> getArrayLastData(int productId, int numberImages, final ListProductCallBack listProductCallBack) {
        // A fresh service proxy is made from the shared client on each call.
        Call<List<Product>> call = WsClient.getClient().create(ProductService.class).getListByProduct(productId, numberImages);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // Any non-2xx status, such as 404 or 500, or a 2xx with a null body, goes to
                // onFail, so the caller cannot tell these apart from a network failure.
                if (response.isSuccessful() && response.body() != null) {
                    listProductCallBack.onSuccess(response.body());
                } else {
                    listProductCallBack.onFail();
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // Network errors and timeouts land here; so does cancelling the returned call, so
                // a caller that cancels still receives onFail.
                listProductCallBack.onFail();
            }
        });
        // Returned already enqueued, so a caller can only cancel it; executing it again would
        // throw.
        return call;
    }
}
