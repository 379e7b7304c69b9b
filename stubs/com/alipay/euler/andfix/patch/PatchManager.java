// Stand-in for AndFix's PatchManager (com.alipay.euler.andfix.patch.PatchManager): hot-fixing needs a
// native library that is not available here. Patches are kept in the app's files dir per app version,
// so adding, listing on load and removing behave; loading does not rewrite any method.
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {
    private static final String TAG = "PatchManager";
    private static final String PREFS = "andfix_stand_in";
    private static final String KEY_VERSION = "appVersion";

    private final Context context;
    private final File patchDir;

    public PatchManager(Context context) {
        this.context = context.getApplicationContext();
        this.patchDir = new File(this.context.getFilesDir(), "apatch");
    }

    /**
     * Patches belong to one app version: a different version drops the patches kept so far.
     */
    public void init(String appVersion) {
        if (!patchDir.exists()) {
            patchDir.mkdirs();
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oldVersion = sp.getString(KEY_VERSION, null);
        if (oldVersion == null || !oldVersion.equals(appVersion)) {
            removeAllPatch();
            sp.edit().putString(KEY_VERSION, appVersion).commit();
        }
    }

    public void loadPatch() {
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (File file : files) {
                Log.i(TAG, "patch kept (not applied by this stand-in): " + file.getName());
            }
        }
    }

    /**
     * Copies the patch file into the patch dir, so the caller may delete its own copy.
     */
    public void addPatch(String path) throws IOException {
        File src = new File(path);
        if (!src.exists()) {
            throw new IOException("patch not found: " + path);
        }
        if (!patchDir.exists()) {
            patchDir.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(new File(patchDir, src.getName()));
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public void removeAllPatch() {
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
