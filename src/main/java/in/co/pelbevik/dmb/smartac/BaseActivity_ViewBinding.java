/*
 * Fills BaseActivity's toolbar view fields from a root view and clears them again on unbind. Each
 * lookup is optional, so a layout without one of these ids leaves that field null instead of
 * failing. The one-argument constructor uses the window's decor view as the root. Subclass
 * bindings call this constructor first and this unbind last, and unbind may run only once per
 * binding.
 */
package in.co.pelbevik.dmb.smartac;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * The decor view covers the whole window, so this only finds views after the activity's content
   * view has been set.
   */
  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    // An optional lookup returns null when the id is absent, so BaseActivity code must null-check
    // all five toolbar fields before using them.
    target.iBtnHamburgerMenu = Utils.findOptionalViewAsType(source, R.id.ibtn_hamburger_menu, "field 'iBtnHamburgerMenu'", ImageButton.class);
    target.iBtnBack = Utils.findOptionalViewAsType(source, R.id.ibtn_back, "field 'iBtnBack'", ImageButton.class);
    target.iBtnThreeDotsMenu = Utils.findOptionalViewAsType(source, R.id.ibtn_three_dots_menu, "field 'iBtnThreeDotsMenu'", ImageButton.class);
    target.txtToolbarTitle = Utils.findOptionalViewAsType(source, R.id.txt_toolbar_title, "field 'txtToolbarTitle'", TextView.class);
    target.imgCenterLogo = Utils.findOptionalViewAsType(source, R.id.img_center_logo, "field 'imgCenterLogo'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // The target is cleared before the fields, so a second call finds null and throws instead of
    // silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iBtnHamburgerMenu = null;
    target.iBtnBack = null;
    target.iBtnThreeDotsMenu = null;
    target.txtToolbarTitle = null;
    target.imgCenterLogo = null;
  }
}
