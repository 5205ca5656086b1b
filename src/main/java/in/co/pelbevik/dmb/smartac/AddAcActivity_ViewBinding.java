/*
 * Connects `AddAcActivity` to its layout after the parent binding has bound the shared toolbar
 * views. It fills the three header label fields and routes clicks on `ibtn_back` to
 * `onToolbarBackClick`. `unbind` undoes both, then calls the parent so the toolbar fields are
 * cleared too.
 */
package in.co.pelbevik.dmb.smartac;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddAcActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AddAcActivity target;

  private View ibtnBackView;

  public AddAcActivity_ViewBinding(AddAcActivity target) {
    // Without an explicit root, the activity's whole decor view is searched for the required
    // views.
    this(target, target.getWindow().getDecorView());
  }

  public AddAcActivity_ViewBinding(final AddAcActivity target, View source) {
    super(target, source);

    this.target = target;

    target.txtTopFirst = Utils.findRequiredViewAsType(source, R.id.txt_top_first, "field 'txtTopFirst'", TextView.class);
    target.txtTopSecond = Utils.findRequiredViewAsType(source, R.id.txt_top_second, "field 'txtTopSecond'", TextView.class);
    target.txtTopThird = Utils.findRequiredViewAsType(source, R.id.txt_top_third, "field 'txtTopThird'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ibtn_back, "method 'onToolbarBackClick'");
    ibtnBackView = view;
    // Clicks pass through a debouncing listener, so rapid repeated taps do not each trigger a back
    // navigation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolbarBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddAcActivity target = this.target;
    // Clearing `target` first makes a second `unbind` fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTopFirst = null;
    target.txtTopSecond = null;
    target.txtTopThird = null;

    ibtnBackView.setOnClickListener(null);
    ibtnBackView = null;

    super.unbind();
  }
}
