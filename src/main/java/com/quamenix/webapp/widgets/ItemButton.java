/*
 * A clickable row with an icon, a name in a custom font and a content line, built the same way as
 * Item. Setting the icon, by resource or by bitmap, or either text also makes that view visible.
 * setStyle switches between the shop and person backgrounds; the shop one is the default.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenix.webapp.R;

public class ItemButton extends RelativeLayout {
    /**
     * Style codes for setStyle; any other value leaves the background as it is.
     */
    public static final int ITEM_SHOP = 0;
    public static final int ITEM_PERSON = 1;

    private ImageView imgView;
    private TextView tvName;
    private TextView tvContent;

    /**
     * Delegates to the two-argument constructor, so the icon and text fields are inflated.
     */
    public ItemButton(Context context) {
        this(context, null);
    }

    public ItemButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.item_button, this, true);
        imgView = (ImageView) findViewById(R.id.iv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        // Only the name field gets the custom font; the content line keeps the layout's font.
        tvName.setTypeface(FontCustom.setFont(getContext()));//设置自定义字体
        tvContent = (TextView) findViewById(R.id.tv_content);

        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.item_shop_button_selector);
    }

    /**
     * 设置图标
     */
    public void setImgResource(int resourceID) {
        imgView.setImageResource(resourceID);
        imgView.setVisibility(VISIBLE);
    }

    /**
     * 通过bitmap设置图标
     */
    public void setImgBitmap(Bitmap bm){
        imgView.setImageBitmap(bm);
        imgView.setVisibility(VISIBLE);
    }

    public void setName(String name) {
        tvName.setText(name);
        tvName.setVisibility(VISIBLE);
    }

    public void setContent(String content) {
        tvContent.setText(content);
        tvContent.setVisibility(VISIBLE);
    }

    public void setTextColor(int color) {
        tvName.setTextColor(color);
        tvContent.setTextColor(color);
    }

    public void setTextSize(float size) {
        tvName.setTextSize(size);
        tvContent.setTextSize(size);
    }

    /**
     * For example, setStyle(ITEM_PERSON) gives the same background that Item uses.
     */
    public void setStyle(int style) {
        if (style == ITEM_SHOP) {
            setBackgroundResource(R.drawable.item_shop_button_selector);
        } else if (style == ITEM_PERSON) {
            setBackgroundResource(R.drawable.item_person_button_selector);
        }
    }
}
