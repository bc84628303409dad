package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.rodolfonavalon.shaperipplelibrary.model.BaseShape;
import com.rodolfonavalon.shaperipplelibrary.model.Circle;

/**
 * Stand-in for the ShapeRipple view (com.rodolfonavalon:shape-ripple), which no registry here
 * serves. While started, it draws rippleCount shapes from its centre that grow to the maximum
 * radius over the duration and fade as they grow, in the ripple colour, and redraws every frame.
 */
public class ShapeRipple extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseShape shape = new Circle();
    private int color = Color.BLUE;
    private int count = 1;
    private float maxRadius = 100;
    private long duration = 1000;
    private long startTime;
    private boolean running;

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleShape(BaseShape shape) {
        this.shape = shape;
    }

    public void setRippleColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setRippleCount(int count) {
        this.count = count;
    }

    public void setRippleMaximumRadius(float maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setRippleDuration(int duration) {
        this.duration = duration;
    }

    public void startRipple() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        running = true;
        postInvalidateOnAnimation();
    }

    public void stopRipple() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float elapsed = (float) ((AnimationUtils.currentAnimationTimeMillis() - startTime) % duration) / duration;
        for (int i = 0; i < count; i++) {
            float fraction = (elapsed + (float) i / count) % 1f;
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * (1f - fraction)));
            shape.onDraw(canvas, getWidth() / 2, getHeight() / 2, maxRadius * fraction, paint);
        }
        postInvalidateOnAnimation();
    }
}
