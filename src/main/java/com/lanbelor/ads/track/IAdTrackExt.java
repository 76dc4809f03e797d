package com.lanbelor.ads.track;

public interface IAdTrackExt {
    AdTrackListenerImpl getAdTrackListenerImpl();
}
