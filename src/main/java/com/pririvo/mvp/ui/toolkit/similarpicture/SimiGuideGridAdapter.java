/*
 * A grid adapter over a list of similar pictures. It shows each picture's thumbnail through Glide
 * and shows a label only on entries marked best; the row's check box is always hidden. Rows are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pririvo.R;
import com.cloud.cleanjunksdk.similar.PicInfo;

import java.util.ArrayList;
import java.util.List;

public class SimiGuideGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The empty initializer is replaced in the constructor, so the list passed in is the one
     * counted and read.
     */
    private List<PicInfo> picInfos = new ArrayList<>();

    public SimiGuideGridAdapter(Context context, List<PicInfo> infos) {
        this.picInfos = infos;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return picInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return picInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    public class ViewHolder {
        ImageView imageView;
        TextView mHdTv;
        CheckBox checkBox;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are inflated and their holder is built only for a fresh row; recycled rows reuse
        // the holder already in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simi_photos, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv);
            holder.mHdTv = (TextView) convertView.findViewById(R.id.tv_item_hd);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        }
        // The holder is read from the tag on both paths, new and recycled.
        holder = (ViewHolder) convertView.getTag();
        holder.checkBox.setVisibility(View.GONE);

        PicInfo picInfo = picInfos.get(position);
        // A null entry skips all binding, so a recycled row keeps the previous picture and label.
        if (picInfo != null) {
            // The same default image is used while loading and on failure, and the picture is
            // center-cropped to fill the cell.
            Glide.with(mContext).load(picInfo.getPath())
                    .apply(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.mipmap.ic_simi_default)
                            .error(R.mipmap.ic_simi_default))
                    .into(holder.imageView);
            // The label is set in both branches so a recycled row does not keep a stale "best"
            // marker.
            if(picInfo.isBest()){
                holder.mHdTv.setVisibility(View.VISIBLE);
            }else{
                holder.mHdTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
