package com.pririvo.mvp.ui.toolkit.bigfile;

import com.pririvo.mvp.model.BigFileModel;
import com.cloud.cleanjunksdk.bigfile.BigFile;

import java.util.List;
import java.util.Set;

public class BigFileContract {

  interface View {

    /**
     * 初始化失败
     */
    void initFailed();

    /**
     * 扫描完毕
     */
    void scanfinish();

    /**
     * 扫描完毕返回数据
     */
    void onBigFilesScanFinished(List<BigFileModel> bigfiles);

    /**
     * 得到每一个文件 更新ui
     */
    void onBigFileEmitOne(BigFile bigFile);

    /**
     * When isReset is true, the current selection is cleared. searchTxt replaces the type label
     * only when it is non-empty.
     */
    void onBigFileDataChanged(boolean isReset,String searchTxt, List<BigFileModel> bigfileLists);
    /**
     * 开始清理
     */
    void startClean(Set<String> paths);

    /**
     * 权限是不是正在申请
     */
    void updatePermissionShowState(boolean permissionDialogShowing);
  }

  interface Presenter {
    /**
     * Pass false when a permission dialog is already showing, so it is not shown twice.
     */
    void start(boolean showPermissionDialog);
    void stopScan();
    void showConfimDialog(List<BigFileModel> selectedBigFiles);
    void showFileType();
    void sort();
  }
}
