/*
 * Checks that the award version reads KvStore.NONE before any write and reads back 5 after being
 * set. It also checks that the value lands in shared_prefs/kv.xml under the key awardGet.version,
 * the file a new process would read.
 */
package com.lanlatra.video.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;
import com.lanlatra.basic.app.App;
import data.local.storage.kv.prefs.core.KvStore;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwardVersionTest {
    @Test
    public void awardVersionIsKeptInTheStore() throws Exception {
        assertEquals(KvStore.NONE, MemberApi.AwardConfig.getAwardVersion());
        MemberApi.AwardConfig.setAwardVersion(5);
        assertEquals(5, MemberApi.AwardConfig.getAwardVersion());
        // what a restart reads: the store's file
        QueuedWork.waitToFinish();
        String file = Files.readString(new File(App.getApp().getDataDir(), "shared_prefs/kv.xml").toPath());
        assertTrue(file, file.contains("name=\"awardGet.version\" value=\"5\""));
    }
}
