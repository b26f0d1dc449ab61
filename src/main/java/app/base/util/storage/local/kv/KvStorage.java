/*
 * Offers KvStore's static int lookup through one shared instance, for callers that need an object.
 */
package app.base.util.storage.local.kv;

import data.local.storage.kv.prefs.core.KvStore;

/**
 * {@link KvStore} as an instance.
 */
public class KvStorage {
    public static final KvStorage instance = new KvStorage();

    public int getInt(String key) {
        return KvStore.getInt(key);
    }
}
