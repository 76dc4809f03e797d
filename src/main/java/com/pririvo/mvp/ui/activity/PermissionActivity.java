/*
 * Shows the grant state of four permissions: accessibility with overlay, storage, usage access,
 * and notification access. Each has an icon, a granted check mark, and a text button that starts
 * the grant flow. initView sets every row from the current system state and wires the buttons.
 * Results come back either through onActivityResult, keyed by request codes 1001 to 1004, or
 * through the storage PermissionCallbacks, and each updates its own row. The accessibility button
 * also arms checkHandler with delayed messages 1001 and 1002, which onDestroy clears. Page views
 * and the storage outcome are reported through TrackEvent.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import arch.talent.permissions.PermissionCallbacks;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.PermissionCheckHandler;
import com.pririvo.cleaner.StepCheckAccessPermission;
import com.pririvo.cleaner.StepCheckOverlayPermission;
import com.pririvo.cleaner.StepCheckUsagePermission;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.permission.StoragePermission;

import java.util.HashMap;
import java.util.List;
import java.util.UnknownFormatConversionException;

public class PermissionActivity  extends PermissionBaseActivity implements View.OnClickListener {
    private static final String FROM = "from";
    /**
     * Created lazily by updatePermissionHandler; it stays null until the accessibility button is
     * tapped.
     */
    private PermissionCheckHandler checkHandler;

    public static void launch(Context context,String from){
        Intent intent = new Intent(context,PermissionActivity.class);
        intent.putExtra(FROM, from);
        context.startActivity(intent);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // This may be null when the activity is started without launch; the null is still put into
        // the tracking params.
        String from = getIntent().getStringExtra(FROM);

        initView();
        TrackEvent.sendNewEvent(this,  "permission_show");
        HashMap<String, String> params  = new HashMap<>();
        params.put("from",from);
        TrackEvent.sendNewEvent(this,  "permission_pv",params);
    }

    /**
     * For each permission, m*Img is the row icon, m*GrantedImg the check mark shown once granted,
     * and m*GrantTv the tappable grant text.
     */
    private ImageView mAccessGrantedImg;
    private ImageView mStoreageGrantedImg;
    private ImageView mUsageGrantedImg;
    private ImageView mNotifyGrantImg;
    private ImageView mAccessImg;
    private ImageView mStoreageImg;
    private ImageView mUsageImg;
    private ImageView mNotifyImg;

    private TextView mAccessGrantTv;
    private ConstraintLayout mNotificationPermissionLayout;
    private TextView mStoreageGrantTv;
    private TextView mUsageGrantTv;
    private TextView mNotifyGrantTv;
    private TextView mStoragePermDesTv;
    private TextView mAccessTitleTv;


    private void initView() {
        ((TextView)findViewById(R.id.toolbar_title)).setText( R.string.permission_title);
        mNotificationPermissionLayout =findViewById(R.id.notification_permission_layout);
        mStoragePermDesTv=findViewById(R.id.permission_storeage_tip);
        mAccessGrantTv = findViewById(R.id.permission_accessect_tv);
        mStoreageGrantTv = findViewById(R.id.permission_storeage_tv);
        mUsageGrantTv = findViewById(R.id.permission_usage_tv);

        //图标
        mAccessImg = findViewById(R.id.img_permission_access);
        mAccessGrantedImg= findViewById(R.id.permission_access_grant_state);

        mStoreageImg = findViewById(R.id.img_permission_storeage);
        mStoreageGrantedImg= findViewById(R.id.permission_storeage_grant_state);

        mUsageImg = findViewById(R.id.img_permission_usage);
        mUsageGrantedImg= findViewById(R.id.permission_usage_grant_state);

        mNotifyImg = findViewById(R.id.img_permission_notification);
        mNotifyGrantImg= findViewById(R.id.permission_notification_grant_state);

        //标题
        mAccessTitleTv =  findViewById(R.id.permission_acces_title_tv);

        mNotifyGrantTv =  findViewById(R.id.permission_notification_tv);

        // The accessibility title is two string resources joined with no separator.
        String sTvAcc = getString(R.string.clean_permission_accessibility)+getString(R.string.permission_accessibility_etc);
        mAccessTitleTv.setText(sTvAcc);

        //ui变更
        if (  SystemUtils.isAllPermissionGranted(this)) {
            mAccessImg .setImageResource(R.mipmap.ic_permission_access_granted);
            mAccessGrantTv.setVisibility(View.GONE);
            mAccessGrantedImg.setVisibility(View.VISIBLE);
        }

        if (SystemUtils.isUsagePermissionSet(this)) {
            mUsageImg.setImageResource(R.mipmap.ic_permission_usage_granted);
            mUsageGrantTv.setVisibility(View.GONE);
            mUsageGrantedImg.setVisibility(View.VISIBLE);
        }

        if (StoragePermission.hasStoragePermission(this)   ) {
            mStoreageImg.setImageResource(R.mipmap.ic_permission_storeage_granted);
            mStoreageGrantTv.setVisibility(View.GONE);
            mStoreageGrantedImg.setVisibility(View.VISIBLE);
        }

        if (   SystemUtils.isNotificationServiceEnabled(this)) {
            mNotifyImg.setImageResource(R.mipmap.ic_permission_notification_granted);
            mNotifyGrantTv.setVisibility(View.GONE);
            mNotifyGrantImg.setVisibility(View.VISIBLE);
        }



        // Granted rows have their text button set to GONE above, so only ungranted rows can be
        // tapped.
        mAccessGrantTv.setOnClickListener(this);
        mStoreageGrantTv.setOnClickListener(this);
        mUsageGrantTv.setOnClickListener(this);
        mNotifyGrantTv.setOnClickListener(this);

        updateCleanStorage();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.permission_accessect_tv) {
            removeResultListers();

            // Accessibility is requested first, then overlay, through the setNext chain; doAction
            // starts the first step.
            new StepCheckAccessPermission(this)
                    .setNext(new StepCheckOverlayPermission(this))
                    .doAction();

            // Queues the delayed checks for whichever of accessibility and overlay are still off.
            updatePermissionHandler();
        } else if (id == R.id.permission_storeage_tv) {
            checkToGetStorgePermission(this);
        } else if (id == R.id.permission_usage_tv) {
            removeResultListers();
            new StepCheckUsagePermission(this).doAction();
        } else if (id == R.id.permission_notification_tv) {
            grantNotifiyPermission();
        }
    }
    private void grantNotifiyPermission() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1001 and 1002 share one refresh, and the row flips only when every permission is
        // granted; otherwise it is left as it was.
        if (requestCode == 1002 || requestCode == 1001) {
            if(SystemUtils.isAllPermissionGranted(this)){
                mAccessGrantedImg.setVisibility(View.VISIBLE);
                mAccessGrantTv.setVisibility(View.GONE);
                mAccessImg.setImageResource(R.mipmap.ic_permission_access_granted);
            }

        } else if (requestCode == 1003 && SystemUtils.isUsagePermissionSet(this)) {
            mUsageImg.setImageResource(R.mipmap.ic_permission_usage_granted);
            mUsageGrantTv.setVisibility(View.GONE);
            mUsageGrantedImg.setVisibility(View.VISIBLE);
        }
        else if (requestCode == 1004 && SystemUtils.isNotificationServiceEnabled(this)) {
            mNotifyImg.setImageResource(R.mipmap.ic_permission_notification_granted);
            mNotifyGrantTv.setVisibility(View.GONE);
            mNotifyGrantImg.setVisibility(View.VISIBLE);
        }
    }


    private void checkToGetStorgePermission(final Context context) {
        // Nothing is requested when storage access is already held.
        if(!StoragePermission.hasStoragePermission(context)){
            StoragePermission.requestPermission(context,R.string.storage_permission_tip_des, null, new PermissionCallbacks() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> permissions, boolean isAllGranted) {
                    // The grant is tracked, then the storage row switches to its granted state.
                    TrackEvent.sendNewEvent(context, "fileaccess_popup", "access", String.valueOf(true));
                    mStoreageImg.setImageResource(R.mipmap.ic_permission_storeage_granted);
                    mStoreageGrantTv.setVisibility(View.GONE);
                    mStoreageGrantedImg.setVisibility(View.VISIBLE);

                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> denied, List<String> permanentlyDenied) {
                    // A denial is only tracked; the row keeps its grant button.
                    TrackEvent.sendNewEvent(context, "fileaccess_popup", "access", String.valueOf(false));
                }

                @Override
                public void onFinishPermissionRequest(int requestCode) {
                    super.onFinishPermissionRequest(requestCode);
                }
            });
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkHandler != null) {
            // Drops any checks still queued by updatePermissionHandler, so none is handled after
            // the activity is gone.
            checkHandler.removeMessages(1002);
            checkHandler.removeMessages(1001);
        }
    }


    public void updatePermissionHandler() {
        if (checkHandler == null) {
            checkHandler = new PermissionCheckHandler(this);
        }
        // Removing before sending keeps at most one pending message per code when the button is
        // tapped repeatedly.
        checkHandler.removeMessages(1002);
        checkHandler.removeMessages(1001);
        // Each check is queued 200 ms ahead and only for a setting that is still off. For example,
        // with accessibility off and overlay on, only 1002 is queued.
        if (!SystemUtils.isAccessibilitySettingsOn(this)) {
            checkHandler.sendEmptyMessageDelayed(1002, 200);
        }

        if (!SystemUtils.isOverlayOn(this)) {
            checkHandler.sendEmptyMessageDelayed(1001, 200);
        }

    }


    private void updateCleanStorage() {
        // The localized word for clean is wrapped in brackets, so the exact same substring can be
        // found again for highlighting.
        String sbstring = "[" + getString(R.string.clean) + "]";
        String format = getString(R.string.storeage_permission_tip);
         try {
            // If the resource has a bad conversion, the exception is caught, and the tip keeps the
            // text from the layout without the highlight.
            String sTipConvert = String.format(format, new Object[]{sbstring});
            CleanToolUtils.stringInterceptionChangeRed(mStoragePermDesTv,sTipConvert,sbstring,"#0279FF");
        }catch(UnknownFormatConversionException t){}

    }
}
