/*
 * Connects the third add-AC screen's layout to its fragment. It stores the device-name text, the
 * device-type spinner and the submit button in the fragment, and forwards submit clicks to
 * submitClick. unbind clears those fields and the listener, and it throws if called a second time.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class AddAcScreenThirdFragment_ViewBinding implements Unbinder {
  private AddAcScreenThirdFragment target;

  private View view7f0a0072;

  public AddAcScreenThirdFragment_ViewBinding(final AddAcScreenThirdFragment target, View source) {
    this.target = target;

    View view;
    target.txtDefaultPasswordForYourAc = Utils.findRequiredViewAsType(source, R.id.txt_default_password_for_your_ac, "field 'txtDefaultPasswordForYourAc'", TextView.class);
    target.spinnerDeviceType = Utils.findRequiredViewAsType(source, R.id.spinner_device_type, "field 'spinnerDeviceType'", Spinner.class);
    // One lookup serves both the field and the click method, so the error text names both if the
    // id is missing.
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submitClick'");
    // castView throws if the found view is not a Button.
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    view7f0a0072 = view;
    // The debouncing listener keeps a fast double tap from starting the submit chain twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddAcScreenThirdFragment target = this.target;
    // The first unbind call set target to null, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDefaultPasswordForYourAc = null;
    target.spinnerDeviceType = null;
    target.btnSubmit = null;

    view7f0a0072.setOnClickListener(null);
    view7f0a0072 = null;
  }
}
