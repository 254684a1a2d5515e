/*
 * Links each annotated view field of PrevRaiosFragment to its view in the inflated layout, and
 * clears the fields again on unbind. The constructor looks up each view by id and casts it to the
 * field's type. Utils.findRequiredViewAsType throws an exception naming the field when a view is
 * missing.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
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

public class PrevRaiosFragment_ViewBinding implements Unbinder {
  private PrevRaiosFragment target;

  @UiThread
  public PrevRaiosFragment_ViewBinding(PrevRaiosFragment target, View source) {
    this.target = target;

    target.toolbarBot = Utils.findRequiredViewAsType(source, R.id.toolbarBot, "field 'toolbarBot'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressIndicator, "field 'progressBar'", ProgressBar.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'relativeLayout'", RelativeLayout.class);
    target.txtInformations = Utils.findRequiredViewAsType(source, R.id.txtInformations, "field 'txtInformations'", TextView.class);
    target.ivLegenda = Utils.findRequiredViewAsType(source, R.id.ivLegenda, "field 'ivLegenda'", ImageView.class);
    target.listProducts = Utils.findRequiredViewAsType(source, R.id.listProducts, "field 'listProducts'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrevRaiosFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fields read as null, which the null checks in the fragment's subtitleVisible
    // and subtitleInvisble allow for.
    target.toolbarBot = null;
    target.progressBar = null;
    target.mMapView = null;
    target.relativeLayout = null;
    target.txtInformations = null;
    target.ivLegenda = null;
    target.listProducts = null;
  }
}
