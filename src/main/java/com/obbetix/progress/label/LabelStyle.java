/*
 * Holds settings for a text label: alignment, text size, whether the value is shown, a suffix that
 * starts as "%" and a color that starts as black. Only the three-argument constructor sets fields,
 * and suffix and color have no setters.
 */
package com.obbetix.progress.label;

import android.graphics.Color;
import android.graphics.Paint;

public class LabelStyle
{
    private Paint.Align align;
    private float size;
    private boolean showValue;
    private String suffix = "%";
    private int color = Color.BLACK;

    /**
     * Leaves align null, size 0 and showValue false.
     */
    public LabelStyle() {
    }
    public LabelStyle(Paint.Align align, float size, boolean show) {
        this.align = align;
        this.size = size;
        this.showValue = show;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public float getSize() {
        return size;
    }

    public boolean getShowValue() {
        return showValue;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getColor() {
        return color;
    }
}
