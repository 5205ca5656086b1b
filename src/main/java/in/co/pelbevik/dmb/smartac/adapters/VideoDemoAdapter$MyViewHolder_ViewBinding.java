/*
 * Connects a video demo row's views to MyViewHolder when the holder is built and removes that link
 * in unbind, which may run only once per binding. The card view is kept in a field so that its
 * click listener can be removed again.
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

import in.co.pelbevik.dmb.smartac.R;

/**
 * Binds the three views by id and sends card clicks to itemClick. A view that is missing or of the
 * wrong type throws when the holder is created.
 */
public class VideoDemoAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here marks the binding as already released.
   */
  private VideoDemoAdapter.MyViewHolder target;

  private View cardView;

  @UiThread
  public VideoDemoAdapter$MyViewHolder_ViewBinding(final VideoDemoAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.imgVideoPic = Utils.findRequiredViewAsType(source, R.id.img_video_pic, "field 'imgVideoPic'", ImageView.class);
    target.txtVideoTitle = Utils.findRequiredViewAsType(source, R.id.txt_video_title, "field 'txtVideoTitle'", TextView.class);
    target.txtVideoDescription = Utils.findRequiredViewAsType(source, R.id.txt_video_description, "field 'txtVideoDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.card_view, "method 'itemClick'");
    cardView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching itemClick. itemClick
    // then checks its listener and the row position itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.itemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDemoAdapter.MyViewHolder target = this.target;
    // Calling unbind a second time throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgVideoPic = null;
    target.txtVideoTitle = null;
    target.txtVideoDescription = null;

    cardView.setOnClickListener(null);
    cardView = null;
  }
}
