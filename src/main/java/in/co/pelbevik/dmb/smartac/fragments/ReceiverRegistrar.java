/*
 * A single static pass-through: the activity's own registerReceiver receives the receiver, filter
 * and flags, and the Intent it returns is handed back unchanged.
 */
package in.co.pelbevik.dmb.smartac.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

/**
 * Helper class to call [Context.registerReceiver] with flags.
 */
public final class ReceiverRegistrar {

    /**
     * @see android.content.Context#registerReceiver.
     */
    public static Intent registerReceiver(FragmentActivity activity,
                                          BroadcastReceiver receiver,
                                          IntentFilter filter,
                                          int flags) {
        // Requires an API level that has the flags overload.
        return activity.registerReceiver(receiver, filter, flags);
    }
}
