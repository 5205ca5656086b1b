/*
 * Binds HomeActivity's drawer, container, toolbar and side-menu views and sends clicks on them to
 * the activity's handler methods. Each clickable view is looked up once as required. It is stored
 * in the activity field (where one exists) and in a private view7f… field, so unbind can later
 * detach its listener. The home, services, help and delete-account menu items have an icon and a
 * text label that share one handler. Change password and diagnostic react only on their text, and
 * logout has only text. Unbind clears the activity fields, detaches all 13 listeners, and then
 * runs the base unbind.
 */
package in.co.pelbevik.dmb.smartac;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Shadows the base class's target, and each unbind clears its own copy.
   */
  private HomeActivity target;

  /**
   * These fields hold only views that got a click listener. Views bound as plain fields, such as
   * drawer or imgChangePassword, have no entry here.
   */
  private View view7f0a015c;
  private View view7f0a02de;
  private View view7f0a02da;
  private View view7f0a02df;
  private View view7f0a016e;
  private View view7f0a02e0;
  private View view7f0a015b;
  private View view7f0a02dd;
  private View view7f0a0151;
  private View view7f0a02db;
  private View view7f0a02dc;
  private View view7f0a0130;
  private View view7f0a012a;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The super constructor runs first, so the optional toolbar fields are set before the required
   * lookups below can throw.
   */
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the field if the id is missing from
    // the layout or has the wrong view type.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.frameLayoutContainer = Utils.findRequiredViewAsType(source, R.id.frm_login, "field 'frameLayoutContainer'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the field and the listener. castView checks that the view really is
    // an ImageView before assigning it.
    view = Utils.findRequiredView(source, R.id.img_home, "field 'imgHome' and method 'onHomeClick'");
    target.imgHome = Utils.castView(view, R.id.img_home, "field 'imgHome'", ImageView.class);
    view7f0a015c = view;
    // A debouncing listener ignores a second click that comes in right after the first, so a
    // double tap does not call onHomeClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
    // The change-password icon is bound as a field only. Only its text label below handles clicks.
    target.imgChangePassword = Utils.findRequiredViewAsType(source, R.id.img_change_password, "field 'imgChangePassword'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_left_menu_home, "field 'txtLeftMenuHome' and method 'onHomeClick'");
    target.txtLeftMenuHome = Utils.castView(view, R.id.txt_left_menu_home, "field 'txtLeftMenuHome'", TextView.class);
    view7f0a02de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_left_menu_change_password, "field 'txtLeftMenuChangePassword' and method 'onChangeClick'");
    target.txtLeftMenuChangePassword = Utils.castView(view, R.id.txt_left_menu_change_password, "field 'txtLeftMenuChangePassword'", TextView.class);
    view7f0a02da = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeClick();
      }
    });
    // Logout has only a text entry, with no matching icon binding.
    view = Utils.findRequiredView(source, R.id.txt_left_menu_logout, "field 'txtLeftMenuLogout' and method 'onLogoutClick'");
    target.txtLeftMenuLogout = Utils.castView(view, R.id.txt_left_menu_logout, "field 'txtLeftMenuLogout'", TextView.class);
    view7f0a02df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_services, "field 'imgServices' and method 'onServicesClick'");
    target.imgServices = Utils.castView(view, R.id.img_services, "field 'imgServices'", ImageView.class);
    view7f0a016e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServicesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_left_menu_services, "field 'txtLeftMenuServices' and method 'onServicesClick'");
    target.txtLeftMenuServices = Utils.castView(view, R.id.txt_left_menu_services, "field 'txtLeftMenuServices'", TextView.class);
    view7f0a02e0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServicesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_help, "field 'imgHelp' and method 'onHelpClick'");
    target.imgHelp = Utils.castView(view, R.id.img_help, "field 'imgHelp'", ImageView.class);
    view7f0a015b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_left_menu_help, "field 'txtLeftMenuHelp' and method 'onHelpClick'");
    target.txtLeftMenuHelp = Utils.castView(view, R.id.txt_left_menu_help, "field 'txtLeftMenuHelp'", TextView.class);
    view7f0a02dd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClick();
      }
    });
    // The icon and the text below both call onDeleteAccountClick.
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onDeleteAccountClick'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    view7f0a0151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClick();
      }
    });
    // The field name differs from the id here, and the error message uses the field name.
    view = Utils.findRequiredView(source, R.id.txt_left_menu_delete_account, "field 'txtLeftMenuDelete' and method 'onDeleteAccountClick'");
    target.txtLeftMenuDelete = Utils.castView(view, R.id.txt_left_menu_delete_account, "field 'txtLeftMenuDelete'", TextView.class);
    view7f0a02db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteAccountClick();
      }
    });
    // The diagnostic icon is a plain field. Only its text label calls onDeviceDiagnosisClick.
    target.img_diagnostic = Utils.findRequiredViewAsType(source, R.id.img_diagnostic, "field 'img_diagnostic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.txt_left_menu_diagnostic, "field 'txt_left_menu_diagnostic' and method 'onDeviceDiagnosisClick'");
    target.txt_left_menu_diagnostic = Utils.castView(view, R.id.txt_left_menu_diagnostic, "field 'txt_left_menu_diagnostic'", TextView.class);
    view7f0a02dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceDiagnosisClick();
      }
    });
    // The hamburger and back buttons are bound only for clicks. Their views are also the base
    // class's optional fields, but here a missing one throws.
    view = Utils.findRequiredView(source, R.id.ibtn_hamburger_menu, "method 'onToolbarHamburgerMenuClick'");
    view7f0a0130 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarHamburgerMenuClick();
      }
    });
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
    // The target is copied to a local variable before being cleared, so a repeated unbind throws
    // at the null check instead of nulling fields twice.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to views of its destroyed layout.
    target.drawer = null;
    target.frameLayoutContainer = null;
    target.toolbar = null;
    target.imgHome = null;
    target.imgChangePassword = null;
    target.txtLeftMenuHome = null;
    target.txtLeftMenuChangePassword = null;
    target.txtLeftMenuLogout = null;
    target.imgServices = null;
    target.txtLeftMenuServices = null;
    target.imgHelp = null;
    target.txtLeftMenuHelp = null;
    target.imgDelete = null;
    target.txtLeftMenuDelete = null;
    target.img_diagnostic = null;
    target.txt_left_menu_diagnostic = null;

    // Each listener holds the activity, so removing them before nulling the fields breaks the link
    // from the views back to the activity.
    view7f0a015c.setOnClickListener(null);
    view7f0a015c = null;
    view7f0a02de.setOnClickListener(null);
    view7f0a02de = null;
    view7f0a02da.setOnClickListener(null);
    view7f0a02da = null;
    view7f0a02df.setOnClickListener(null);
    view7f0a02df = null;
    view7f0a016e.setOnClickListener(null);
    view7f0a016e = null;
    view7f0a02e0.setOnClickListener(null);
    view7f0a02e0 = null;
    view7f0a015b.setOnClickListener(null);
    view7f0a015b = null;
    view7f0a02dd.setOnClickListener(null);
    view7f0a02dd = null;
    view7f0a0151.setOnClickListener(null);
    view7f0a0151 = null;
    view7f0a02db.setOnClickListener(null);
    view7f0a02db = null;
    view7f0a02dc.setOnClickListener(null);
    view7f0a02dc = null;
    view7f0a0130.setOnClickListener(null);
    view7f0a0130 = null;
    view7f0a012a.setOnClickListener(null);
    view7f0a012a = null;

    // Runs last so the base class clears the shared toolbar fields after this class's own bindings
    // are gone.
    super.unbind();
  }
}
