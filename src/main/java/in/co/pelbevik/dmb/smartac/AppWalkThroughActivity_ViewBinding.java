/*
 * Connects `AppWalkThroughActivity` to its layout by filling the pager and indicator fields and
 * routing taps on `btn_skip` to `skipClicked`. Unlike the add-AC binding, it has no parent
 * binding. `unbind` nulls the fields and detaches the click listener.
 */
package in.co.pelbevik.dmb.smartac;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rd.PageIndicatorView;

public class AppWalkThroughActivity_ViewBinding implements Unbinder {
  private AppWalkThroughActivity target;

  private View btnSkipView;

  public AppWalkThroughActivity_ViewBinding(AppWalkThroughActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires the view to exist with the stated type, and the description string names
   * the field or method that needs it.
   */
  public AppWalkThroughActivity_ViewBinding(final AppWalkThroughActivity target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.page_indicator_view, "field 'pageIndicatorView'", PageIndicatorView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'skipClicked'");
    btnSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AppWalkThroughActivity target = this.target;
    // A second `unbind` throws because `target` is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.pageIndicatorView = null;

    btnSkipView.setOnClickListener(null);
    btnSkipView = null;
  }
}
