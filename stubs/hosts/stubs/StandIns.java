// Starts the host stand-ins below on loopback and points the app's settings at them.
package stubs;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Starts every host stand-in on loopback (the cloud API, the Cognito pools, the YouTube API, the
 * AC unit, AWS IoT) and points the app's settings at them; the app's IoT endpoint name
 * (SmartACApplication) resolves to loopback through the test JVM's hosts file (stubs/hosts/jdk-hosts,
 * the pom's argLine). Robolectric calls it as a lifecycle plugin (META-INF/services) before it
 * creates the application of each test, inside the sandbox, so the tests and the app share the
 * stand-ins' state.
 */
public class StandIns implements TestEnvironmentLifecyclePlugin {

    private static CloudApiStandIn cloud;
    private static CognitoStandIn cognito;
    private static AcUnitStandIn unit;

    @Override
    public void onSetupApplicationState() {
        start();
    }

    public static synchronized void start() {
        if (cloud != null) return;
        try {
            FakeAndroidKeyStore.install();
            cognito = new CognitoStandIn();
            cloud = new CloudApiStandIn();
            unit = new AcUnitStandIn(cloud);
            new IotStandIn("xxxxxxxxxxxxxx-ats.iot.us-east-1.amazonaws.com", unit);
            String youtube = new YouTubeStandIn().base();
            System.setProperty("smartac.cloud.api.host", cloud.url("/api"));
            System.setProperty("smartac.cloud.policy.host", cloud.url("/policy"));
            System.setProperty("smartac.diagnostics.url", cloud.url("/diagnostics"));
            System.setProperty("smartac.youtube.api.base", youtube);
            System.setProperty("smartac.unit.address", AcUnitStandIn.address);
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    public static CloudApiStandIn cloud() { start(); return cloud; }

    public static CognitoStandIn cognito() { start(); return cognito; }

    public static AcUnitStandIn unit() { start(); return unit; }
}
