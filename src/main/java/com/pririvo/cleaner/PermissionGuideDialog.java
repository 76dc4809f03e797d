/*
 * A bottom-anchored dialog showing a granted or not-granted dot for the overlay and accessibility
 * permissions. Its action button only calls the registered PermissionDialogCallBack. Skip and
 * close just dismiss it, so any reaction comes from a dismiss listener the owner sets. Views are
 * looked up in onCreate, which show() triggers, so updateState() works only after show(). The
 * owner calls updateState() again after returning from settings. Creating the dialog also records
 * in Preferences that the guide has been shown.
 */
package com.pririvo.cleaner;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.ui.dialog.BaseDialog;

public class PermissionGuideDialog extends BaseDialog {

    private Context mContext;

    private TextView mTitleTv;
    private TextView desTv;
    private TextView actionBtn;
    private ImageView mCloseImg;

    /**
     * StepCheckPermissionDialog supplies one that calls doNext() when the action button is tapped.
     */
    public interface PermissionDialogCallBack{
        void optimizePermission();
    }
    private PermissionDialogCallBack callBack;

    private TextView mSkipTv;
    private ImageView mFloatingImg;
    private ImageView mAccessImg;


    public PermissionGuideDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStyle();
        setContentView(R.layout.dialog_permission_guide);
        // Only the first showing sets the flag; later showings leave it as it is.
        if (!Preferences.hasShowPermissionGuide(mContext)){
            Preferences.setHasShowPermissionGuide(mContext);
        }
        initView();
    }

    private void initView() {
        actionBtn = findViewById(R.id.tv_start_applock_action);
        mSkipTv = findViewById(R.id.tv_skip);
        // The listener reads callBack at click time, so the owner may set it after show(). With no
        // callback set, the button does nothing.
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null){
                    callBack.optimizePermission();
                }
            }
        });

        mSkipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mFloatingImg = findViewById(R.id.floating_state_img);
        mAccessImg = findViewById(R.id.access_state_img);
        mCloseImg = findViewById(R.id.permission_close_img);
        desTv = (TextView) findViewById(R.id.guide_des_tv);
        mTitleTv = (TextView) findViewById(R.id.guide_function_tv);

        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dots are set here from the current state. They are not refreshed by themselves while
        // the dialog stays open.
        updateState();
    }

    /**
     * Rereads both permissions on each call. mFloatingImg and mAccessImg stay null until onCreate
     * has run.
     */
    public void updateState(){
        if (SystemUtils.isOverlayOn(mContext)){
            mFloatingImg.setImageResource(R.drawable.dot_permission_granted);
        }else {
            mFloatingImg.setImageResource(R.drawable.dot_permission_not_granted);
        }

        if (SystemUtils.isAccessibilitySettingsOn(mContext)){
            mAccessImg.setImageResource(R.drawable.dot_permission_granted);
        }else {
            mAccessImg.setImageResource(R.drawable.dot_permission_not_granted);
        }
    }

    /**
     * Anchors the window to the bottom of the screen and sizes it to the screen width, with height
     * fitted to the content.
     */
    private void initStyle() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = CleanToolUtils.getPhoneScreenWidth(mContext);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setAttributes(params);
    }

    public void setCallBack(PermissionDialogCallBack callBack){
        this.callBack = callBack;
    }
}
