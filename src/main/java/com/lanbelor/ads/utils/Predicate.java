package com.lanbelor.ads.utils;

public interface Predicate<T> {
    boolean apply(T t);
}
