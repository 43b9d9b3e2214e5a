/*
 * Once started, it uses reflection to read the platform's static jarCache map. If that works, a
 * background thread wakes every minute to close and drop cached JarFile entries whose path ends in
 * this package's apk name. start builds the single instance only while none exists. stop just sets
 * the flag the thread reads between sleeps, so the loop ends up to a minute later, and because
 * instance stays set a later start does nothing. When reflection fails, no thread is started.
 */
package com.sysabex.yds.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * Periodically closes and evicts this app's apk entries from the
 * JarURLConnectionImpl jar cache.
 */
public class JarURLMonitor {
    /**
     * Milliseconds between checks, here 60 seconds.
     */
    private static final long CHECK_INTERVAL = 60000;

    private static JarURLMonitor instance;

    public static synchronized void start(Context ctx) {
        if (instance == null) {
            instance = new JarURLMonitor(ctx);
        }
    }

    public static synchronized void stop() {
        if (instance != null) {
            instance.stop = true;
        }
    }

    private Pattern pat;
    private Field jarCacheField;
    public volatile boolean stop;

    private JarURLMonitor(Context ctx) {
        try {
            Class<?> cls = Class.forName("libcore.net.url.JarURLConnectionImpl");
            jarCacheField = cls.getDeclaredField("jarCache");
            jarCacheField.setAccessible(true);
        } catch (Exception e) {
        }
        if (jarCacheField != null) {
            // For package com.sysabex.yds, a name such as "/x/com.sysabex.yds-1.apk" matches; the
            // dots in the package name are not escaped, so each one matches any character.
            pat = Pattern.compile("^.*/" + ctx.getPackageName() + "-.*\\.apk$");
            new Thread("JarURLMonitor") {
                @Override
                public void run() {
                    try {
                        // Any exception, whether an interrupt during sleep or a reflection error
                        // in checkJarCache, ends the loop for good with nothing logged.
                        while (!stop) {
                            checkJarCache();
                            Thread.sleep(CHECK_INTERVAL);
                        }
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }

    @SuppressWarnings("unchecked")
    private void checkJarCache() throws Exception {
        // The field is static, so it is read with a null instance.
        Map<URL, JarFile> jarCache = (HashMap<URL, JarFile>)jarCacheField.get(null);

        // the platform reads and fills the cache under the map's own lock
        synchronized (jarCache) {
            Iterator<Map.Entry<URL, JarFile>> itr = jarCache.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<URL, JarFile> entry = itr.next();
                JarFile jf = entry.getValue();
                String fileName = jf.getName();
                if (pat.matcher(fileName).matches()) {
                    // remove from JarCache
                    try {
                        // close comes before remove; if close throws, the entry stays in the map
                        // and is tried again on the next pass.
                        jf.close();
                        itr.remove();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
