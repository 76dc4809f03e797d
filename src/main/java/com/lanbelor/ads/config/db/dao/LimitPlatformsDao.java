package com.lanbelor.ads.config.db.dao;

import androidx.lifecycle.LiveData;

import com.lanbelor.ads.config.db.bean.LimitPlatform;

import java.util.List;

public interface LimitPlatformsDao {
    void insertOrReplace(LimitPlatform limitPlatform);

    void insertOrReplace(List<LimitPlatform> limitPlatforms);

    int delete(List<LimitPlatform> limitPlatforms);

    void deleteAll();

    LiveData<List<LimitPlatform>> getAllLimitPlatforms();
}
