package campinas.soschuva.inpe.br.soschuva.app.model;

import android.graphics.Bitmap;

/**
 * One frame of an animation: the image and the subtitle shown with it.
 */
public class ProductAnimation {

    private Bitmap bitmap;
    private String subtitle;

    public ProductAnimation(Bitmap bitmap, String subtitle) {
        this.bitmap = bitmap;
        this.subtitle = subtitle;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
