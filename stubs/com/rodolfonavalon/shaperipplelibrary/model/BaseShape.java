package com.rodolfonavalon.shaperipplelibrary.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Stand-in for BaseShape of the ShapeRipple library (com.rodolfonavalon:shape-ripple), which no
 * registry here serves: a shape ShapeRipple draws, centred at (x, y) with the given radius.
 */
public abstract class BaseShape {

    public abstract void onDraw(Canvas canvas, int x, int y, float radius, Paint paint);
}
