/*
 * Binds the login layout to LoginFragment by looking up each required view by id and assigning the
 * fragment's view fields. It wires the register text, login button and forgot-password label to
 * click handlers, and the show/hide checkbox to onChecked. The views that carry listeners are kept
 * in fields so that unbind can detach those listeners and drop the references. The fragment
 * creates this binding through ButterKnife.bind in onCreateView and calls unbind from
 * onDestroyView; a second unbind throws.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class LoginFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which also marks the binding as already cleared.
     */
    private LoginFragment target;

    /**
     * Each of these kept views carries a listener and is held only so that unbind can remove that
     * listener.
     */
    private View view7f0a02ca;

    private View view7f0a0088;

    private View view7f0a006b;

    private View view7f0a02d6;

    @UiThread
    public LoginFragment_ViewBinding(final LoginFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the id is missing from the layout; the description names the
        // field and method being bound.
        view = Utils.findRequiredView(source, R.id.txt_dont_have_account, "field 'txtDontHaveAccount' and method 'onRegisterClick'");
        target.txtDontHaveAccount = Utils.castView(view, R.id.txt_dont_have_account, "field 'txtDontHaveAccount'", TextView.class);
        view7f0a02ca = view;
        // DebouncingOnClickListener filters rapid repeated taps before it calls the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRegisterClick();
            }
        });
        target.edtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.edt_phone_number, "field 'edtPhoneNumber'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
        target.chkIAgree = Utils.findRequiredViewAsType(source, R.id.chk_i_agree, "field 'chkIAgree'", CheckBox.class);
        target.txtIHaveReadAndAgreeTo = Utils.findRequiredViewAsType(source, R.id.txt_i_have_read_and_agree_to, "field 'txtIHaveReadAndAgreeTo'", TextView.class);
        // The show/hide box is used only for its listener, so no fragment field is assigned; it is
        // cast to CompoundButton to receive checked changes.
        view = Utils.findRequiredView(source, R.id.chk_password_show_hide, "method 'onChecked'");
        view7f0a0088 = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                target.onChecked(isChecked);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_log_in, "method 'onLoginClick'");
        view7f0a006b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onLoginClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_forgot_password_label, "method 'onForgotPasswordClick'");
        view7f0a02d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onForgotPasswordClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFragment target = this.target;
        // Guards against unbinding twice; target is nulled right after, so any later call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtDontHaveAccount = null;
        target.edtPhoneNumber = null;
        target.edtPassword = null;
        target.chkIAgree = null;
        target.txtIHaveReadAndAgreeTo = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the fragment.
        view7f0a02ca.setOnClickListener(null);
        view7f0a02ca = null;
        ((CompoundButton) view7f0a0088).setOnCheckedChangeListener(null);
        view7f0a0088 = null;
        view7f0a006b.setOnClickListener(null);
        view7f0a006b = null;
        view7f0a02d6.setOnClickListener(null);
        view7f0a02d6 = null;
    }
}
