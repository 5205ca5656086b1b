/*
 * Connects the application information layout to its fragment. The constructor finds the version
 * text view and the terms link in the inflated view, assigns the former to the fragment's field
 * and routes clicks on the latter to termsClick. unbind reverses both and may run only once.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class ApplicationInformationFragment_ViewBinding implements Unbinder {
  private ApplicationInformationFragment target;

  private View view7f0a0309;

  public ApplicationInformationFragment_ViewBinding(final ApplicationInformationFragment target,
      View source) {
    this.target = target;

    View view;
    // Fails with an exception if the layout lacks this view or the view is not a TextView.
    target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txt_version, "field 'txtVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_terms_of_use, "method 'termsClick'");
    view7f0a0309 = view;
    // The debouncing listener ignores taps that arrive in quick succession after one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.termsClick();
      }
    });
  }

  @Override
  public void unbind() {
    ApplicationInformationFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtVersion = null;

    view7f0a0309.setOnClickListener(null);
    view7f0a0309 = null;
  }
}
