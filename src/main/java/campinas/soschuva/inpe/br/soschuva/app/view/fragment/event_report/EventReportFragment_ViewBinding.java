/*
 * Finds the fragment's four views in the inflated layout and stores them in its fields, then
 * clears them on unbind. Utils.findRequiredViewAsType throws if an id is absent or of another
 * type, and the quoted field name goes into that message.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

import me.relex.circleindicator.CircleIndicator;

public class EventReportFragment_ViewBinding implements Unbinder {
  private EventReportFragment target;

  @UiThread
  public EventReportFragment_ViewBinding(EventReportFragment target, View source) {
    this.target = target;

    target.noSignalLayout = Utils.findRequiredViewAsType(source, R.id.noSignalLayout, "field 'noSignalLayout'", RelativeLayout.class);
    target.ivGpsSignal = Utils.findRequiredViewAsType(source, R.id.ivGpsSignal, "field 'ivGpsSignal'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.circleIndicator = Utils.findRequiredViewAsType(source, R.id.circleIndicator, "field 'circleIndicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventReportFragment target = this.target;
    // unbind works once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a repeated call is caught by the
    // check above.
    this.target = null;

    target.noSignalLayout = null;
    target.ivGpsSignal = null;
    target.viewPager = null;
    target.circleIndicator = null;
  }
}
