/*
 * Six no-argument callbacks, each marking one left-menu entry as selected; by their names, five of
 * them also unselect the rest.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface LeftMenuSelectionStateHandler {
    void selectHomeAndUnSelectOthers();

    void selectChangePwdAndUnSelectOthers();

    void selectServicesAndUnSelectOthers();

    void selectHelpAndUnSelectOthers();

    void selectDeleteAccountAndUnSelectOthers();

    void selectDeviceDiagnosis();
}
