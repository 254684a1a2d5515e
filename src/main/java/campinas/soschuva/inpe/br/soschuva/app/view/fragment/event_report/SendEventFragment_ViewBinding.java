/*
 * Connects SendEventFragment's twelve annotated view fields to the views with the matching ids
 * under a given root view, and disconnects them again. The constructor looks up each id in source
 * with ButterKnife's findRequiredViewAsType, which fails if a view is missing or has the wrong
 * type. unbind nulls the same fields and drops the target, so the binding can be released only
 * once.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.event_report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

public class SendEventFragment_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks a binding that was already released.
   */
  private SendEventFragment target;

  @UiThread
  public SendEventFragment_ViewBinding(SendEventFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the message used when the view is missing or of another type.
    target.edtNomeUsuario = Utils.findRequiredViewAsType(source, R.id.edtNomeUsuario, "field 'edtNomeUsuario'", EditText.class);
    target.btnEnviar = Utils.findRequiredViewAsType(source, R.id.btnEnviar, "field 'btnEnviar'", Button.class);
    target.recycleSelectedEvents = Utils.findRequiredViewAsType(source, R.id.recycleSelectedEvents, "field 'recycleSelectedEvents'", RecyclerView.class);
    target.relativeLayoutProgress = Utils.findRequiredViewAsType(source, R.id.relativeLayoutProgress, "field 'relativeLayoutProgress'", LinearLayout.class);
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
    target.relativeLayoutStatus = Utils.findRequiredViewAsType(source, R.id.relativeLayoutStatus, "field 'relativeLayoutStatus'", LinearLayout.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
    target.layoutButtons = Utils.findRequiredViewAsType(source, R.id.layoutButtons, "field 'layoutButtons'", LinearLayout.class);
    target.btnNovoEvento = Utils.findRequiredViewAsType(source, R.id.btnNovoEvento, "field 'btnNovoEvento'", Button.class);
    target.btnEventosRelatados = Utils.findRequiredViewAsType(source, R.id.btnEventosRelatados, "field 'btnEventosRelatados'", Button.class);
    target.txtEventos = Utils.findRequiredViewAsType(source, R.id.txtEventos, "field 'txtEventos'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SendEventFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field set in the constructor, so the fragment no longer holds the views once
    // they are released.
    target.edtNomeUsuario = null;
    target.btnEnviar = null;
    target.recycleSelectedEvents = null;
    target.relativeLayoutProgress = null;
    target.txtProgress = null;
    target.relativeLayoutStatus = null;
    target.txtStatus = null;
    target.ivDone = null;
    target.layoutButtons = null;
    target.btnNovoEvento = null;
    target.btnEventosRelatados = null;
    target.txtEventos = null;
  }
}
