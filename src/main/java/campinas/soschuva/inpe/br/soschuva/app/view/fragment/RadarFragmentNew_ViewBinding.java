/*
 * Links RadarFragmentNew's annotated view fields to the views of its inflated layout, for the
 * ButterKnife.bind(this, view) call in the fragment's onCreateView. The constructor looks up each
 * id in the source view and casts the view to the field's type. unbind sets every field back to
 * null and may be called only once.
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

public class RadarFragmentNew_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second call is detected.
   */
  private RadarFragmentNew target;

  @UiThread
  public RadarFragmentNew_ViewBinding(RadarFragmentNew target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view has
    // another type, so the layout must contain all twelve ids.
    target.toolbarBot = Utils.findRequiredViewAsType(source, R.id.toolbarBot, "field 'toolbarBot'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressIndicator, "field 'progressBar'", ProgressBar.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'relativeLayout'", RelativeLayout.class);
    target.txtInformations = Utils.findRequiredViewAsType(source, R.id.txtInformations, "field 'txtInformations'", TextView.class);
    target.ivLegenda = Utils.findRequiredViewAsType(source, R.id.ivLegenda, "field 'ivLegenda'", ImageView.class);
    target.listProducts = Utils.findRequiredViewAsType(source, R.id.listProducts, "field 'listProducts'", RecyclerView.class);
    target.ivInstituicaoDecea = Utils.findRequiredViewAsType(source, R.id.ivInstituicaoDecea, "field 'ivInstituicaoDecea'", ImageView.class);
    target.ivInstituicaoIpmet = Utils.findRequiredViewAsType(source, R.id.ivInstituicaoIpmet, "field 'ivInstituicaoIpmet'", ImageView.class);
    // The id ivInstituicaoCemaden feeds the field spelled ivinstituicaoCemaden, so renaming either
    // one means changing this line and the unbind line as well.
    target.ivinstituicaoCemaden = Utils.findRequiredViewAsType(source, R.id.ivInstituicaoCemaden, "field 'ivinstituicaoCemaden'", ImageView.class);
    target.ivInstituicaoInpe = Utils.findRequiredViewAsType(source, R.id.ivInstituicaoInpe, "field 'ivInstituicaoInpe'", ImageView.class);
    target.ivInstituicaoInea = Utils.findRequiredViewAsType(source, R.id.ivInstituicaoInea, "field 'ivInstituicaoInea'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RadarFragmentNew target = this.target;
    // A second call throws instead of clearing nothing.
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
    target.ivinstituicaoCemaden = null;
    target.ivInstituicaoInpe = null;
    target.ivInstituicaoInea = null;
  }
}
