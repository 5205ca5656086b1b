/*
 * Wires the FAQ view holder's four view fields to their ids in the item layout. Clicks on the
 * question text and on the arrow image both go to the holder's textClick, which toggles the
 * expandable answer. The two clicked views are kept in fields so unbind can remove their
 * listeners. unbind clears every field and throws IllegalStateException on a second call.
 */
package in.co.pelbevik.dmb.smartac.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import in.co.pelbevik.dmb.smartac.R;

public class FaqsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private FaqsAdapter.MyViewHolder target;

  private View txtFaqView;

  private View imgArrowView;

  @UiThread
  public FaqsAdapter$MyViewHolder_ViewBinding(FaqsAdapter.MyViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.txt_faq, "field 'txtFaq' and method 'textClick'");
    target.txtFaq = Utils.castView(view, R.id.txt_faq, "field 'txtFaq'", TextView.class);
    txtFaqView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until its posted re-enable
    // runs on the main thread, and this gate is shared by all its instances, so taps on the text
    // and the arrow in quick succession give one toggle.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.textClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_arrow, "field 'imgArrow' and method 'textClick'");
    target.imgArrow = Utils.castView(view, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
    imgArrowView = view;
    // The same handler on the arrow, so a tap on either part of the header toggles the answer.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.textClick();
      }
    });
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandable_layout, "field 'expandableLayout'", ExpandableLinearLayout.class);
    target.txtExpanded = Utils.findRequiredViewAsType(source, R.id.txt_expanded, "field 'txtExpanded'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaqsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFaq = null;
    target.imgArrow = null;
    target.expandableLayout = null;
    target.txtExpanded = null;

    // Removing the listeners stops the views from calling into the holder once the bindings are
    // cleared.
    txtFaqView.setOnClickListener(null);
    txtFaqView = null;
    imgArrowView.setOnClickListener(null);
    imgArrowView = null;
  }
}
