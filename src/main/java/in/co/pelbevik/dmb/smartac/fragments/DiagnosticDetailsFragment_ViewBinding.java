/*
 * Connects the diagnostic fragment's five view fields to their views in the inflated layout, and
 * clears them again on unbind. Each lookup fails with an error naming the field if the layout
 * lacks that view.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class DiagnosticDetailsFragment_ViewBinding implements Unbinder {
  private DiagnosticDetailsFragment target;

  /**
   * Called with the fragment and its root view; after it returns, each of the five fields holds
   * its view.
   */
  public DiagnosticDetailsFragment_ViewBinding(DiagnosticDetailsFragment target, View source) {
    this.target = target;

    target.linearLayoutStatus = Utils.findRequiredViewAsType(source, R.id.linearLayoutStatus, "field 'linearLayoutStatus'", LinearLayout.class);
    target.tableLayout_diagnosis = Utils.findRequiredViewAsType(source, R.id.tableLayout_diagnosis, "field 'tableLayout_diagnosis'", TableLayout.class);
    target.textView_device_access_mode = Utils.findRequiredViewAsType(source, R.id.textView_device_access_mode, "field 'textView_device_access_mode'", TextView.class);
    target.textView_firmware_version = Utils.findRequiredViewAsType(source, R.id.textView_firmware_version, "field 'textView_firmware_version'", TextView.class);
    target.parent_view = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parent_view'", ScrollView.class);
  }

  @Override
  public void unbind() {
    DiagnosticDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind() hits the check above and throws instead of
    // nulling the fields again.
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view tree.
    target.linearLayoutStatus = null;
    target.tableLayout_diagnosis = null;
    target.textView_device_access_mode = null;
    target.textView_firmware_version = null;
    target.parent_view = null;
  }
}
