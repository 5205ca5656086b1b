/*
 * Four toolbar layouts to switch between; all but the centred-logo one take the title to show.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface ToolBarNavigationUiHandler {
    void showHamburgerAndTextUI(String title);

    void showBackButtonAndTextUI(String title);

    void showBackButtonAndTextWithThreeDotsUI(String title);

    void showBackButtonAndCenterLogoUI();
}
