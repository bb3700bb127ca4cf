/*
 * Custom view that, on every draw, rebuilds a square path inset by half the stroke width, measures
 * its length and strokes only the first progress percent of it over an inset image, with an
 * optional centred label. Setters only change state and invalidate, so all geometry comes from the
 * current size in onDraw.
 */
package com.obbetix.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obbetix.progress.label.LabelStyle;

/**
 * An image inside a square outline; the outline is drawn clockwise from the top centre as far as
 * the progress goes.
 */
public class SquareProgressBar extends View {
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path square = new Path();
    private final Path drawn = new Path();
    private final PathMeasure measure = new PathMeasure();
    /**
     * Scales both the stroke width and the label size from dp to pixels.
     */
    private final float density = getResources().getDisplayMetrics().density;
    private Drawable image;
    private double progress;
    private LabelStyle label = new LabelStyle();

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        // An 8 dp stroke: at density 2 it is 16 px, so the path runs 8 px in from each edge.
        outline.setStrokeWidth(8 * density);
    }

    public void setImage(int resId) {
        image = getContext().getDrawable(resId);
        invalidate();
    }

    public void setColorRGB(int rgb) {
        // Forces full opacity, so 0x00ff00 becomes 0xff00ff00 whatever alpha bits were passed.
        outline.setColor(0xff000000 | rgb);
        invalidate();
    }

    /**
     * From 0 to 100.
     */
    public void setProgress(double progress) {
        // Not clamped here; getSegment pins distances to the path length, so values above 100 draw
        // the whole outline and negative values draw nothing.
        this.progress = progress;
        invalidate();
    }

    /**
     * Shows or hides the percentage in the middle.
     */
    public void showPercentage(boolean show) {
        // Each call builds a new LabelStyle, centred with 24 dp text.
        label = new LabelStyle(Paint.Align.CENTER, 24 * density, show);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth(), height = getHeight(), half = outline.getStrokeWidth() / 2;
        if (image != null) {
            // The image is inset by the full stroke width because the stroke, centred on a line
            // half a stroke in, covers that whole band; a 16 px stroke leaves the image 16 px from
            // each edge.
            int inset = (int) (2 * half);
            image.setBounds(inset, inset, getWidth() - inset, getHeight() - inset);
            image.draw(canvas);
        }
        square.reset();
        // Starts and ends at the top centre, so progress grows clockwise from that point and the
        // last segment closes the top-left half.
        square.moveTo(width / 2, half);
        square.lineTo(width - half, half);
        square.lineTo(width - half, height - half);
        square.lineTo(half, height - half);
        square.lineTo(half, half);
        square.lineTo(width / 2, half);
        // Not force-closed, since the path already returns to its start; its length is the full
        // perimeter.
        measure.setPath(square, false);
        drawn.reset();
        // The distance is that share of the perimeter: a 200×200 view with a 16 px stroke has
        // sides of 184 and a perimeter of 736, so progress 25 draws 184 px, 92 along the top and
        // 92 down the right side. The true argument starts the segment with a moveTo; drawn was
        // reset just above.
        measure.getSegment(0, (float) (measure.getLength() * progress / 100), drawn, true);
        canvas.drawPath(drawn, outline);
        if (label.getShowValue()) {
            text.setColor(label.getColor());
            // The size is set before ascent and descent are read below, since both depend on it.
            text.setTextSize(label.getSize());
            text.setTextAlign(label.getAlign());
            // Centres the text vertically: ascent is negative, so (height - ascent - descent) / 2
            // puts the text's middle at height / 2. The cast truncates, so 99.9 shows as 99.
            canvas.drawText((int) progress + label.getSuffix(), width / 2, (height - text.ascent() - text.descent()) / 2, text);
        }
    }
}
