/*
 * Binds a ForgotPasswordFragment to its layout. The constructor assigns the phone number EditText
 * to the fragment's field and sends debounced clicks on the submit button to onSubmitClick. It
 * keeps that button in view7f0a0072 so unbind can later detach its listener and clear both
 * references.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  private ForgotPasswordFragment target;

  private View view7f0a0072;

  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edt_phone_number, "field 'edtPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmitClick'");
    view7f0a0072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    // A second call finds target already null and throws, so unbind must run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPhoneNumber = null;

    view7f0a0072.setOnClickListener(null);
    view7f0a0072 = null;
  }
}
