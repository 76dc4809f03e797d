package com.lanbelor.ads.ad.adapter.parallel.matcher;

public interface IAdMatcherSetter {
    void setAdMatcher(IAdMatcher adMatcher);
}
