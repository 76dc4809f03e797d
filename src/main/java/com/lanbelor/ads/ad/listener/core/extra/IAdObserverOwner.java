package com.lanbelor.ads.ad.listener.core.extra;

public interface IAdObserverOwner {
    void addAdObserver(IAdObserver observer);

    void removeAdObserver(IAdObserver observer);
}
