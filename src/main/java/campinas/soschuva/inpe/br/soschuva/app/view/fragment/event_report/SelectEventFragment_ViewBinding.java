/*
 * Finds the event grid and the Next button in the inflated layout and stores them in the fragment,
 * failing with the field name if either is absent or of another type. unbind nulls both once and
 * throws if called again.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

public class SelectEventFragment_ViewBinding implements Unbinder {
  private SelectEventFragment target;

  @UiThread
  public SelectEventFragment_ViewBinding(SelectEventFragment target, View source) {
    this.target = target;

    target.recycleEvent = Utils.findRequiredViewAsType(source, R.id.recycleEvent, "field 'recycleEvent'", RecyclerView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectEventFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets a second unbind be detected by the check above.
    this.target = null;

    target.recycleEvent = null;
    target.btnNext = null;
  }
}
