/*
 * A clickable row with two text fields, a name and a content line, inflated from a layout and
 * given a pressed-state background. Each text setter also makes its field visible, and the color
 * and size setters apply to both fields at once.
 */
package com.quamenix.webapp.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenix.webapp.R;

public class Item extends RelativeLayout {
    private TextView tvName;
    private TextView tvContent;

    /**
     * Delegates to the two-argument constructor, so the text views are inflated.
     */
    public Item(Context context) {
        this(context, null);
    }

    public Item(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflated with attachToRoot true, so the layout's views become children of this item and
        // can be looked up.
        View view = LayoutInflater.from(context).inflate(R.layout.item_item, this, true);
        tvName = (TextView) view.findViewById(R.id.tv_item_name);
        tvContent = (TextView) view.findViewById(R.id.tv_item_content);

        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.item_person_button_selector);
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
}
