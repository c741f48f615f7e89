package standin;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.IntConsumer;

/**
 * Stand-in only, shared by the ad SDK stand-ins in stubs/ in place of the ad networks' servers:
 * a unit fills when its id is non-empty and its network is not switched off, and every callback
 * is posted on the main looper, as the real SDKs deliver them.
 */
public final class AdNetwork {
    /** The error code of a unit that did not fill. */
    public static final int NO_FILL = 3;

    /** Networks switched off by a test ("admob", "facebook", "batmobi"): their units do not fill. */
    public static final Set<String> offline = new HashSet<>();

    private AdNetwork() {
    }

    /** Answers a load request on the main looper: filled, or failed with NO_FILL. */
    public static void load(String network, String unitId, Runnable filled, IntConsumer failed) {
        boolean fills = unitId != null && !unitId.isEmpty() && !offline.contains(network);
        post(fills ? filled : () -> failed.accept(NO_FILL));
    }

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
