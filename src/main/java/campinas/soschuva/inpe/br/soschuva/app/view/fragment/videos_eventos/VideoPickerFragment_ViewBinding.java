/*
 * Fills VideoPickerFragment's single @BindView field with the RecyclerView found by id in the
 * inflated layout, and clears it again on unbind.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.fragment.videos_eventos;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import campinas.soschuva.inpe.br.soschuva.R;

public class VideoPickerFragment_ViewBinding implements Unbinder {
  private VideoPickerFragment target;

  @UiThread
  public VideoPickerFragment_ViewBinding(VideoPickerFragment target, View source) {
    this.target = target;

    // Fails with an exception naming the field if R.id.recycleEvent is missing or is not a
    // RecyclerView.
    target.recycleEvent = Utils.findRequiredViewAsType(source, R.id.recycleEvent, "field 'recycleEvent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPickerFragment target = this.target;
    // unbind works once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleEvent = null;
  }
}
