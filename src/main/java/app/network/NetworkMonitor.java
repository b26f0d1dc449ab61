/*
 * Keeps one lazily created callback registered for the system's default network and turns each
 * onAvailable or onLost into a connected or disconnected State for every added listener.
 * isAvailable is a separate one-off query that needs no instance.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.lanlatra.basic.app.App;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners when the default network comes or goes.
 */
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    private static NetworkMonitor instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface State {
        boolean isConnected();
    }

    public interface Listener {
        void onChanged(State state);
    }

    /**
     * Synchronized so concurrent first calls create and register only one callback.
     */
    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
            manager().registerDefaultNetworkCallback(instance);
        }
        return instance;
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isAvailable() {
        NetworkInfo info = manager().getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onAvailable(Network network) {
        post(true);
    }

    @Override
    public void onLost(Network network) {
        post(false);
    }

    private void post(boolean connected) {
        for (Listener l : listeners) {
            // The lambda captures the event's connected value, so each listener gets a fixed
            // answer; the copy-on-write list allows adding listeners during a notification.
            l.onChanged(() -> connected);
        }
    }
}
