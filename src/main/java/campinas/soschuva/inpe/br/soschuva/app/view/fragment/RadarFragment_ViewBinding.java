/*
 * Links nine annotated view fields of RadarFragment to views found by id in an inflated layout,
 * using ButterKnife's generated-binding pattern. The constructor looks up and casts each view.
 * unbind nulls the same fields and can run only once.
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

public class RadarFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private RadarFragment target;

  @UiThread
  public RadarFragment_ViewBinding(RadarFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view is of another
    // type, so the layout must supply all nine ids.
    target.toolbarBot = Utils.findRequiredViewAsType(source, R.id.toolbarBot, "field 'toolbarBot'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressIndicator, "field 'progressBar'", ProgressBar.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'relativeLayout'", RelativeLayout.class);
    target.txtInformations = Utils.findRequiredViewAsType(source, R.id.txtInformations, "field 'txtInformations'", TextView.class);
    target.ivLegenda = Utils.findRequiredViewAsType(source, R.id.ivLegenda, "field 'ivLegenda'", ImageView.class);
    target.listProducts = Utils.findRequiredViewAsType(source, R.id.listProducts, "field 'listProducts'", RecyclerView.class);
    target.ivInstituicaoDecea = Utils.findRequiredViewAsType(source, R.id.ivInstituicaoDecea, "field 'ivInstituicaoDecea'", ImageView.class);
    target.ivInstituicaoIpmet = Utils.findRequiredViewAsType(source, R.id.ivInstituicaoIpmet, "field 'ivInstituicaoIpmet'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadarFragment target = this.target;
    // A repeated unbind fails fast here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBot = null;
    target.progressBar = null;
    target.mMapView = null;
    target.relativeLayout = null;
    target.txtInformations = null;
    target.ivLegenda = null;
    target.listProducts = null;
    target.ivInstituicaoDecea = null;
    target.ivInstituicaoIpmet = null;
  }
}
