package com.lanbelor.ads.config.db.dao;

import com.lanbelor.ads.config.db.bean.AdImpressionInfo;

import java.util.List;
import java.util.Set;

public interface AdImpressionInfoDao {
    void insert(AdImpressionInfo impressionInfo);

    int update(Set<AdImpressionInfo> impressionInfos);

    List<AdImpressionInfo> getAdImpressionInfoList();
}
