/*
 * Assigns each @BindView field of a RaioFragment from a root view and clears them again on unbind.
 * The constructor looks each id up with findRequiredViewAsType, which fails when the view is
 * missing or of another type and names the quoted field in its message. unbind works once; a
 * second call finds target null and throws IllegalStateException.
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

public class RaioFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind, and serves as the marker that bindings are
   * still active.
   */
  private RaioFragment target;

  @UiThread
  public RaioFragment_ViewBinding(RaioFragment target, View source) {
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
    RaioFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected; fragment code that touches them
    // afterwards gets null.
    target.toolbarBot = null;
    target.progressBar = null;
    target.mMapView = null;
    target.relativeLayout = null;
    target.txtInformations = null;
    target.ivLegenda = null;
  }
}
