/*
 * Locates and prunes patch files stored under a directory laid out as version code, then a hex
 * hash of the patch identity, then the patch files themselves. listPatches builds that path for
 * the running app version and returns the files with names in descending order. clearOldPatches
 * removes every top-level entry not named after the running version code.
 */
package com.google.analytics.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.analytics.binding.PatchSpec;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PatchCache {
    private final List<Object> entries;
    private final Context context;
    private final File directory;

    public PatchCache(Context context, File directory) {
        this.entries = new ArrayList<>();
        this.context = context;
        this.directory = directory;
    }

    public static File getPatchDir(Context context) {
        return new File(context.getFilesDir(), ".fusion/app-patch");
    }

    static String getVersionCode(Context context) {
        try {
            // Flags 0 fetch only the basic package data that versionCode needs; an unknown package
            // name is rethrown unchecked.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    static String toHexHash(PatchSpec pkg) {
        // Hex of the identity's hashCode: 255 gives "ff", and a negative hash gives eight digits
        // in two's complement.
        return Integer.toHexString(pkg.getIdentity().hashCode());
    }

    public List<Uri> listPatches(PatchSpec pkg) {
        List<Uri> results = new ArrayList<>();
        Uri base = Uri.fromFile(this.directory).buildUpon()
                .appendPath(getVersionCode(this.context))
                .appendPath(toHexHash(pkg))
                .build();
        // Converted through URI so the File points at the same path as the Uri just built,
        // escaping included.
        File dir = new File(URI.create(base.toString()));
        if (dir.exists()) {
            String[] listed = dir.list();
            // Sorted ascending by name and reversed below, so "b" is returned before "a".
            Arrays.sort(listed);
            int i = 0;
            while (true) {
                if (i >= listed.length) {
                    break;
                }
                String name = listed[i];
                results.add(base.buildUpon().appendPath(name).build());
                i++;
            }
        }
        Collections.reverse(results);
        return results;
    }

    /**
     * Keeps only the entry named after the current versionCode; an older version's folder goes
     * with all it holds.
     */
    public void clearOldPatches() {
        File[] files = this.directory.listFiles();
        if (files == null) {
            return;
        }
        String version = getVersionCode(this.context);
        for (File file : files) {
            // Compares names only, so any file or folder not named exactly as the current
            // versionCode is removed.
            if (!file.getName().equals(version)) {
                delete(file);
            }
        }
    }

    /** Deletes a file, or a folder after all it holds. */
    private static void delete(File file) {
        // listFiles gives null for a plain file, which skips the loop; children go first because a
        // folder can be deleted only when empty.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
