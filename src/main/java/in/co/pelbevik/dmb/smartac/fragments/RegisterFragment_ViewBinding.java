/*
 * Connects RegisterFragment's view fields and handlers to the inflated layout: each view is looked
 * up by id when this object is built, and all of it is undone in unbind. The fragment creates it
 * through ButterKnife.bind in onCreateView and calls unbind from onDestroyView. The register
 * button and the show-password checkbox are kept here so their listeners can be removed later.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View btnRegisterView;

  private View chkPasswordShowHideView;

  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the layout lacks the id or the
    // view has another type, so the layout and the fields must match.
    target.svRegister = Utils.findRequiredViewAsType(source, R.id.sv_register, "field 'svRegister'", ScrollView.class);
    target.txtIHaveReadAndAgreeTo = Utils.findRequiredViewAsType(source, R.id.txt_i_have_read_and_agree_to, "field 'txtIHaveReadAndAgreeTo'", TextView.class);
    target.chkIAgree = Utils.findRequiredViewAsType(source, R.id.chk_i_agree, "field 'chkIAgree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onRegisterClick'");
    target.btnRegister = Utils.castView(view, R.id.btn_register, "field 'btnRegister'", Button.class);
    btnRegisterView = view;
    // DebouncingOnClickListener lets rapid repeated taps collapse into a single onRegisterClick
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClick();
      }
    });
    target.edtEmailId = Utils.findRequiredViewAsType(source, R.id.edt_email_id, "field 'edtEmailId'", EditText.class);
    target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
    target.edtReEnterPassword = Utils.findRequiredViewAsType(source, R.id.edt_re_enter_password, "field 'edtReEnterPassword'", EditText.class);
    // The show-password checkbox has no field in the fragment; it is looked up only to attach
    // onChecked.
    view = Utils.findRequiredView(source, R.id.chk_password_show_hide, "method 'onChecked'");
    chkPasswordShowHideView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChecked(p1);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svRegister = null;
    target.txtIHaveReadAndAgreeTo = null;
    target.chkIAgree = null;
    target.btnRegister = null;
    target.edtEmailId = null;
    target.edtPassword = null;
    target.edtReEnterPassword = null;

    // Listeners are removed so the views no longer call into the fragment after unbinding.
    btnRegisterView.setOnClickListener(null);
    btnRegisterView = null;
    ((CompoundButton) chkPasswordShowHideView).setOnCheckedChangeListener(null);
    chkPasswordShowHideView = null;
  }
}
