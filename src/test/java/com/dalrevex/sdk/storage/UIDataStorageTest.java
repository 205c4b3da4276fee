/*
 * Checks that UIDataStorage answers icon and name lookups for login types from configuration that
 * arrives after init. Before the looper runs, lookups give empty strings; after idling they give
 * the configured values. translateType maps the GID and Huawei constants to goat and HuaWei and
 * leaves other names unchanged. Lookups work with either the constant or its translated form, and
 * unknown types give empty strings.
 */
package com.dalrevex.sdk.storage;

import static org.junit.Assert.assertEquals;

import com.cocos.game.GameTestSupport;
import com.dalrevex.sdk.bean.UnionConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIDataStorageTest {

    @Before
    public void reset() throws Exception {
        GameTestSupport.reset();
    }

    @Test
    public void answersFromConfigOnceItArrives() {
        // The configuration is not delivered until the looper idles, so these first lookups see
        // empty strings, not null.
        UIDataStorage.init(RuntimeEnvironment.getApplication());
        assertEquals("", UIDataStorage.getThirdIcon("google"));
        assertEquals("", UIDataStorage.getThirdName("google"));

        GameTestSupport.idle();
        assertEquals("https://example.com/icons/google.png", UIDataStorage.getThirdIcon("google"));
        assertEquals("Play Games", UIDataStorage.getThirdName("pgs"));
        assertEquals("https://example.com/icons/visitor.png", UIDataStorage.getThirdIcon("visitor"));
        assertEquals("Guest", UIDataStorage.getThirdName("visitor"));
        // Both the raw constant and its translated name must resolve to the same entry.
        for (String gid : new String[]{UnionConstants.LOGIN_TYPE_GID, UIDataStorage.translateType(UnionConstants.LOGIN_TYPE_GID)}) {
            assertEquals("https://example.com/icons/email.png", UIDataStorage.getThirdIcon(gid));
            assertEquals("Email", UIDataStorage.getThirdName(gid));
        }
        for (String hw : new String[]{UnionConstants.LOGIN_TYPE_HUAWEI, UIDataStorage.translateType(UnionConstants.LOGIN_TYPE_HUAWEI)}) {
            assertEquals("https://example.com/icons/huawei.png", UIDataStorage.getThirdIcon(hw));
            assertEquals("Huawei", UIDataStorage.getThirdName(hw));
        }
        assertEquals("goat", UIDataStorage.translateType(UnionConstants.LOGIN_TYPE_GID));
        assertEquals("HuaWei", UIDataStorage.translateType(UnionConstants.LOGIN_TYPE_HUAWEI));
        assertEquals("vk", UIDataStorage.translateType("vk"));
        // A type absent from the configuration also gives empty strings.
        assertEquals("", UIDataStorage.getThirdIcon("twitter"));
        assertEquals("", UIDataStorage.getThirdName("twitter"));
    }
}
