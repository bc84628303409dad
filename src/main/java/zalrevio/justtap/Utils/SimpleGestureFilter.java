/*
 * Wraps a GestureDetector that calls back into this filter, so the owning activity must forward
 * each MotionEvent through onTouchEvent for anything to be detected. onFling sorts a fling by its
 * dominant axis and reports it as one of the four SWIPE constants. onDoubleTap is passed straight
 * on to the listener.
 */
package zalrevio.justtap.Utils;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touches handed to onTouchEvent into swipes (1 up, 2 down, 3 left, 4 right) and
 * double taps for its listener.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_UP = 1;
    public static final int SWIPE_DOWN = 2;
    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    /**
     * Distance is in pixels and speed in pixels per second, the units of the event coordinates and
     * fling velocities.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private GestureDetector detector;
    private SimpleGestureListener listener;

    public SimpleGestureFilter(Activity context, SimpleGestureListener listener) {
        this.detector = new GestureDetector(context, this);
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The detector can hand over a null start event, and in that case no swipe is reported.
        if (e1 == null) {
            return false;
        }
        float xDistance = e2.getX() - e1.getX();
        float yDistance = e2.getY() - e1.getY();

        // A tie between the axes goes to the vertical branch; for example, dx = -150 and dy = 40
        // count as horizontal and report SWIPE_LEFT once the x speed passes 100.
        if (Math.abs(xDistance) > Math.abs(yDistance)) {
            if (Math.abs(xDistance) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
                listener.onSwipe(xDistance < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
                return true;
            }
        } else if (Math.abs(yDistance) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_MIN_VELOCITY) {
            listener.onSwipe(yDistance < 0 ? SWIPE_UP : SWIPE_DOWN);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();
    }
}
