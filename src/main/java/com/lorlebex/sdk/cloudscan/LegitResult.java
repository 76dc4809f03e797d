package com.lorlebex.sdk.cloudscan;

import com.lorlebex.sdk.data.AppLegit;

import java.util.List;

public class LegitResult {
    private boolean isSuccess;
    private int error;
    private List<AppLegit> appLegitList;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public List<AppLegit> getAppLegitList() {
        return appLegitList;
    }

    public void setAppLegitList(List<AppLegit> appLegitList) {
        this.appLegitList = appLegitList;
    }
}
