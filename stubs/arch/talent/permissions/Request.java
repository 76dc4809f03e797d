// Stand-in for the arch.talent.permissions runtime-permission library (PermissionsDog): a built
// chain. request() answers at once when everything is held, else hands the chain to
// PermissionsActivity, which asks and calls back.
package arch.talent.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import arch.talent.permissions.impls.DefaultUIFactory;

import java.util.Arrays;

public class Request {
    private final Chain chain;

    Request(Chain chain) {
        this.chain = chain;
    }

    public void request() {
        Context context = chain.context;
        if (chain.deniedPermissions().isEmpty()) {
            // Held already: the runnable, if given, stands in for onPermissionGranted.
            if (chain.onGrantedBeforeRequest != null) {
                chain.onGrantedBeforeRequest.run();
            } else {
                chain.callbacks.onPermissionGranted(Chain.CODE_GRANTED, Arrays.asList(chain.permissions), true);
            }
            chain.callbacks.onFinishPermissionRequest(Chain.CODE_GRANTED);
            return;
        }
        Intent intent = new Intent(context, PermissionsActivity.class)
                .putExtra(PermissionsActivity.EXTRA_CHAIN, Chain.park(chain));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Builder {
        private final Chain chain;

        Builder(Context context) {
            chain = new Chain(context);
        }

        public Builder requestPermissions(String... permissions) {
            chain.permissions = permissions;
            return this;
        }

        /** How many times the rationale may be shown before asking. */
        public Builder maxRationCount(int count) {
            chain.maxRationCount = count;
            return this;
        }

        /** How many times a denied request is asked again. */
        public Builder maxRetryCount(int count) {
            chain.maxRetryCount = count;
            return this;
        }

        /** True: the rationale comes before the first ask; false: only once the system says so. */
        public Builder showRationAutomic(boolean automatic) {
            chain.showRationAutomic = automatic;
            return this;
        }

        /** No vendor-specific checks in this stand-in: the platform check is the only one. */
        public Builder accurateCompatEnable(boolean enable) {
            return this;
        }

        /** A settings page that cannot be opened counts as a denial instead of throwing. */
        public Builder ignoreExceptions() {
            chain.ignoreExceptions = true;
            return this;
        }

        /** Whether a permanent denial shows the settings guide. */
        public Builder noticeOnDeniedPermanently(boolean notice) {
            chain.noticeOnDeniedPermanently = notice;
            return this;
        }

        public Builder runOnGrantedBeforeRequest(Runnable runnable) {
            chain.onGrantedBeforeRequest = runnable;
            return this;
        }

        public Builder rationaleBundle(Bundle bundle) {
            chain.rationaleBundle = bundle;
            return this;
        }

        public Builder rationaleBundle(String title, String positive, String negative, String rationale, int unused) {
            return rationaleBundle(DefaultUIFactory.toDefaultRationBundle(title, positive, negative, rationale, unused));
        }

        public Builder appSettingsBundle(String title, String positive, String negative, String rationale, int unused) {
            chain.guideBundle = DefaultUIFactory.toDefaultRationBundle(title, positive, negative, rationale, unused);
            return this;
        }

        public Builder setFlags(int flags) {
            chain.flags = flags;
            return this;
        }

        public Builder addFlags(int flags) {
            chain.flags |= flags;
            return this;
        }

        public Builder callback(PermissionCallbacks callbacks) {
            chain.callbacks = callbacks;
            return this;
        }

        public Request build() {
            return new Request(chain);
        }
    }
}
