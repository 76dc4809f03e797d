/*
 * Carries one status string, set only at construction and read back by getAdStatus.
 */
package com.pririvo.app.event;

public class AdCloseStartAnimEvent {
    private String adStatus;

    public AdCloseStartAnimEvent(String adStatus){
        this.adStatus = adStatus;
    }

    public String getAdStatus() {
        return adStatus;
    }
}
