/*
 * Connects SettingsActivity's annotated view fields to views in its layout and clears them again.
 * The one-argument constructor searches the activity window's decor view, and each lookup finds a
 * view by id and casts it to the field's type. unbind nulls every field and the stored target, so
 * it can succeed only once.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // If a view is missing or has another type, the lookup fails with an exception whose message
    // names the field given here.
    target.toolbar_top = Utils.findRequiredViewAsType(source, R.id.toolbar_top, "field 'toolbar_top'", Toolbar.class);
    target.rgFuso = Utils.findRequiredViewAsType(source, R.id.rgFuso, "field 'rgFuso'", RadioGroup.class);
    target.rbGMT = Utils.findRequiredViewAsType(source, R.id.rbGMT, "field 'rbGMT'", RadioButton.class);
    target.rbBrasilia = Utils.findRequiredViewAsType(source, R.id.rbBrasilia, "field 'rbBrasilia'", RadioButton.class);
    target.rgSubtitlePosition = Utils.findRequiredViewAsType(source, R.id.rgSubtitlePosition, "field 'rgSubtitlePosition'", RadioGroup.class);
    target.rbSubtitletop = Utils.findRequiredViewAsType(source, R.id.rbSubtitletop, "field 'rbSubtitletop'", RadioButton.class);
    target.rbSubtitlebot = Utils.findRequiredViewAsType(source, R.id.rbSubtitlebot, "field 'rbSubtitlebot'", RadioButton.class);
  }

  /**
   * Subclasses that override unbind must call this version so that these fields are cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second call finds the target already null and throws, so unbinding happens only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar_top = null;
    target.rgFuso = null;
    target.rbGMT = null;
    target.rbBrasilia = null;
    target.rgSubtitlePosition = null;
    target.rbSubtitletop = null;
    target.rbSubtitlebot = null;
  }
}
