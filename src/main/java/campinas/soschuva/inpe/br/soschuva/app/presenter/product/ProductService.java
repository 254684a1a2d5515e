/*
 * Retrofit interface for the product list; the path puts the count before the id, so
 * getListByProduct(6801, 1) requests getListByOrbGeo/G/1/6801.
 */
package campinas.soschuva.inpe.br.soschuva.app.presenter.product;

import campinas.soschuva.inpe.br.soschuva.app.model.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ProductService {
    @GET("getListByOrbGeo/G/{numberImages}/{productId}")
    Call<List<Product>> getListByProduct(@Path("productId") int productID, @Path("numberImages") int numberImages);
}
