/*
 * Binds the device-errors fragment's list and empty-state text to views in its inflated layout,
 * and detaches them later; the binding keeps its target until unbind() runs once.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class DeviceSettingsDeviceErrorsFragment_ViewBinding implements Unbinder {
  private DeviceSettingsDeviceErrorsFragment target;

  public DeviceSettingsDeviceErrorsFragment_ViewBinding(
      DeviceSettingsDeviceErrorsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.txtNoData = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'txtNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceSettingsDeviceErrorsFragment target = this.target;
    // A second unbind() fails here because the first one already nulled target, so teardown must
    // run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.txtNoData = null;
  }
}
