/*
 * One callback that receives a thing ID together with its diagnostic text.
 */
package in.co.pelbevik.dmb.smartac.listeners;

public interface LeftMenuDiagnosticScreenViewClickListener {
    void onDeviceDiagnosticClick(String thingId, String diagnosticInfo);
}
