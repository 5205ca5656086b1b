/*
 * Wires ResetPasswordFragment's two password fields, its show-password checkbox and its submit
 * button to the layout by id, and undoes that wiring in unbind. ButterKnife.bind creates it in the
 * fragment's onCreateView, and it is released from onDestroyView.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
  private ResetPasswordFragment target;

  private View chkPasswordShowHideView;

  private View btnSubmitView;

  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the layout lacks the id or the view has
    // another type.
    target.edtNewPassword = Utils.findRequiredViewAsType(source, R.id.edt_new_password, "field 'edtNewPassword'", EditText.class);
    target.edtReEnterPassword = Utils.findRequiredViewAsType(source, R.id.edt_re_enter_password, "field 'edtReEnterPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.chk_password_show_hide, "method 'onChecked'");
    chkPasswordShowHideView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onChecked(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmitClick'");
    btnSubmitView = view;
    // The debouncing listener lets rapid repeated taps collapse into a single onSubmitClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtNewPassword = null;
    target.edtReEnterPassword = null;

    ((CompoundButton) chkPasswordShowHideView).setOnCheckedChangeListener(null);
    chkPasswordShowHideView = null;
    // The checkbox listener above and this click listener are both removed, so the views no longer
    // call into the fragment.
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
