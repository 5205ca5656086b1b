package in.co.pelbevik.smartthinglib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;

import java.security.SecureRandom;
import java.util.Comparator;

public class Utilities {

    /**
     * Current unix time in seconds
     *
     * @return unix time in second
     */
    public static long getUnixTime() {
        // Integer division truncates, so 1999 ms gives 1 s.
        return (System.currentTimeMillis() / 1000L);
    }

    /**
     * Generate random code for device and user security.
     *
     * @param codeLength Length of code needed.
     */
    public static String generateCode(int codeLength) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder();
        while (builder.length() < codeLength)
            builder.append(Integer.toHexString(random.nextInt()));
        return builder.substring(0, codeLength);
    }

    /**
     * Comparator to sort wifi list according to signal strength
     */
    public static Comparator<ScanResult> WifiResultComparator = (o1, o2) -> {
        int level1 = o1.level;
        int level2 = o2.level;

        // Reversed order sorts the strongest signal first: level -40 comes before -70.
        if (level1 < level2) {
            return 1;
        } else if (level1 == level2) {
            return 0;
        } else {
            return -1;
        }
    };

    // The Wi-Fi request of disableGPRSData while it waits for a network.
    private static ConnectivityManager.NetworkCallback wifiNetworkCallback;

    /**
     * Disable GPRS data while connecting to device so that user will not have to change the wifi for connecting to device.
     */
    public static void disableGPRSData(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        try {
            wifiNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    //bind the process to the WiFi network so mobile data is not used
                    manager.bindProcessToNetwork(network);
                    // Unregistering after the first match binds only once, so later Wi-Fi networks
                    // do not rebind the process.
                    manager.unregisterNetworkCallback(this);
                    wifiNetworkCallback = null;
                }
            };
            manager.requestNetwork(builder.build(), wifiNetworkCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stop binding process of GPRS disable for connecting to device. This method should be used if above method is used.
     */
    public static void stopBindingGPRSProcess(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A request still waiting for Wi-Fi is dropped, so it binds nothing later.
        if (wifiNetworkCallback != null) {
            manager.unregisterNetworkCallback(wifiNetworkCallback);
            wifiNetworkCallback = null;
        }
        // Null clears the binding set by disableGPRSData.
        manager.bindProcessToNetwork(null);
    }

}
