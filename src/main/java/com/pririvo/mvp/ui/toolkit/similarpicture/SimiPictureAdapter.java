/*
 * Shows similar-picture groups as a list of cards. Each card holds a three-column grid of that
 * group's pictures. convert hands each group's PicInfo list to a new GridAdapter, which loads
 * thumbnails with Glide, shows a badge on a group's best picture and binds a check box to each
 * picture's selected flag. Check box changes are written straight into the PicInfo objects of the
 * groups, so anyone holding those groups sees the new flags. Each change is then passed to the one
 * listener set on the outer adapter.
 */
package com.pririvo.mvp.ui.toolkit.similarpicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.pririvo.R;
import com.pririvo.mvp.ui.view.WrapGridView;
import com.cloud.cleanjunksdk.similar.PicInfo;
import com.cloud.cleanjunksdk.similar.PicSimilarInfo;

import java.util.ArrayList;
import java.util.List;

public class SimiPictureAdapter extends BaseQuickAdapter<PicSimilarInfo,BaseViewHolder> {
    /**
     * Used by every GridAdapter to inflate grid cells and to start Glide loads.
     */
    private Context mContext;
    private List<PicSimilarInfo> mList;

    public SimiPictureAdapter(Context context, List<PicSimilarInfo> list) {
        super(R.layout.item_simi_card,list);
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Called each time a card is bound. A new GridAdapter is built every time, so a recycled card
     * view always shows the group it is bound to now, not its previous one.
     */
    @Override protected void convert(BaseViewHolder helper, PicSimilarInfo item) {
        WrapGridView view = (WrapGridView) helper.getView(R.id.simi_item_cardview);
        view.setNumColumns(3);
        view.setAdapter(new GridAdapter(item.getmList()));
    }

    /**
     * Keeps a grid cell's child views in the cell's tag, so a recycled cell skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView imageView;
        TextView mHdTv;
        CheckBox checkBox;
    }

    public class GridAdapter extends BaseAdapter {
        private List<PicInfo> picInfos = new ArrayList<>();

        public GridAdapter(List<PicInfo> picInfos) {
            this.picInfos = picInfos;
        }

        @Override public int getCount() {
            return picInfos.size();
        }

        @Override public Object getItem(int position) {
            return picInfos.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simi_photos, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_iv);
                holder.mHdTv = (TextView) convertView.findViewById(R.id.tv_item_hd);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_cb);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PicInfo picInfo = picInfos.get(position);
            if (picInfo != null) {
                Glide.with(mContext).load(picInfo.getPath()).into(holder.imageView);
                if (picInfo.isBest()) {
                    holder.mHdTv.setVisibility(View.VISIBLE);
                } else {
                    holder.mHdTv.setVisibility(View.GONE);
                }
                // The old listener must be removed first. A recycled cell still carries the
                // listener for its previous PicInfo, and setChecked would fire it and change that
                // other picture's flag.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(picInfo.isSelected());
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The flag is written before the listener is told, so the listener already
                        // sees the updated PicInfo. The listener field is read at click time, so a
                        // listener set after binding still gets the event.
                        picInfo.setSelected(isChecked);
                        if (onItemCheckChangedListener != null) {
                            onItemCheckChangedListener.onCheckedChanged(isChecked, picInfo);
                        }
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * One listener shared by every grid. While it is null, check changes only update the PicInfo
     * flags.
     */
    private OnItemCheckChangedListener onItemCheckChangedListener;

    public void setOnItemCheckChangedListener(OnItemCheckChangedListener onItemCheckChangedListener) {
        this.onItemCheckChangedListener = onItemCheckChangedListener;
    }

    public interface OnItemCheckChangedListener {
        void onCheckedChanged(boolean isChecked, PicInfo picInfo);
    }
}
