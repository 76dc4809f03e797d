/*
 * A settings row that inflates its child layout into itself, copies XML attributes into fields and
 * then mirrors those fields onto the children. The content setters each store one value and call
 * setDatas, which re-applies the whole set: background, icon and divider inset, texts, switch and
 * right image. Clicks are routed to the inner click layout. setItemEnabled dims the row and makes
 * onInterceptTouchEvent swallow touches meant for children. Switch listeners attach only if the
 * switch is shown at the moment of the call.
 */
package com.pririvo.mvp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.pririvo.R;
import com.pririvo.app.utils.Utilities;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 客製化圖文并茂的帶Switch的長型Item
 */

public class SettingsItemView extends LinearLayout {


    private String category;
    /**
     * Values come from the siv_bg_color attribute or setItemBg; setDatas maps 1 and 2 to the white
     * and gray backgrounds, and any other value, including 0, to the plain one.
     */
    public static final int ITEM_BG_NONE = 0;
    public static final int ITEM_BG_WHITE = ITEM_BG_NONE + 1;
    public static final int ITEM_BG_GRAY = ITEM_BG_NONE + 2;


    private CharSequence title, desc, rightDesc;
    private int bgColorIndex, rightDescColor;
    private int titleColor, iconTintColor;
    private boolean showSwitch, showBottomLine, showRightImg;
    private Context context;

    private TextView categoryText, titleText, rightDescText, descText;
    private Drawable iconDrawable, rightImgDrawable;
    private AppCompatImageView iconImg;
    private SwitchButton mRightSwitch;
    /**
     * Cleared by setItemEnabled(false); while it is false, onInterceptTouchEvent claims every
     * touch before the children see it.
     */
    private boolean mRightSwitchEnabled = true;
    private View bottomDivider;
    private LinearLayout clickLayout;
    private ImageView mRightImg;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflation must come first so the child views exist. Attributes must be read before
     * initViews, because initViews ends in setDatas, which reads those fields.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        inflate(context, R.layout.view_settings_item, this);
        initAttrs(attrs);
        initViews();
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsItemView);

        category = a.getString(R.styleable.SettingsItemView_siv_category);
        title = a.getString(R.styleable.SettingsItemView_siv_title);
        desc = a.getString(R.styleable.SettingsItemView_siv_desc);
        iconDrawable = a.getDrawable(R.styleable.SettingsItemView_siv_icon_src);
        int defColor = 0;
        // A tint of 0 means "no tint": setDatas applies a color filter only for a non-zero value,
        // so a fully transparent colour cannot be used as a tint.
        iconTintColor = a.getColor(R.styleable.SettingsItemView_siv_icon_tint, defColor);
        titleColor = a.getColor(R.styleable.SettingsItemView_siv_title_color, getResources().getColor(R.color.black_80));
        rightDescColor = a.getColor(R.styleable.SettingsItemView_siv_right_desc_color, getResources().getColor(R.color.black_60));
        showSwitch = a.getBoolean(R.styleable.SettingsItemView_siv_show_right_switch, false);
        // Falls back to ITEM_BG_WHITE (1) when the attribute is absent.
        bgColorIndex = a.getInt(R.styleable.SettingsItemView_siv_bg_color, ITEM_BG_WHITE);
        showBottomLine = a.getBoolean(R.styleable.SettingsItemView_siv_show_bottom_line, true);
        showRightImg = a.getBoolean(R.styleable.SettingsItemView_siv_show_right_img, false);
        rightImgDrawable = a.getDrawable(R.styleable.SettingsItemView_siv_right_img_drawable);

        // The TypedArray has to be recycled after the last read; every value has already been
        // copied into fields.
        a.recycle();
    }

    public void setItemBg(int bgColor) {
        this.bgColorIndex = bgColor;
        setDatas();
    }

    public void setIconDrawable(Drawable drawable) {
        this.iconDrawable = drawable;
        setDatas();
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
        setDatas();
    }

    public void setCategoryText(String text) {
        this.category = text;
        setDatas();
    }

    public void setDescText(CharSequence text) {
        this.desc = text;
        setDatas();
    }

    public void setTitleText(CharSequence text) {
        this.title = text;
        setDatas();
    }

    public void setRightDescText(CharSequence text) {
        this.rightDesc = text;
        setDatas();
    }

    public void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
        setDatas();
    }

    public void setRightImg(Drawable rightImg) {
        this.rightImgDrawable = rightImg;
        setDatas();
    }

    public void setShowRightImg(boolean showRightImg) {
        this.showRightImg = showRightImg;
        setDatas();
    }

    /**
     * Also makes the switch non-clickable as a side effect, then sets the state without animation.
     */
    public void checkSwitch(boolean check) {
        mRightSwitch.setClickable(false);
        checkSwitch(check, false);
    }

    public void checkSwitch(boolean check, boolean anim) {
        // setChecked animates the thumb to the new state; setCheckedImmediately jumps straight to
        // it.
        if (anim) mRightSwitch.setChecked(check);
        else mRightSwitch.setCheckedImmediately(check);
    }

    public boolean isSwitchChecked() {
        return mRightSwitch.isChecked();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        // Ignored when the listener is null or the switch is hidden at this moment, so call
        // setShowSwitch(true) or set siv_show_right_switch first. A later setShowSwitch does not
        // attach a listener that was skipped here.
        if (onCheckedChangeListener != null && showSwitch)
            mRightSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void setSwitchButtonOnClickListener(OnClickListener onClickListener) {
        if (onClickListener != null && showSwitch) {
            mRightSwitch.setOnClickListener(onClickListener);
        }
    }


    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        categoryText = this.findViewById(R.id.text_setting_item_category);
        iconImg = this.findViewById(R.id.img_setting_item);
        clickLayout = this.findViewById(R.id.ll_setting_item_click);
        titleText = findViewById(R.id.text_setting_item_title);
        descText = findViewById(R.id.text_setting_item_desc);
        rightDescText = findViewById(R.id.text_setting_item_right_desc);
        mRightSwitch = findViewById(R.id.switch_setting_item_right);
        mRightImg = findViewById(R.id.img_settings_item_right);
        bottomDivider = findViewById(R.id.setting_item_bottom_divider);


        // Divider visibility is set here and in showBottomLine only; setDatas changes the
        // divider's left margin but not whether it shows.
        bottomDivider.setVisibility(showBottomLine ? VISIBLE : GONE);
        setDatas();
    }

    /**
     * Updates the divider directly, without a full setDatas pass.
     */
    public void showBottomLine(boolean isShow) {
        this.showBottomLine = isShow;
        bottomDivider.setVisibility(isShow ? VISIBLE : GONE);
    }

    protected View getClickContent() {
        return clickLayout;
    }

    /**
     * Runs after every content setter, so it must cope with each field being null or false. Empty
     * texts and a null icon hide their views instead of leaving blanks.
     */
    private void setDatas() {
        switch (bgColorIndex) {
            case ITEM_BG_WHITE:
                clickLayout.setBackgroundResource(R.drawable.setting_item_bg_white);
                break;
            case ITEM_BG_GRAY:
                clickLayout.setBackgroundResource(R.drawable.setting_item_bg_gray);
                break;
            case ITEM_BG_NONE:
            default:
                clickLayout.setBackgroundResource(R.drawable.setting_item_bg_none);
        }
        // Without an icon the divider starts at the left edge. With one, it gets a left margin
        // computed by Utilities.pxFromDp from 66 and the display metrics.
        if (iconDrawable == null) {
            iconImg.setVisibility(GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomDivider
                    .getLayoutParams();
            params.leftMargin = 0;
            bottomDivider.setLayoutParams(params);
        } else {
            iconImg.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomDivider
                    .getLayoutParams();
            params.leftMargin = Utilities.pxFromDp(66,
                    getResources().getDisplayMetrics());
            bottomDivider.setLayoutParams(params);
            iconImg.setImageDrawable(iconDrawable);
            if (iconTintColor != 0) iconImg.setColorFilter(iconTintColor);
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the category
        // line.
        if (TextUtils.isEmpty(category)) {
            categoryText.setVisibility(GONE);
        } else {
            categoryText.setVisibility(VISIBLE);
            categoryText.setText(category);
        }
        if (TextUtils.isEmpty(desc)) {
            descText.setVisibility(GONE);
        } else {
            descText.setVisibility(VISIBLE);
            descText.setText(desc);
        }
        if (TextUtils.isEmpty(rightDesc)) {
            rightDescText.setVisibility(GONE);
        } else {
            rightDescText.setVisibility(VISIBLE);
            rightDescText.setText(rightDesc);
        }
        if (showSwitch) {
            mRightSwitch.setVisibility(VISIBLE);
        } else {
            mRightSwitch.setVisibility(GONE);
        }
        // The drawable is set even while hidden, so a later setShowRightImg(true) reveals
        // whichever drawable was set last.
        mRightImg.setImageDrawable(rightImgDrawable);
        if (showRightImg) {
            mRightImg.setVisibility(VISIBLE);
        } else {
            mRightImg.setVisibility(GONE);
        }
        titleText.setTextColor(titleColor);
        // The title view is never hidden; a null title shows as an empty string.
        titleText.setText(title == null ? "" : title);
        rightDescText.setTextColor(rightDescColor);
    }

    public CharSequence getTitle() {
        return title;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener goes to the inner click layout, not to this view, so this view's own click
        // handling stays unset.
        clickLayout.setOnClickListener(l);
    }

    /**
     * Dims the row to half opacity when disabled and records the flag that onInterceptTouchEvent
     * reads. The switch is made non-clickable whether the row is being enabled or disabled.
     */
    public void setItemEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mRightSwitchEnabled = enabled;
        if (enabled) {
            setAlpha(1);
        } else {
            setAlpha(0.5f);
        }
        mRightSwitch.setClickable(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while disabled sends the gesture to this view's own onTouchEvent, so
        // neither the click layout nor the switch reacts.
        if (mRightSwitchEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }
}
