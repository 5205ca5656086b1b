/*
 * Adds a click binding for the back button on top of the toolbar field bindings of the base class.
 * The super constructor fills the toolbar fields first, then ibtn_back is looked up as a required
 * view and wired to onToolbarBackClick. Unbind removes that listener before handing over to the
 * base unbind.
 */
package in.co.pelbevik.dmb.smartac;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept apart from the base class's own target, and each unbind clears its own copy.
   */
  private DeviceSettingsActivity target;

  private View view7f0a012a;

  public DeviceSettingsActivity_ViewBinding(DeviceSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceSettingsActivity_ViewBinding(final DeviceSettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This required lookup throws if ibtn_back is missing, even though the base class looks up the
    // same id as optional.
    view = Utils.findRequiredView(source, R.id.ibtn_back, "method 'onToolbarBackClick'");
    view7f0a012a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the listener's reference to the activity.
    view7f0a012a.setOnClickListener(null);
    view7f0a012a = null;

    // Runs last, and the base class throws if its own bindings were already cleared.
    super.unbind();
  }
}
