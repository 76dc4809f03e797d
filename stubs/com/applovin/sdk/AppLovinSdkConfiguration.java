// Stand-in for the AppLovin SDK with MAX (applovin-sdk, not served here): only what the AppLovin adapters call.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
