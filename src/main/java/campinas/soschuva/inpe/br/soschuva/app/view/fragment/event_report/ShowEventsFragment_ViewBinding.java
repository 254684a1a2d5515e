/*
 * Binds the fragment's view fields for ButterKnife: the constructor looks up each view in the
 * inflated layout by id, checks its type and stores it in the matching field, and unbind sets
 * those fields back to null. The binding is single-use, since unbind clears the target and refuses
 * a second call.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

import com.google.android.gms.maps.MapView;

import info.hoang8f.android.segmented.SegmentedGroup;

public class ShowEventsFragment_ViewBinding implements Unbinder {
  private ShowEventsFragment target;

  @UiThread
  public ShowEventsFragment_ViewBinding(ShowEventsFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent or has another type, naming the field in
    // the message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
    target.recyleOptions = Utils.findRequiredViewAsType(source, R.id.recyleOptions, "field 'recyleOptions'", RecyclerView.class);
    target.ivSeta = Utils.findRequiredViewAsType(source, R.id.ivSeta, "field 'ivSeta'", ImageView.class);
    target.linearEventIndicator = Utils.findRequiredViewAsType(source, R.id.linearEventIndicator, "field 'linearEventIndicator'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.segmentedEventHours = Utils.findRequiredViewAsType(source, R.id.segmentedEventHours, "field 'segmentedEventHours'", SegmentedGroup.class);
    target.layoutSegmented = Utils.findRequiredViewAsType(source, R.id.layoutSegmented, "field 'layoutSegmented'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowEventsFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.recyleOptions = null;
    target.ivSeta = null;
    target.linearEventIndicator = null;
    target.progressBar = null;
    target.segmentedEventHours = null;
    target.layoutSegmented = null;
  }
}
