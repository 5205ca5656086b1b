/*
 * Finds devices on the local network through Android network service discovery of the _iota._tcp
 * type and records their addresses in ThingManagement's local map. discoverServices registers a
 * discovery listener; each found service is resolved through one shared resolve listener, while
 * services found during a resolve wait in a queue guarded by an atomic busy flag, so one resolve
 * runs at a time. A resolved service's apn TXT attribute becomes the map key and its IP address
 * the value. Lost services are removed from the queue, the resolved list and the map.
 * initializeNsd must be called before discovery so the resolve listener exists.
 */
package in.co.pelbevik.smartthinglib.local;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import in.co.pelbevik.smartthinglib.ThingManagement;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class MDNSManager {
    private static final String TAG = "<MDNSManager>";
    private static final String SERVICE_TYPE_NAME = "_iota._tcp";
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static MDNSManager mdnsManager;
    private Context context;
    private NsdManager mNsdManager;
    /*
     * Used to queue up resolveService() calls, so that only one resolve
     * request is handed to the resolve listener at a time.
     */
    private AtomicBoolean resolveListenerBusy = new AtomicBoolean(false);
    /**
     * Services found while a resolve is running; deduplicated by service name in onServiceFound
     * and drained one at a time by resolveNextInQueue.
     */
    private ConcurrentLinkedQueue<NsdServiceInfo> pendingNsdServices = new ConcurrentLinkedQueue<>();
    /**
     * Listener of the running discovery, or null when none is registered; each discoverServices
     * call replaces it with a new instance.
     */
    private NsdManager.DiscoveryListener discoveryListener;
    /**
     * Services whose resolve succeeded, kept so onServiceLost can still read their TXT data;
     * synchronized because listener callbacks both add to it and iterate it.
     */
    private List<NsdServiceInfo> resolvedNsdServices = Collections.synchronizedList(new ArrayList<NsdServiceInfo>());
    /**
     * Shared by every resolve request; set by initializeNsd.
     */
    private NsdManager.ResolveListener resolveListener;

    /**
     * Caches the system NsdManager obtained from the given context.
     */
    private MDNSManager(Context context) {
        this.context = context;
        mNsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * The context passed on the first call is kept; contexts passed to later calls are ignored.
     */
    public static MDNSManager getInstance(Context context) {
        if (mdnsManager == null) {
            mdnsManager = new MDNSManager(context);
        }
        return mdnsManager;
    }

    /**
     * Must run before discoverServices, since onServiceFound and resolveNextInQueue pass
     * resolveListener to every resolve request.
     */
    public void initializeNsd() {
        Log.d(TAG, "Initialize Network service discovery");
        initializeResolveListener();
    }

    /**
     * Restarts discovery: the running discovery is stopped first, so this class keeps at most one
     * discovery listener registered at a time.
     */
    public void discoverServices() {
        Log.d(TAG, "Discover Services");
        stopDiscovery();  // Cancel any existing discovery request
        initializeDiscoveryListener();
        mNsdManager.discoverServices(SERVICE_TYPE_NAME, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
    }

    public void stopDiscovery() {

        Log.d(TAG, "Stop Discovery");
        // The null check makes repeated calls do nothing, and nulling the field afterwards marks
        // that no discovery is running.
        if (discoveryListener != null) {
            mNsdManager.stopServiceDiscovery(discoveryListener);
            discoveryListener = null;
        }
    }

    private void initializeDiscoveryListener() {

        discoveryListener = new NsdManager.DiscoveryListener() {

            @Override
            public void onDiscoveryStarted(String regType) {
                Log.e(TAG, "Service discovery started : " + regType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo service) {
                Log.e(TAG, "Service discovery success : " + service);
                // Matched with contains rather than equals, so a reported type with extra trailing
                // characters, such as a final dot, still matches.
                if (service.getServiceType().contains(SERVICE_TYPE_NAME)) {
                    // compareAndSet claims the free resolve listener atomically; if it fails, a
                    // resolve is in progress and the service is queued instead, unless one with
                    // the same name already waits. Example: A, B, B found during one resolve leave
                    // the queue as [A, B].
                    if (!resolveListenerBusy.compareAndSet(false, true)) {
                        String serviceName = service.getServiceName();
                        for (NsdServiceInfo nsdService : pendingNsdServices) {
                            if (nsdService.getServiceName().equals(serviceName)) {
                                Log.e(TAG, "Service is already available in queue");
                                return;
                            }
                        }
                        pendingNsdServices.add(service);
                        return;
                    }
                    // Reached only by the caller that switched the flag from false to true;
                    // resolveNextInQueue frees the listener when this resolve ends.
                    mNsdManager.resolveService(service, resolveListener);
                } else {
                    Log.e(TAG, "Unknown Service Type: " + service.getServiceType());
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo service) {

                Log.e(TAG, "Service lost : " + service);
                // Remove device from the list

                Iterator<Map.Entry<String, String>> iter = ThingManagement.getInstance().getThingLocalMap().entrySet().iterator();
                // Drops every map entry whose key equals the apn key built from the lost service's
                // own info.
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    if (entry.getKey().equals(getAPN(service))) {
                        Log.e(TAG, "Service Name Matched. Removed lost service");
                        iter.remove();
                    }
                }

                Log.i(TAG, "Local device list size after remove : " + ThingManagement.getInstance().getThingLocalMap().size());

                // A lost service still waiting in the queue is removed by name, so it is never
                // resolved.
                Iterator<NsdServiceInfo> serviceIterator = pendingNsdServices.iterator();
                while (serviceIterator.hasNext()) {
                    NsdServiceInfo nsdService = serviceIterator.next();
                    if (nsdService.getServiceName().equals(service.getServiceName())) {
                        serviceIterator.remove();
                    }
                }
                // Iterating a synchronized list needs this explicit lock, because the list's own
                // locking covers only single calls.
                synchronized (resolvedNsdServices) {
                    Iterator<NsdServiceInfo> resolvedServiceIterator = resolvedNsdServices.iterator();
                    while (resolvedServiceIterator.hasNext()) {
                        NsdServiceInfo nsdService = resolvedServiceIterator.next();
                        if (nsdService.getServiceName().equals(service.getServiceName())) {
                            // The lost service's info has no TXT data; the resolved one gives its key.
                            ThingManagement.getInstance().getThingLocalMap().remove(getAPN(nsdService));
                            resolvedServiceIterator.remove();
                        }
                    }
                }
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.e(TAG, "Discovery stopped: " + serviceType);
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "Discovery failed: Error code:" + errorCode);
                // The framework has already dropped the listener: clearing discoveryListener lets
                // the next discoverServices register a fresh one.
                discoveryListener = null;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "Discovery failed: Error code:" + errorCode);
                try {
                    // Retries the stop with this same listener.
                    mNsdManager.stopServiceDiscovery(this);
                } catch (IllegalArgumentException e) {
                    // The framework has already dropped this listener.
                }
            }
        };
    }

    private void initializeResolveListener() {

        // One listener serves every resolve; both callbacks end in resolveNextInQueue, so the
        // queue keeps draining after a failure as well as after a success.
        resolveListener = new NsdManager.ResolveListener() {

            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.e(TAG, "Resolve failed " + errorCode);
                // Without this call a failed resolve would leave the busy flag set, and queued
                // services would never be resolved.
                resolveNextInQueue();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {

                Log.d(TAG, "Resolve Succeeded. " + serviceInfo.getHost());
                Log.e(TAG, "Service name is the : " + serviceInfo.getServiceName());
                // Added before any parsing, so onServiceLost can find the service even when it
                // produces no map entry.
                resolvedNsdServices.add(serviceInfo);
                InetAddress host = serviceInfo.getHost();
                int port = serviceInfo.getPort();
                Log.d(TAG, "Host address : " + host + " and port : " + port);
                // getHostAddress gives the textual IP; trimming and stripping slashes remove any
                // leading "/" of the kind InetAddress.toString prints, and a null becomes an empty
                // string.
                String hostIPAddress = serviceInfo.getHost().getHostAddress();
                if (hostIPAddress != null) {
                    hostIPAddress = hostIPAddress.trim();
                    hostIPAddress = hostIPAddress.replace("/", "");
                } else {
                    hostIPAddress = "";
                }

                // The apn TXT attribute is read as UTF-8 text of the form name:value; text with
                // fewer than two colon-separated parts adds nothing. Example: "NAME:a1b2c3d4"
                // gives apn "NAME" and value "a1b2c3d4", reordered to "c3b2a1", so the key is
                // "NAMEc3b2a1".
                Map<String, byte[]> attributes = serviceInfo.getAttributes();
                if (attributes != null) {
                    byte[] apnData = attributes.get("apn");
                    if (apnData != null) {
                        String rawAPNName = new String(apnData, StandardCharsets.UTF_8);

                        String[] firstSet = rawAPNName.split(":");
                        if (firstSet.length >= 2) {
                            String apn = firstSet[0].trim();
                            String macAddress = firstSet[1].trim();
                            Log.e(TAG, "APN First part. " + apn);
                            Log.e(TAG, "APN Second part. " + macAddress);
                            StringBuilder treatedMacAddress = getFinalAPNNumber(macAddress);
                            Log.e(TAG, "Final APN name. " + treatedMacAddress);
                            // Only apn names containing this fixed marker are recorded as locally
                            // reachable; other services are resolved and kept in the resolved list
                            // but never added to the map.
                            if (apn.contains("DAIKIN")) {
                                hostIPAddress = hostIPAddress.trim();
                                hostIPAddress = hostIPAddress.replace("/", "");

                                Log.e(TAG, "APN: " + apn + treatedMacAddress + "   IP: " + hostIPAddress);
                                // The key must be built the same way as in getAPN, because
                                // onServiceLost removes entries by that key.
                                ThingManagement.getInstance().addLocalWifiReachability(apn + treatedMacAddress, hostIPAddress);

                            }
                        }
                    }
                }

                // Hands the listener to the next queued service, or frees it when the queue is
                // empty.
                resolveNextInQueue();

            }
        };

    }


    /**
     * Builds the same map key as onServiceResolved from a service's apn TXT attribute. Returns an
     * empty string when the attributes or the apn entry are missing, when the text has fewer than
     * two colon-separated parts, or when parsing throws.
     */
    private String getAPN(NsdServiceInfo serviceInfo) {

        try {
            Map<String, byte[]> attributes = serviceInfo.getAttributes();
            if (attributes != null) {
                byte[] apnData = attributes.get("apn");
                if (apnData != null) {
                    String rawAPNName = new String(apnData, StandardCharsets.UTF_8);
                    String[] firstSet = rawAPNName.split(":");
                    if (firstSet.length >= 2) {
                        String apn = firstSet[0].trim();
                        String macAddress = firstSet[1].trim();
                        StringBuilder treatedMacAddress = getFinalAPNNumber(macAddress);

                        return apn + treatedMacAddress;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    // Reverses the order of the first three two-character groups of the given value.
    private StringBuilder getFinalAPNNumber(String macAddress) {
        // Example: "a1b2c3d4" gives "c3b2a1", and characters after the sixth are dropped. A value
        // shorter than six characters makes substring throw, so an empty builder is returned
        // instead.
        try {
            StringBuilder treatedMacAddress = new StringBuilder().append(macAddress.substring(4, 6)).append(macAddress.substring(2, 4)).append(macAddress.substring(0, 2));
            return treatedMacAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new StringBuilder("");
    }

    /**
     * Resolves the next queued service, or marks the resolve listener as free when the queue is empty.
     */
    private void resolveNextInQueue() {
        Log.d(TAG, "resolveNextInQueue");
        // poll takes the head and removes it in one step, so a service leaves the queue before its
        // resolve starts.
        NsdServiceInfo nextService = pendingNsdServices.poll();
        if (nextService != null) {
            mNsdManager.resolveService(nextService, resolveListener);
        } else {
            // The flag is cleared only when nothing is queued, so the listener stays claimed
            // across back-to-back resolves; a service found after this point is resolved directly.
            resolveListenerBusy.set(false);
        }
    }

}
