/*
 * Four callbacks for the help menu's entries, none of which take arguments.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface LeftMenuHelpScreenViewClickListener {
    void onDemoVideosClick();

    void onFaqsClick();

    void onWalkthroughClick();

    void onApplicationInformationClick();
}
