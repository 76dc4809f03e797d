/*
 * Pairs the scan screen's four completion callbacks with the presenter's start and teardown calls.
 */
package com.pririvo.install.analysis;

public interface AnalysisContract {
    interface View {
        void permissionsEnd();

        void securityEnd();

        void cacheEnd();

        void folderEnd();
    }

    interface Presenter {
        void destroy();

        void initData();
    }
}
