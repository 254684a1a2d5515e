/*
 * Connects the fragment's eight view fields to views in its inflated layout, and clears them again
 * on unbind. The constructor runs when onCreateView calls ButterKnife.bind, so the fields are set
 * before the map is created and requested. Each lookup uses findRequiredViewAsType, which fails
 * with a message naming the field if the id is missing or has another type.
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

public class Prev20MinFragment_ViewBinding implements Unbinder {
  private Prev20MinFragment target;

  @UiThread
  public Prev20MinFragment_ViewBinding(Prev20MinFragment target, View source) {
    this.target = target;

    // Ids here must match the layout inflated in onCreateView; a mismatch fails at bind time
    // rather than on first use.
    target.toolbarBot = Utils.findRequiredViewAsType(source, R.id.toolbarBot, "field 'toolbarBot'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressIndicator, "field 'progressBar'", ProgressBar.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'relativeLayout'", RelativeLayout.class);
    target.txtInformations = Utils.findRequiredViewAsType(source, R.id.txtInformations, "field 'txtInformations'", TextView.class);
    target.ivLegenda = Utils.findRequiredViewAsType(source, R.id.ivLegenda, "field 'ivLegenda'", ImageView.class);
    target.listProducts = Utils.findRequiredViewAsType(source, R.id.listProducts, "field 'listProducts'", RecyclerView.class);
    target.ivInstituicao = Utils.findRequiredViewAsType(source, R.id.ivInstituicaoDecea, "field 'ivInstituicao'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Prev20MinFragment target = this.target;
    // A second unbind throws, because the first call set target to null; only the view fields are
    // cleared, while the map, presenter and preferences stay as they are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBot = null;
    target.progressBar = null;
    target.mMapView = null;
    target.relativeLayout = null;
    target.txtInformations = null;
    target.ivLegenda = null;
    target.listProducts = null;
    target.ivInstituicao = null;
  }
}
