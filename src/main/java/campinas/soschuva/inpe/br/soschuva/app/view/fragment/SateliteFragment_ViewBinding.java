/*
 * Copies the views of the fragment's inflated layout into its annotated fields, and sets those
 * fields back to null on unbind. Utils.findRequiredViewAsType looks up each view by id and casts
 * it, and its error message names the quoted field if the view is missing or has the wrong type.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

import com.google.android.gms.maps.MapView;

public class SateliteFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which marks the bindings as cleared.
     */
    private SateliteFragment target;

    @UiThread
    public SateliteFragment_ViewBinding(SateliteFragment target, View source) {
        this.target = target;

        target.toolbarBot = Utils.findRequiredViewAsType(source, R.id.toolbarBot, "field 'toolbarBot'", Toolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressIndicator, "field 'progressBar'", ProgressBar.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'relativeLayout'", RelativeLayout.class);
        target.txtInformations = Utils.findRequiredViewAsType(source, R.id.txtInformations, "field 'txtInformations'", TextView.class);
        target.ivLegenda = Utils.findRequiredViewAsType(source, R.id.ivLegenda, "field 'ivLegenda'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SateliteFragment target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's subtitle methods skip the caption and legend because they
        // null-check these fields.
        target.toolbarBot = null;
        target.progressBar = null;
        target.mMapView = null;
        target.relativeLayout = null;
        target.txtInformations = null;
        target.ivLegenda = null;
    }
}
