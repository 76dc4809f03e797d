/*
 * Keeps two rating flags in a lazily created singleton. One is persisted in a private
 * SharedPreferences file and records that the rating prompt was shown. The other lives only in
 * memory and says whether the prompt should show now.
 */
package com.pririvo.mvp.ui.rating;

import android.content.Context;

public class RatingUtils {
    private static final String SP_NAME = "rating_sp";
    private static final String KEY_HAS_SHOW_RATING = "key_show_rating";
    private boolean currentShouldShowRating = false;
    private RatingUtils(){}

    /**
     * The nested holder class builds the instance on first getInstance call, and class loading
     * makes that creation happen once.
     */
    private static class Holder{
        private static final RatingUtils INSTANCE = new RatingUtils();
    }

    public static RatingUtils getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * 记录rating已经显示过
     */
    public void setHasShowRating(Context context){
        // Showing the prompt also clears the in-memory request, so a later check reports false
        // until something sets it again.
        resetCurrentStatus();
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_HAS_SHOW_RATING, true).apply();
    }

    public boolean getHasShowRating(Context context){
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_HAS_SHOW_RATING, false);
    }


    public boolean getShouldShowRating(Context context){
        return currentShouldShowRating;
    }

    public void setCurrentShouldShowRating(boolean currentShouldShowRating) {
        this.currentShouldShowRating = currentShouldShowRating;
    }

    public void resetCurrentStatus(){
        this.currentShouldShowRating = false;
    }
}
