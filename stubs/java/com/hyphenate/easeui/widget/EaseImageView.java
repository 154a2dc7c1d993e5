// Stand-in for the chat UI kit's avatar view (part of the chat SDK, a cloud service that cannot be had):
// an ImageView that keeps a shape (0 none, 1 round, 2 rounded rectangle), a border width and colour and
// a corner radius, clips its picture to the shape and draws the border along it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;
import android.util.AttributeSet;

public class EaseImageView extends ImageView {
    public static final int SHAPE_NONE = 0, SHAPE_ROUND = 1, SHAPE_RECTANGLE = 2;

    private int shapeType = SHAPE_NONE;
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private int radius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == SHAPE_NONE && borderWidth == 0) {
            super.onDraw(canvas);
            return;
        }
        float half = borderWidth / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        path.reset();
        if (shapeType == SHAPE_ROUND) {
            path.addOval(rect, Path.Direction.CW);
        } else if (shapeType == SHAPE_NONE) {
            path.addRect(rect, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawPath(path, borderPaint);
        }
    }
}
