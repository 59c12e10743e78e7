/*
 * Reports the padding a rounded shadow needs through getPadding, using static helpers that take
 * every input as an argument and are fed the current radius, max shadow size and corner flag; each
 * setter calls invalidateSelf so a change is redrawn.
 */
package app.ui.shadow;

import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class ShadowCalculator extends DrawableWrapper {
    static final double COS_45 = Math.cos(Math.toRadians(45));

    float cornerRadius;
    float shadowSize;
    float maxShadowSize;
    boolean addPaddingForCorners = true;

    /**
     * Calculates the vertical padding needed for the shadow.
     */
    public static float verticalPadding(float maxShadowSize, float cornerRadius,
                                        boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // With maxShadowSize 4 and cornerRadius 8 this is 1.5 * 4 + (1 - 0.707) * 8, about 6 +
            // 2.34 = 8.34.
            return (float) (1.5f * maxShadowSize + (1 - COS_45) * cornerRadius);
        } else {
            return 1.5f * maxShadowSize;
        }
    }

    /**
     * Calculates the horizontal padding needed for the shadow.
     */
    public static float horizontalPadding(float maxShadowSize, float cornerRadius,
                                        boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            // The same inputs give 4 + 2.34 = 6.34; unlike the vertical padding there is no 1.5
            // factor.
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        } else {
            return maxShadowSize;
        }
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Both values are rounded up, so the example reports 7 on the left and right and 9 on the
        // top and bottom.
        int vertical = (int) Math.ceil(verticalPadding(maxShadowSize, cornerRadius, addPaddingForCorners));
        int horizontal = (int) Math.ceil(horizontalPadding(maxShadowSize, cornerRadius, addPaddingForCorners));
        padding.set(horizontal, vertical, horizontal, vertical);
        return true;
    }

    public void setShadowSize(float shadowSize, float maxShadowSize) {
        this.shadowSize = shadowSize;
        this.maxShadowSize = maxShadowSize;
        invalidateSelf();
    }

    public final void setMaxElevation(float elevation) {
        // Keeps the current shadowSize and replaces only the maximum.
        setShadowSize(shadowSize, elevation);
    }

    public float getRadius() {
        return cornerRadius;
    }

    public void setRadius(float radius) {
        cornerRadius = radius;
        invalidateSelf();
    }

    protected ShadowCalculator() {
        super(null);
    }
}
