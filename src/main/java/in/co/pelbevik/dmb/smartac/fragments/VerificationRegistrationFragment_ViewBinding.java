/*
 * Fills the fragment's txtResendOtp and otpView fields from the inflated layout and routes the
 * resend and submit views to onResendOtpClick and onSubmitClick through debounced click listeners.
 * unbind reverses each of these steps, nulling both fields and detaching both listeners.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chaos.view.PinView;

import in.co.pelbevik.dmb.smartac.R;

public class VerificationRegistrationFragment_ViewBinding implements Unbinder {
    private VerificationRegistrationFragment target;
    private View txtResendOtpView;
    private View btnSubmitView;

    public VerificationRegistrationFragment_ViewBinding(final VerificationRegistrationFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent and puts the description string in its
        // error, so a layout missing any of the three views fails at bind time.
        view = Utils.findRequiredView(source, R.id.txt_resend_otp, "field 'txtResendOtp' and method 'onResendOtpClick'");
        target.txtResendOtp = Utils.castView(view, R.id.txt_resend_otp, "field 'txtResendOtp'", TextView.class);
        txtResendOtpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResendOtpClick();
            }
        });
        target.otpView = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'otpView'", PinView.class);

        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onSubmitClick'");
        btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Target is copied into a local before the field is cleared, so the fragment's fields can
        // still be nulled below, and a second unbind throws instead of running twice.
        VerificationRegistrationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtResendOtp = null;
        target.otpView = null;

        txtResendOtpView.setOnClickListener(null);
        txtResendOtpView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
