/*
 * Connects NotificationFragment's @BindView fields to the views of its inflated layout.
 * ButterKnife.bind finds this class by the fragment's class name plus "_ViewBinding" and calls the
 * constructor, which looks up each id in the given root view and assigns the result to the
 * matching field. unbind sets those same fields back to null and works only once.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * Keeps the fragment it filled so that unbind can clear the same fields later.
 */
public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field if the id is missing
    // from the layout or the view is of a different type.
    target.swLightningNotifications = Utils.findRequiredViewAsType(source, R.id.swLightningNotifications, "field 'swLightningNotifications'", Switch.class);
    target.swRainNotifications = Utils.findRequiredViewAsType(source, R.id.swRainNotifications, "field 'swRainNotifications'", Switch.class);
    // The field name and the id differ: txtInvalidCoverage is filled from R.id.txtCoverage.
    target.txtInvalidCoverage = Utils.findRequiredViewAsType(source, R.id.txtCoverage, "field 'txtInvalidCoverage'", TextView.class);
    target.txtGpsDisabled = Utils.findRequiredViewAsType(source, R.id.txtGps, "field 'txtGpsDisabled'", TextView.class);
    target.layoutConf = Utils.findRequiredViewAsType(source, R.id.layoutConf, "field 'layoutConf'", LinearLayout.class);
    target.segmentedLightning = Utils.findRequiredViewAsType(source, R.id.segmentedLightning, "field 'segmentedLightning'", SegmentedGroup.class);
    target.segmentedRain = Utils.findRequiredViewAsType(source, R.id.segmentedRain, "field 'segmentedRain'", SegmentedGroup.class);
    target.segmentedNotification = Utils.findRequiredViewAsType(source, R.id.segmentedNotification, "field 'segmentedNotification'", SegmentedGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are cleared, so any call after this one fails at the check above.
    this.target = null;

    target.swLightningNotifications = null;
    target.swRainNotifications = null;
    target.txtInvalidCoverage = null;
    target.txtGpsDisabled = null;
    target.layoutConf = null;
    target.segmentedLightning = null;
    target.segmentedRain = null;
    target.segmentedNotification = null;
  }
}
