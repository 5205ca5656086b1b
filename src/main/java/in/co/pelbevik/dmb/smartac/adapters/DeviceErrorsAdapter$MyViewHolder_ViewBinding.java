/*
 * Binds the error row holder's txtError field to the txt_error view and clears it on unbind.
 * Target is nulled on the first unbind, so a second call throws IllegalStateException.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class DeviceErrorsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DeviceErrorsAdapter.MyViewHolder target;

  @UiThread
  public DeviceErrorsAdapter$MyViewHolder_ViewBinding(DeviceErrorsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no txt_error view or it is not a TextView.
    target.txtError = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txtError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceErrorsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtError = null;
  }
}
