// The host's part: each test (and each run) starts in a fresh app process.
package stubs;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Android starts the app in a new process, so the library's singletons and the app's static state
 * start empty. Robolectric keeps static fields from one test to the next in the same sandbox; this
 * lifecycle plugin (META-INF/services) clears them before it creates each test's application.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    private static final String[] CLASSES = {
            "org.greenrobot.eventbus.EventBus",
            "in.co.pelbevik.smartthinglib.database.StorageHandler",
            "in.co.pelbevik.smartthinglib.UserManagement",
            "in.co.pelbevik.smartthinglib.ThingManagement",
            "in.co.pelbevik.smartthinglib.ACOperation",
            "in.co.pelbevik.smartthinglib.cloud.CloudAPIHandler",
            "in.co.pelbevik.smartthinglib.aws.DeviceCommHandler",
            "in.co.pelbevik.smartthinglib.local.MDNSManager",
            "in.co.pelbevik.dmb.smartac.AppForegroundCallback",
            "in.co.pelbevik.dmb.smartac.SmartACApplication",
            "in.co.pelbevik.dmb.smartac.utils.StaticStorage",
            "in.co.pelbevik.dmb.smartac.utils.ConnectionUtil",
    };

    @Override
    public void onSetupApplicationState() {
        StandIns.start();   // the settings are read when the app's classes load
        awaitLastProcessCalls();
        try {
            // the last process's link to AWS IoT ends with it
            Class<?> link = Class.forName("in.co.pelbevik.smartthinglib.aws.DeviceCommHandler");
            Object last = link.getMethod("getInstance").invoke(null);
            if (last != null) link.getMethod("disconnect").invoke(last);
            for (String name : CLASSES) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) continue;
                    field.setAccessible(true);
                    field.set(null, initialValue(field.getType()));
                }
            }
            // A new process comes to the foreground with its first screen.
            Field foreground = Class.forName("in.co.pelbevik.dmb.smartac.SmartACApplication").getDeclaredField("isComingToForeground");
            foreground.setAccessible(true);
            foreground.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The last test's process ends with it: calls it still has on the wire finish first, so that
     * their answers land before Robolectric clears the main looper, not in this test (10 s at most).
     */
    private static void awaitLastProcessCalls() {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end && callsOnTheWire()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static boolean callsOnTheWire() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() == Thread.State.WAITING) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("in.co.pelbevik.") || frame.getClassName().startsWith("com.amazonaws.")) return true;
            }
        }
        return false;
    }

    private static Object initialValue(Class<?> type) {
        if (type == boolean.class) return false;
        if (type == double.class) return 0d;
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        return null;
    }
}
