/*
 * Runs the big-file scan screen. start checks storage permission and may ask for it or close the
 * activity, and run initialises CleanSDK and starts a big-file scan. Each emitted file is wrapped
 * in a BigFileModel and appended to mBigFiles while the view is told about it. When the scan
 * finishes, the list is sorted and copied into mTypeSelectedBigFileS, which the type and sort
 * bottom sheets later rebuild or reorder. The view only ever receives copies of that subset.
 * Deletion goes through a confirm dialog that hands the selected paths to the view's startClean.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import arch.talent.permissions.PermissionCallbacks;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.toolkit.bean.TypeBean;
import com.pririvo.mvp.ui.toolkit.dialog.ConfimDialog;
import com.pririvo.mvp.ui.toolkit.dialog.CustomBottomSheetDialogFragment;
import com.pririvo.permission.StoragePermission;
import com.cloud.cleanjunksdk.bigfile.BigFile;
import com.cloud.cleanjunksdk.task.BigFileScanCallBack;
import com.cloud.cleanjunksdk.task.CheckSdkCallback;
import com.cloud.cleanjunksdk.task.Clean;
import com.cloud.cleanjunksdk.task.CleanSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Presenter for the big-file screen. It keeps every scanned file in mBigFiles and the subset shown
 * for the current type in mTypeSelectedBigFileS, and hands the view a copy of that subset.
 */
public class BigFilePresenter implements BigFileContract.Presenter, Runnable {
  /**
   * Every file the scan emitted, in arrival order until the scan finishes; type filtering reads
   * from here, so it must keep all results.
   */
  private List<BigFileModel> mBigFiles = new ArrayList<>();
  /**
   * SDK handle set in run's onSuccess and cleared by stopScan; startScanLargeFile needs it
   * non-null.
   */
  private Clean mClean;
  private Context mApplicationContext;
  /**
   * Weak references, so get() can return null once the view or activity has been collected.
   */
  private WeakReference<BigFileContract.View> contractViewReference;
  private WeakReference<AppCompatActivity> weakReference;
  /**
   * Comparator mode for the current subset; it stays 0 until the user picks from the sort sheet.
   */
  private int currentSortType;
  private List<TypeBean> sortBeans = new ArrayList<>();
  /**
   * Label for the active type filter, sent to the view with every data change; it starts as the
   * "all" label.
   */
  private String currentTypeText;
  /**
   * Filled on the first showFileType call and reused afterwards, so the sheet's selection state
   * persists.
   */
  private List<TypeBean> mTypeBeans = new ArrayList<>();
  //当前选中类型的媒体文件
  private List<BigFileModel> mTypeSelectedBigFileS = new ArrayList<>();
  //大文件类型来源
  private String from;

  public BigFilePresenter( AppCompatActivity activity,
      BigFileContract.View contractView, String from) {
    weakReference = new WeakReference<>(activity);
    this.contractViewReference = new WeakReference<>(contractView);
    mApplicationContext = activity.getApplicationContext();
    currentTypeText = activity.getString(R.string.big_file_type_all);
    this.from = from;
  }

  /**
   * With permission, the scan starts at once. Without it, the request is made only if the caller
   * allows it; otherwise the activity is closed.
   */
  @Override public void start(boolean isRequestPermission) {
    boolean permissionGranted = StoragePermission.hasStoragePermission(mApplicationContext);
    if (permissionGranted) {
      run();
    } else if (isRequestPermission) {
      StoragePermission.requestPermission(mApplicationContext, R.string.storage_permission_tip_des,
          null, new PermissionCallbacks() {
            @Override
            public void onFinishPermissionRequest( int requestCode) {
              if (contractViewReference.get() != null) {
                contractViewReference.get().updatePermissionShowState(false);
              }
              // Any request code other than 1 also ends the view's scanning state through
              // scanfinish.
              if (requestCode != 1) {
                if (contractViewReference.get() != null) {
                  contractViewReference.get().scanfinish();
                }
              }
            }

            @Override
            public void onPermissionDenied( int requestCode,
                List<String> deniedList,  List<String> deniedForeverList) {
              TrackEvent.sendNewEvent(mApplicationContext,
                  "fileaccess_popup",
                  "access",
                  String.valueOf(false));
            }

            @Override public void onPermissionGranted( int requestCode,
                 List<String> grantList, boolean isAllGranted) {
              // A granted request starts the same scan path as an already-granted permission.
              BigFilePresenter.this.run();
              TrackEvent.sendNewEvent(mApplicationContext,
                  "fileaccess_popup",
                  "access",
                  String.valueOf(true));
            }
          });
      // Marks the permission prompt as showing; onFinishPermissionRequest resets it to false.
      contractViewReference.get().updatePermissionShowState(true);
    } else {
      weakReference.get().finish();
    }
  }

  @Override public void showConfimDialog( List<BigFileModel> deleteBigFileS) {
    // The click is tracked before the empty check, so a tap with nothing to delete is still
    // counted.
    if (!TextUtils.isEmpty(from)) {
      TrackEvent.sendSensitivityEvent(mApplicationContext,
          "big_file_clean_click",
          "from",
          from);
    }

    if (deleteBigFileS == null || deleteBigFileS.size() == 0) {
      return;
    }
    int size = deleteBigFileS.size();
    // The unit is singular for one file; for example, 3 files give "3 " followed by the plural
    // unit inside the title format.
    String unit = size <= 1 ? mApplicationContext.getString(R.string.file_unit)
        : mApplicationContext.getString(R.string.files_unit);
    ConfimDialog confimDialog = new ConfimDialog(weakReference.get(), String.format(
        mApplicationContext.getString(R.string.photos_delete_confim_title), size + " " + unit), "delete");
    confimDialog.setOnConfimCallBack(
        () -> contractViewReference.get().startClean(getSelectedPaths(deleteBigFileS)));
    confimDialog.show();
  }

   /**
    * Returns null for a null or empty list; otherwise it returns the non-empty paths of selected
    * models that have a BigFile. The set drops duplicate paths and is empty when nothing is
    * selected.
    */
   public Set<String> getSelectedPaths(
      List<BigFileModel> deleteBigFileS) {
    if (deleteBigFileS != null && deleteBigFileS.size() > 0) {
      Set<String> paths = new HashSet<>();
      for (BigFileModel model :deleteBigFileS) {
        BigFile bigFile = model.getBigFile();
        if (bigFile != null && model.isSelected()) {
          if (!TextUtils.isEmpty(bigFile.getPath())) {
            paths.add(bigFile.getPath());
          }
        }
      }
      return paths;
    }
    return null;
  }

  @Override public void showFileType() {
    if (mTypeBeans == null || mTypeBeans.size() == 0) {
      initTypeBeans();
    }
    CustomBottomSheetDialogFragment fragment = new CustomBottomSheetDialogFragment();
    fragment.setOnDialogInfoListener(
        new CustomBottomSheetDialogFragment.OnDialogInfoListener() {
          @Override public void onDismiss() {
          }

          // Clears every file's selection and rebuilds the subset from all scan results for the
          // chosen type, then sorts it with the current sort mode.
          @Override public void onTypeChanged( int type) {
            mTypeSelectedBigFileS.clear();
            setTypeText(type);
            for (BigFileModel bigFileModel :mBigFiles) {
              bigFileModel.setSelected(false);
              // getBigFile() is non-null here because models are only created from non-null
              // BigFiles in onBigFileEmitOne.
              int bigFileType = bigFileModel.getBigFile().getType();
              boolean isType = false;
              // Type 10 keeps every file, 3, 1 and 2 match the same SDK type, 9 collects SDK types
              // 4, 5 and 6, and 0 collects 0, 7 and 8. Any other value matches no file and leaves
              // the subset empty.
              if (type == 10) {
                isType = true;
              } else if (type == 3) {
                if (bigFileType == 3) {
                  isType = true;
                }
              } else if (type == 1) {
                if (bigFileType == 1) {
                  isType = true;
                }
              } else if (type == 2) {
                if (bigFileType == 2) {
                  isType = true;
                }
              } else if (type == 9) {
                if (bigFileType == 6 || bigFileType == 5 || bigFileType == 4) {
                  isType = true;
                }
              } else if (type == 0) {
                if (bigFileType == 0 || bigFileType == 7 || bigFileType == 8) {
                  isType = true;
                }
              }
              if (isType) {
                mTypeSelectedBigFileS.add(bigFileModel);
              }
            }
            Collections.sort(mTypeSelectedBigFileS, new BigFileComparator(currentSortType));
            // A copy is passed, so later clears and sorts of the subset don't change the view's
            // list.
            contractViewReference.get().onBigFileDataChanged(true, currentTypeText,
                new ArrayList<>(mTypeSelectedBigFileS));
          }
        });

    fragment.setData(mTypeBeans);
    fragment.setTitle(mApplicationContext.getString(R.string.big_file_select_types));
    // The sheet is shown only while the activity is still reachable.
    if (weakReference != null && weakReference.get() != null) {
      fragment.show(weakReference.get().getSupportFragmentManager(), "");
    }
  }

  /**
   * Uses the same codes as the type filter, and any unknown code falls back to the "all" label.
   */
  private void setTypeText(int type) {
    if (type == 10) {
      currentTypeText = mApplicationContext.getString(R.string.big_file_type_all);
    } else if (type == 3) {
      currentTypeText = mApplicationContext.getString(R.string.big_file_type_video);
    } else if (type == 1) {
      currentTypeText = mApplicationContext.getString(R.string.big_file_type_image);
    } else if (type == 2) {
      currentTypeText = mApplicationContext.getString(R.string.big_file_type_audio);
    } else if (type == 9) {
      currentTypeText = mApplicationContext.getString(R.string.big_file_type_document);
    } else if (type == 0) {
      currentTypeText = mApplicationContext.getString(R.string.big_file_type_other);
    } else {
      currentTypeText = mApplicationContext.getString(R.string.big_file_type_all);
    }
  }

  /**
   * Cancels every scan kind on the handle and then drops it, so a second call does nothing.
   */
  @Override public void stopScan() {
    if (mClean != null) {
      mClean.cancel();
      mClean.cancelSimilarScan();
      mClean.cancelBigFileScan();
      mClean.cancelCacheForOneScan();
      mClean = null;
    }
  }

  /**
   * Reorders only the current type subset; mBigFiles keeps its own order.
   */
  @Override public void sort() {
    if (sortBeans == null || sortBeans.size() == 0) {
      initSortBeans();
    }
    CustomBottomSheetDialogFragment fragment = new CustomBottomSheetDialogFragment();
    fragment.setOnDialogInfoListener(
        new CustomBottomSheetDialogFragment.OnDialogInfoListener() {
          @Override public void onDismiss() {
          }

          @Override public void onTypeChanged( int type) {
            // The chosen mode is stored so a later type change sorts the new subset the same way.
            currentSortType = type;
            Collections.sort(mTypeSelectedBigFileS, new BigFileComparator(currentSortType));
            contractViewReference.get().onBigFileDataChanged(false, currentTypeText,
                new ArrayList<>(mTypeSelectedBigFileS));
          }
        });
    fragment.setData(sortBeans);
    fragment.setTitle(mApplicationContext.getString(R.string.big_file_sort_by));
    if (weakReference != null && weakReference.get() != null) {
      fragment.show(weakReference.get().getSupportFragmentManager(), "");
    }
  }

  /**
   * Sheet order is all, audio, image, video, document, other, and "all" is preselected. The type
   * codes match the branches in showFileType's onTypeChanged.
   */
  private void initTypeBeans() {
    TypeBean typeBeanAll = new TypeBean();
    typeBeanAll.setName(mApplicationContext.getString(R.string.big_file_type_all));
    typeBeanAll.setSelected(true);
    typeBeanAll.setType(10);

    TypeBean typeBeanAudio = new TypeBean();
    typeBeanAudio.setSelected(false);
    typeBeanAudio.setName(mApplicationContext.getString(R.string.big_file_type_audio));
    typeBeanAudio.setType(2);

    TypeBean typeBeanImage = new TypeBean();
    typeBeanImage.setSelected(false);
    typeBeanImage.setName(mApplicationContext.getString(R.string.big_file_type_image));
    typeBeanImage.setType(1);

    TypeBean typeBeanVideo = new TypeBean();
    typeBeanVideo.setSelected(false);
    typeBeanVideo.setName(mApplicationContext.getString(R.string.big_file_type_video));
    typeBeanVideo.setType(3);

    TypeBean typeBeanDoc = new TypeBean();
    typeBeanDoc.setSelected(false);
    typeBeanDoc.setName(mApplicationContext.getString(R.string.big_file_type_document));
    typeBeanDoc.setType(9);

    TypeBean typeBeanOther = new TypeBean();
    typeBeanOther.setSelected(false);
    typeBeanOther.setName(mApplicationContext.getString(R.string.big_file_type_other));
    typeBeanOther.setType(0);

    mTypeBeans.add(typeBeanAll);
    mTypeBeans.add(typeBeanAudio);
    mTypeBeans.add(typeBeanImage);
    mTypeBeans.add(typeBeanVideo);
    mTypeBeans.add(typeBeanDoc);
    mTypeBeans.add(typeBeanOther);
  }

  /**
   * Sort codes run from 1 to 4, and the size-large-first entry (3) is preselected, the same mode
   * used when the scan finishes.
   */
  private void initSortBeans() {
    TypeBean typeBeanA = new TypeBean();
    typeBeanA.setName(mApplicationContext.getString(R.string.big_file_sort_A_to_Z));
    typeBeanA.setSelected(false);
    typeBeanA.setType(1);

    TypeBean typeBeanZ = new TypeBean();
    typeBeanZ.setSelected(false);
    typeBeanZ.setName(mApplicationContext.getString(R.string.big_file_sort_Z_to_A));
    typeBeanZ.setType(2);

    TypeBean typeBeanBig = new TypeBean();
    typeBeanBig.setSelected(true);
    typeBeanBig.setName(mApplicationContext.getString(R.string.big_file_sort_size_large_first));
    typeBeanBig.setType(3);

    TypeBean typeBeanSmall = new TypeBean();
    typeBeanSmall.setSelected(false);
    typeBeanSmall.setName(mApplicationContext.getString(R.string.big_file_sort_size_small_first));
    typeBeanSmall.setType(4);

    sortBeans.add(typeBeanA);
    sortBeans.add(typeBeanZ);
    sortBeans.add(typeBeanBig);
    sortBeans.add(typeBeanSmall);
  }

  /**
   * Called only from run's onSuccess after mClean has been checked for null.
   */
  private void startScanLargeFile() {
    mClean.setBigFileScanCallBack(new BigFileScanCallBack() {
      @Override public void onBigFileEmitOne( BigFile bigFile) {
        if (bigFile != null) {
          BigFileModel bigFileModel = new BigFileModel();
          bigFileModel.setBigFile(bigFile);
          // Results are stored even when the view is gone, so they survive for later filtering.
          mBigFiles.add(bigFileModel);
          if (contractViewReference.get() != null) {
            contractViewReference.get().onBigFileEmitOne(bigFile);
          }
        }
      }

      @Override public void onBigFileScanFinish() {
        // When the view is gone at finish time, nothing is sorted or copied into the subset.
        if (contractViewReference.get() != null) {
          // sort by size, largest first
          Collections.sort(mBigFiles, new BigFileComparator(3));
          mTypeSelectedBigFileS.addAll(mBigFiles);
          contractViewReference.get().onBigFilesScanFinished(new ArrayList<>(mTypeSelectedBigFileS));
        }
      }

      @Override public void onBigFileError( int error) {
        // An error is handled like a finish, so the view receives whatever was collected; the
        // error code is not used.
        onBigFileScanFinish();
      }
    });
    mClean.startBigFileScan();
  }

  @Override public void run() {
    CleanSDK.init(CleanApplication.getContext(), new CheckSdkCallback() {
      @Override public void onSuccess( Clean clean) {
        mClean = clean;
        // With a null handle, no scan starts and the view gets no callback.
        if (mClean == null) {
          return;
        }
        mClean.timeout(18000);

        startScanLargeFile();
      }

      @Override public void onError( String s) {
        if (contractViewReference.get() != null) {
          contractViewReference.get().initFailed();
        }
      }
    });
  }
}
