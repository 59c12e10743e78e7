package app.ui.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import com.google.android.material.circularreveal.CircularRevealWidget;

public final class RevealAnimations {
    /**
     * Creates an animator for the reveal info of the provided widget. On API 21 and above it is
     * played together with an animator from {@link android.view.ViewAnimationUtils#createCircularReveal}.
     *
     * @param widget     target widget
     * @param focalX the center x coordinate
     * @param focalY the center y coordinate
     * @param endRadius the final radius for the widget's circular reveal
     * @return the reveal animator
     */
    public static Animator createRevealAnimator(final CircularRevealWidget widget,
                                                float focalX, float focalY, float endRadius) {
        // Given only an end value, ObjectAnimator reads the widget's current reveal info as the
        // start value when the animation starts, then animates to this focal point and endRadius.
        final ObjectAnimator revealAnimator = ObjectAnimator.ofObject(widget,
                CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL,
                CircularRevealWidget.CircularRevealEvaluator.CIRCULAR_REVEAL,
                new CircularRevealWidget.RevealInfo(focalX, focalY, endRadius));
        // On Android L platform, Create and attach the circular reveal animation for the given widget
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator androidCircularReveal = null;
            // The platform reveal starts from the widget's current radius, so a RevealInfo must be
            // set on the widget before this call on API 21 and above. If it is not, this throws
            // IllegalStateException.
            CircularRevealWidget.RevealInfo revealInfo = widget.getRevealInfo();

            if (revealInfo == null) {
                throw new IllegalStateException("Caller must set a non-null RevealInfo before calling this.");
            }

            float startRadius = revealInfo.radius;
            androidCircularReveal = ViewAnimationUtils.createCircularReveal(
                    (View) widget, (int) focalX, (int) focalY, startRadius, endRadius);

            AnimatorSet animatorSet = new AnimatorSet();
            // Both animators run as one set, so the clip and the widget's reveal info share timing
            // and can be started or cancelled together.
            animatorSet.playTogether(revealAnimator, androidCircularReveal);

            return animatorSet;
        }
        // On pre-Android L platform return only the object animator
        else {
            return revealAnimator;
        }
    }

    /**
     * Create a {@link android.animation.Animator.AnimatorListener} for circular reveal animation
     * that invokes methods of {@link CircularRevealWidget} on start & end of animation
     *
     * @param widget     target widget
     *
     * @return the listener
     */
    public static Animator.AnimatorListener createRevealListener(final CircularRevealWidget widget) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The cache exists only between start and end. onAnimationEnd also runs after a
                // cancel, so it is torn down either way.
                widget.buildCircularRevealCache();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                widget.destroyCircularRevealCache();
            }
        };
    }
}
