package com.lanbelor.ads.task;

public interface TaskCallback<T> {
    void onTaskFinished(T result);
}
