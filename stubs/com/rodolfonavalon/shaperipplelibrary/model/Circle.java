package com.rodolfonavalon.shaperipplelibrary.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for Circle of the ShapeRipple library (com.rodolfonavalon:shape-ripple), which no
 * registry here serves: draws the ripple as a circle.
 */
public class Circle extends BaseShape {

    @Override
    public void onDraw(Canvas canvas, int x, int y, float radius, Paint paint) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
