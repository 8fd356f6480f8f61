/*
 * Checks that a change written through the settings store survives the download-list store later
 * writing its own value. Both stores are built fresh through their no-argument constructors, in
 * the order the test's comment gives.
 */
package com.lorvidor.melonmedia.config;

import com.lorvidor.melonmedia.AppTestBase;

import org.junit.Test;

import java.lang.reflect.Constructor;

import static org.junit.Assert.assertFalse;

public class ConfigManagerTest extends AppTestBase {

    @Test
    public void settingsKeepTheirFileWhenTheDownloadListOpensItsOwn() throws Exception {
        // As the app makes them: the settings at its start, the download list once the downloads are opened.
        MelonSettings settings = make(MelonSettings.class);
        settings.setFirstOpen(false);
        make(MelonDownloadConfig.class).setDownloadList("[]");
        assertFalse(settings.isFirstOpen());
    }

    /**
     * getDeclaredConstructor also finds a non-public constructor, and setAccessible lets it be
     * called. Each call therefore yields a new instance rather than a shared one.
     */
    private static <T> T make(Class<T> store) throws Exception {
        Constructor<T> constructor = store.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
