/*
 * Connects DeviceDiagnosisFragment's annotated fields and click method to an inflated layout. The
 * constructor looks up the spinner, checkbox and start button and fails if any is missing or has
 * the wrong type. It then routes debounced button clicks to startDeviceDiagnostics. unbind
 * reverses this once by nulling the fields and the listener; a second call throws
 * IllegalStateException.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class DeviceDiagnosisFragment_ViewBinding implements Unbinder {
  private DeviceDiagnosisFragment target;

  /**
   * Kept so unbind can detach the click listener from the same button it was set on.
   */
  private View view7f0a0071;

  @UiThread
  public DeviceDiagnosisFragment_ViewBinding(final DeviceDiagnosisFragment target, View source) {
    this.target = target;

    View view;
    target.spinner_diagnosis = Utils.findRequiredViewAsType(source, R.id.spinner_diagnosis, "field 'spinner_diagnosis'", Spinner.class);
    target.checkbox_start_diagnosis = Utils.findRequiredViewAsType(source, R.id.checkbox_start_diagnosis, "field 'checkbox_start_diagnosis'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_start_diagnostic, "method 'startDeviceDiagnostics'");
    view7f0a0071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startDeviceDiagnostics();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDiagnosisFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner_diagnosis = null;
    target.checkbox_start_diagnosis = null;

    view7f0a0071.setOnClickListener(null);
    view7f0a0071 = null;
  }
}
