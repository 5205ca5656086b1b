/*
 * Wires the shut-down button in a remote fragment's layout to shutDownAcClick through a debouncing
 * click listener. unbind removes the listener and may be called only once.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class BaseRemoteFragment_ViewBinding implements Unbinder {
  private BaseRemoteFragment target;

  private View view7f0a013b;

  public BaseRemoteFragment_ViewBinding(final BaseRemoteFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, so every layout bound to a BaseRemoteFragment
    // needs this button.
    view = Utils.findRequiredView(source, R.id.ibtn_shut_down_ac, "method 'shutDownAcClick'");
    view7f0a013b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shutDownAcClick();
      }
    });
  }

  @Override
  public void unbind() {
    BaseRemoteFragment target = this.target;
    // Reached on a second unbind, after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a013b.setOnClickListener(null);
    view7f0a013b = null;
  }
}
