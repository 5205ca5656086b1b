/*
 * Connects a HelpFragment's four help text views to its click handlers. The constructor finds each
 * view by id, keeps it in its own field, and installs a debounced listener that calls the matching
 * fragment method. unbind reverses this once, clearing the target, each listener and each view
 * reference.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import in.co.pelbevik.dmb.smartac.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  private View view7f0a02c7;

  private View view7f0a02d5;

  private View view7f0a0316;

  private View view7f0a02c0;

  public HelpFragment_ViewBinding(final HelpFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when an id is missing from the inflated layout, so the layout must
    // contain all four ids.
    view = Utils.findRequiredView(source, R.id.txt_demo_videos, "method 'demoVideosClick'");
    view7f0a02c7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.demoVideosClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_faqs, "method 'faqsClick'");
    view7f0a02d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.faqsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_walkthrough, "method 'walkthroughClick'");
    view7f0a0316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.walkthroughClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_application_information, "method 'applicationInformationClick'");
    view7f0a02c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.applicationInformationClick();
      }
    });
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    // A second call finds target already null and throws, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops the anonymous class's reference to the fragment, which it holds
    // through the final target parameter.
    view7f0a02c7.setOnClickListener(null);
    view7f0a02c7 = null;
    view7f0a02d5.setOnClickListener(null);
    view7f0a02d5 = null;
    view7f0a0316.setOnClickListener(null);
    view7f0a0316 = null;
    view7f0a02c0.setOnClickListener(null);
    view7f0a02c0 = null;
  }
}
