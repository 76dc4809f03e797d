// Stand-in for Unity Ads (unity-ads, not served here): only what the Unity adapters call.
package com.unity3d.ads;

public class UnityAdsLoadOptions {
    public void setAdMarkup(String markup) { }

    public void setObjectId(String objectId) { }
}
