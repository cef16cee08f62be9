package ua.solletec.olltv.player.bus.events;

/**
 * A touch on the video surface, in the surface's coordinates.
 */
public class TouchOfSurface {

    private final float mX;
    private final float mY;

    public TouchOfSurface(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
