/*
 * Binds each BigFileModel to an item_bigfile row in a BaseQuickAdapter list, showing the file
 * name, its size formatted by SizeFormatter and an icon chosen from the file type code.
 * showImgByType maps the BigFileConstants codes to drawables, and unknown codes fall back to the
 * generic icon. The activity builds the adapter in showData and replaces its data through
 * setNewData.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.cloud.cleanjunksdk.bigfile.BigFile;

import java.util.List;

public class BigFileAdapter extends BaseQuickAdapter<BigFileModel, BaseViewHolder>{

    public BigFileAdapter(int layoutResId, List<BigFileModel> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, BigFileModel model) {
        BigFile item = model.getBigFile();
        // Models without a BigFile are left unbound.
        if(item == null){
            return;
        }
        helper.setText(R.id.file_name_tv,item.getName());
        SizeFormatter.UnitSize unitSize = SizeFormatter.format(item.getSize());
        // The number and the unit are joined with no separator between them.
        helper.setText(R.id.file_size_tv,unitSize.size+unitSize.unit);
        int type = item.getType();
        showImgByType(type, (ImageView) helper.getView(R.id.img_big_file));

    }

    /**
     * FILE_TYPE_DOCUMENT, FILE_TYPE_ALL and any other unlisted code take the default branch, so
     * they share the generic icon with FILE_TYPE_OTHER.
     */
    private void showImgByType(int type, ImageView imageview) {
        switch (type) {
            case BigFileConstants.FILE_TYPE_APK:
                imageview.setImageResource(R.mipmap.ic_file_apk);
                break;
            case BigFileConstants.FILE_TYPE_ZIP:
                imageview.setImageResource(R.mipmap.ic_file_zip);
                break;
            case BigFileConstants.FILE_TYPE_PDF:
                imageview.setImageResource(R.mipmap.ic_file_pdf);
                break;
            case BigFileConstants.FILE_TYPE_PSD:
                imageview.setImageResource(R.mipmap.ic_file_psd);
                break;
            case BigFileConstants.FILE_TYPE_WORD:
                imageview.setImageResource(R.mipmap.ic_file_word);
                break;
            case BigFileConstants.FILE_TYPE_VIDEO:
                imageview.setImageResource(R.mipmap.ic_file_video);
                break;
            case BigFileConstants.FILE_TYPE_MUSIC:
                imageview.setImageResource(R.mipmap.ic_file_music);
                break;
            case BigFileConstants.FILE_TYPE_IMAGE:
                imageview.setImageResource(R.mipmap.ic_file_img);
                break;
            case BigFileConstants.FILE_TYPE_OTHER:
                imageview.setImageResource(R.mipmap.ic_file_other);
                break;
            default:
                imageview.setImageResource(R.mipmap.ic_file_other);
                break;
        }
    }
}
