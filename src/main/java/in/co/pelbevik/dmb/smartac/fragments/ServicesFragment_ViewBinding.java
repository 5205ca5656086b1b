/*
 * Connects the make-call view in the services fragment's layout to the fragment's makeCallClick
 * method through a debounced click listener. It keeps that view so that unbind can detach the
 * listener later.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class ServicesFragment_ViewBinding implements Unbinder {
    private ServicesFragment target;
    private View txtMakeCallView;

    public ServicesFragment_ViewBinding(final ServicesFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.txt_make_call, "method 'makeCallClick'");
        txtMakeCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.makeCallClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        txtMakeCallView.setOnClickListener(null);
        txtMakeCallView = null;
    }
}
