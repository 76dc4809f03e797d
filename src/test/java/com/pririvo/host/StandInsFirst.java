package com.pririvo.host;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part of the start command: on a phone the servers are up before the app starts, so the
 * stand-in server starts before Robolectric creates the Application and its start-up requests (the
 * in-app update's) reach it; StartApp's own start comes after them.
 */
public class StandInsFirst implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        if ("StartApp".equals(System.getProperty("test"))) {
            try {
                // The server's TLS is the JDK's, set up before Robolectric puts Conscrypt first.
                javax.net.ssl.SSLContext.getDefault().createSSLEngine();
                standin.StandInServer.startOnce();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
