/*
 * Keeps a shared set of file paths to delete and deletes a snapshot of it on the application's
 * thread pool, reporting each path and then completion to a dispatcher. prepareCachePath must fill
 * the set before clean is called, and both methods synchronize on the class.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import com.pririvo.CleanApplication;
import com.pririvo.app.utils.CleanToolUtils;
import com.cloud.cleanjunksdk.tools.SDCardTools;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class JunkCleanMan {
    /**
     * Replaced wholesale by prepareCachePath; a null argument leaves it empty.
     */
    private static final Set<String> mCleanPath = new HashSet<>();

    public synchronized static void prepareCachePath(Set<String> needClean) {
        mCleanPath.clear();
        if (needClean != null) {
            mCleanPath.addAll(needClean);
        }
    }

    public interface CleanDispatcher {
        void processCleanFile(String path);

        void onCleanCompleted();
    }

    /**
     * An empty set completes at once on the caller's thread, before clean returns; a null
     * dispatcher gets no calls.
     */
    public synchronized static void clean(final CleanDispatcher dispatcher) {
        if (mCleanPath.isEmpty()) {
            if (dispatcher != null) {
                dispatcher.onCleanCompleted();
            }
            return;
        }
        // Copied so the worker loop is unaffected if prepareCachePath replaces the set after the
        // lock is released.
        final Set<String> clean = new HashSet<>();
        clean.addAll(mCleanPath);
        CleanApplication.getInstance().providerThreadPools().execute(new Runnable() {
            @Override
            public void run() {
                for (String path : clean) {
                    if (path == null) {
                        continue;
                    }
                    if (dispatcher != null) {
                        // Reported before deletion, even when the file no longer exists.
                        dispatcher.processCleanFile(path);
                    }
                    File file = new File(path);
                    if (file.exists()) {
                        // Images go through the image-specific delete with the app context; other
                        // files are deleted quietly.
                        if (CleanToolUtils.isImage(path)) {
                            SDCardTools.deleteImageOne(path, CleanApplication.getContext());
                        } else {
                            SDCardTools.deleteQuietly(file);
                        }
                    }
                }
                // Completion is reported on the pool thread after the whole loop.
                if (dispatcher != null) {
                    dispatcher.onCleanCompleted();
                }
            }
        });

    }
}
