/*
 * Binds BramsFragment's five view fields by id from a root view and clears them again. The
 * constructor looks up each view with Utils.findRequiredViewAsType, which fails if an id is
 * missing or holds the wrong view type. unbind nulls every field and may succeed only once.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

import com.google.android.gms.maps.MapView;

public class BramsFragment_ViewBinding implements Unbinder {
  private BramsFragment target;

  @UiThread
  public BramsFragment_ViewBinding(BramsFragment target, View source) {
    this.target = target;

    target.toolbarBot = Utils.findRequiredViewAsType(source, R.id.toolbarBot, "field 'toolbarBot'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressIndicator, "field 'progressBar'", ProgressBar.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.txtInformations = Utils.findRequiredViewAsType(source, R.id.txtInformations, "field 'txtInformations'", TextView.class);
    target.ivLegenda = Utils.findRequiredViewAsType(source, R.id.ivLegenda, "field 'ivLegenda'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BramsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled makes any second unbind call fail at the check
    // above.
    this.target = null;

    target.toolbarBot = null;
    target.progressBar = null;
    target.mMapView = null;
    target.txtInformations = null;
    target.ivLegenda = null;
  }
}
