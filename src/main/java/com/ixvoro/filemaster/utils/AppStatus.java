/*
 * Enum singleton holding one boolean flag, false at creation, which callers set through
 * setMainExits and destroy resets.
 */
package com.ixvoro.filemaster.utils;

public enum  AppStatus {
    INSTANCE;
    private boolean isMainExits;

    AppStatus(){isMainExits = false;}

    public boolean isAppMainExits(){
        return  isMainExits;
    }

    public void setMainExits(boolean mainExits) {
        isMainExits = mainExits;
    }

    public void destroy() {
        isMainExits = false;
    }
}
