/*
 * Drives the similar-picture screen. It checks for or requests storage permission, initialises
 * CleanSDK, runs a similar-picture scan and hands the resulting groups to the view. Scan callbacks
 * add each emitted group to picSimilarInfos and add its already-selected pictures to mTotalSize
 * and mSelectedCount. onSwitchChanged later recomputes both totals from scratch, and the confirm
 * dialog reads mTotalSize when it passes the chosen paths to the view. mClean is set only after
 * initialisation succeeds, so stopScan does nothing before then.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.app.Activity;
import android.text.TextUtils;

import arch.talent.permissions.PermissionCallbacks;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.mvp.ui.toolkit.dialog.ConfimDialog;
import com.pririvo.permission.StoragePermission;
import com.cloud.cleanjunksdk.similar.PicInfo;
import com.cloud.cleanjunksdk.similar.PicSimilarInfo;
import com.cloud.cleanjunksdk.task.CheckSdkCallback;
import com.cloud.cleanjunksdk.task.Clean;
import com.cloud.cleanjunksdk.task.CleanSDK;
import com.cloud.cleanjunksdk.task.SimilarScanCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SimiPicturePresenter implements SimiPictureContract.Presenter ,Runnable {

    private SimiPictureContract.View mView;
    private Activity mContext;
    private Clean mClean;
    /**
     * Holds groups in the order the scan emits them. When the scan ends, the list is reversed in
     * place and this same list is handed to the view.
     */
    private List<PicSimilarInfo> picSimilarInfos = new ArrayList<PicSimilarInfo>();
    private String from;
    /**
     * Running size total and count of selected pictures. Scan callbacks add to them, and
     * onSwitchChanged resets and recomputes them.
     */
    private long mTotalSize,mSelectedCount;

    public SimiPicturePresenter(Activity context, SimiPictureContract.View view,String from) {
        this.mContext = context;
        this.mView = view;
        this.from = from;
    }

    @Override
    public void start(boolean autoRequest) {
        // When permission is already held, run is called directly on the calling thread, not
        // posted, even though the class is a Runnable.
        if (StoragePermission.hasStoragePermission(mContext)) {
            run();
        } else if (autoRequest) {
            StoragePermission.requestPermission(mContext, R.string.storage_permission_tip_des, null, new PermissionCallbacks() {
                @Override
                public void onPermissionGranted(int requestCode, List<String> permissions, boolean isAllGranted) {
                    run();
                    TrackEvent.sendNewEvent(mContext, "fileaccess_popup", "access", String.valueOf(true));
                }

                @Override
                public void onFinishPermissionRequest(int requestCode) {
                    // Clears the permission prompt state once the request ends, whatever the
                    // result. Any request code other than 1 also closes the activity.
                    mView.updatePermissionShowState(false);
                    if (requestCode != 1) {
                        mContext.finish();
                    }
                }

                @Override
                public void onPermissionDenied(int requestCode, List<String> permissions, List<String> permanentlyDeniedList) {
                    TrackEvent.sendNewEvent(mContext, "fileaccess_popup", "access", String.valueOf(false));
                }
            });
            mView.updatePermissionShowState(true);
        } else {
            // Without permission and without leave to ask for it, the screen closes.
            mContext.finish();
        }
    }

    @Override
    public void stopScan() {
        // mClean stays null until SDK init succeeds, so stopping before then has no effect.
        if (mClean != null) {
            mClean.cancel();
            mClean.cancelSimilarScan();
            mClean.cancelBigFileScan();
            mClean.cancelCacheForOneScan();
        }
    }

    @Override
    public void showConfimDialog(final List<PicInfo> picInfos) {
        if (picInfos == null || picInfos.size() == 0) {
            return;
        }
        TrackEvent.sendSensitivityEvent(mContext, "duplicate_photos_clean_click", "from", from);
        // count is the size of the whole list passed in, not just its selected entries. With 1 the
        // text is "1 " plus the singular unit, with 3 it is "3 " plus the plural unit, and that
        // text fills the placeholder in the confirm title.
        int count = picInfos.size();
        String unit = " ";
        if (count == 1) {
            unit += mContext.getString(R.string.photo_unit);
        } else {
            unit += mContext.getString(R.string.photos_units);
        }

        String content =  String.format(mContext.getString(R.string.photos_delete_confim_title),count + unit);
        ConfimDialog confimDialog = new ConfimDialog(mContext, content, "delete");
        confimDialog.setOnConfimCallBack(new ConfimDialog.OnConfimCallBack() {
            @Override
            public void onConfim() {
                // Paths are read only when the user confirms. The size passed on is the
                // presenter's running selection total, not a sum over this list.
                Set<String> selectPathList = getSelectedPaths(picInfos);
                mView.startClean(selectPathList,mTotalSize);
            }
        });
        confimDialog.show();
    }

    @Override
    public Set<String> getSelectedPaths(List<PicInfo> picInfos) {
        // A null or empty list yields null, not an empty set. A non-empty list with nothing
        // selected yields an empty set. Pictures with an empty path are left out, and duplicate
        // paths collapse into one entry in the set.
        if (picInfos != null && picInfos.size() > 0) {
            Set<String> result = new HashSet<String>();
            for (PicInfo picInfo : picInfos) {
                if (picInfo.isSelected() && !TextUtils.isEmpty(picInfo.getPath())) {
                    result.add(picInfo.getPath());
                }
            }
            return result;
        }
        return null;
    }

    @Override
    public void onSwitchChanged(boolean switchOpen, List<PicSimilarInfo> list) {
        if (list != null && list.size() > 0) {
            // Both totals restart from zero here, which drops what the scan added up. A null or
            // empty list skips all of this and sends no callbacks.
            mTotalSize = mSelectedCount = 0;
            for (PicSimilarInfo item : list) {
                List<PicInfo> picInfos = item.getmList();
                if (picInfos != null && picInfos.size() > 0) {
                    for (PicInfo picInfo : picInfos) {
                        // Switching on selects every non-best picture but leaves a best picture's
                        // flag as it was; switching off clears all flags. Example: with sizes 2, 3
                        // and 4, where the first is best and unselected, switching on gives total
                        // 7 and count 2, and switching off gives 0 and 0.
                        if (switchOpen) {
                            if (!picInfo.isBest()) {
                                picInfo.setSelected(true);
                            }
                        } else {
                            picInfo.setSelected(false);
                        }
                        if (picInfo.isSelected()) {
                            mTotalSize += picInfo.getSize();
                            mSelectedCount++;
                        }
                    }
                }
            }
            mView.onDataChanged();
            mView.onTotalSizeChanged(mTotalSize,mSelectedCount);
        }
    }

    private void startScanSimiPicture() {
        mClean.setSimilarScanCallBack(new SimilarScanCallBack() {
            @Override
            public void onSmilarEmitOne(PicSimilarInfo similarInfo) {
                // Only pictures that already arrive marked selected count toward the totals. The
                // view is not told anything until the scan finishes.
                if (similarInfo != null) {
                    picSimilarInfos.add(similarInfo);
                    List<PicInfo> picInfos = similarInfo.getmList();
                    if (picInfos != null && picInfos.size() > 0) {
                        for (PicInfo picInfo : picInfos) {
                            if (picInfo.isSelected()) {
                                mSelectedCount++;
                                mTotalSize += picInfo.getSize();
                                SizeFormatter.UnitSize unitSize = SizeFormatter.format(mTotalSize);
                                String result = unitSize.size;
                                String unit = unitSize.unit;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSmilarScanFinish() {
                if (mView != null) {
                    // Reversing the list in place puts the last emitted group first in what the
                    // view shows.
                    Collections.reverse(picSimilarInfos);
                    mView.onDataLoaded(picSimilarInfos);
                    mView.onTotalSizeChanged(mTotalSize, mSelectedCount);
                    SizeFormatter.format(mTotalSize);
                }
            }


            @Override
            public void onSmilarleError(int i) {
                // An error ends the scan the same way as a normal finish, so the view still gets
                // whatever groups arrived before the error.
                onSmilarScanFinish();
            }
        });
        mClean.startSimilarScan();
    }

    @Override
    public void run() {
        // CleanSDK.init reports back through this callback. On success, mClean is stored for
        // stopScan and the scan starts.
        CleanSDK.init(CleanApplication.getContext(), new CheckSdkCallback() {
            @Override
            public void onSuccess(Clean clean) {
                mClean = clean;
                // If the Clean is null, no scan starts and mClean stays null. Init errors deliver
                // empty results to the view.
                if (mClean == null) return;
                mClean.timeout(3 * 6000);
                startScanSimiPicture();
            }

            @Override
            public void onError(String s) {
                if (mView != null) {
                    mView.onDataLoaded(picSimilarInfos);
                    mView.onTotalSizeChanged(mTotalSize, mSelectedCount);
                }
            }
        });
    }
}
