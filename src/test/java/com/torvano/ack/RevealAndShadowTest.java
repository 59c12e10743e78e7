/*
 * Unit checks for RevealAnimations and ShadowCalculator. RecordingWidget is a real
 * CircularRevealFrameLayout whose cache hooks only log their calls, so a test can see when the
 * reveal listener builds and destroys the cache. The shadow test pins the padding arithmetic with
 * worked values.
 */
package com.torvano.ack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.google.android.material.circularreveal.CircularRevealWidget;

import app.ui.reveal.RevealAnimations;
import app.ui.shadow.ShadowCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RevealAndShadowTest {

    static class RecordingWidget extends CircularRevealFrameLayout {
        /**
         * Holds "build" and "destroy" in the order the hooks were called.
         */
        final List<String> calls = new ArrayList<>();

        RecordingWidget(Context context) {
            super(context);
        }

        @Override
        public void buildCircularRevealCache() {
            calls.add("build");
        }

        @Override
        public void destroyCircularRevealCache() {
            calls.add("destroy");
        }
    }

    @Test
    public void revealAnimatorPlaysTheRevealInfoAndThePlatformRevealTogether() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingWidget widget = new RecordingWidget(activity);
        // The platform reveal runs on a view attached to a window.
        activity.setContentView(widget);
        // With the widget attached but no RevealInfo set yet, creating the animator throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> RevealAnimations.createRevealAnimator(widget, 10, 20, 50));

        // A reveal centred at (10, 20) with radius 5, animated to radius 50.
        widget.setRevealInfo(new CircularRevealWidget.RevealInfo(10, 20, 5));
        AnimatorSet set = (AnimatorSet) RevealAnimations.createRevealAnimator(widget, 10, 20, 50);
        // Two children: the RevealInfo property animator first, then the platform reveal.
        assertEquals(2, set.getChildAnimations().size());
        ObjectAnimator revealInfoAnimator = (ObjectAnimator) set.getChildAnimations().get(0);
        assertSame(widget, revealInfoAnimator.getTarget());
        assertEquals(CircularRevealWidget.CircularRevealProperty.CIRCULAR_REVEAL.getName(), revealInfoAnimator.getPropertyName());
    }

    @Test
    public void revealListenerBuildsTheCacheAtStartAndDestroysItAtEnd() {
        RecordingWidget widget = new RecordingWidget(RuntimeEnvironment.getApplication());
        // The listener calls each hook once per event, so start adds "build" and end adds
        // "destroy".
        Animator.AnimatorListener listener = RevealAnimations.createRevealListener(widget);
        listener.onAnimationStart(null);
        assertEquals(List.of("build"), widget.calls);
        listener.onAnimationEnd(null);
        assertEquals(List.of("build", "destroy"), widget.calls);
    }

    @Test
    public void shadowPaddingFollowsTheShadowSizeAndCorners() {
        // Without corners, vertical padding is 1.5 times the shadow size (4 × 1.5 = 6) and
        // horizontal padding is the size itself (4). With corners both grow by 2.93 at radius 10,
        // which matches (1 − cos 45°) × 10.
        assertEquals(6f, ShadowCalculator.verticalPadding(4, 10, false), 0.001f);
        assertEquals(8.93f, ShadowCalculator.verticalPadding(4, 10, true), 0.01f);
        assertEquals(4f, ShadowCalculator.horizontalPadding(4, 10, false), 0.001f);
        assertEquals(6.93f, ShadowCalculator.horizontalPadding(4, 10, true), 0.01f);

        // An empty anonymous subclass is enough to exercise the base class's state.
        ShadowCalculator shadow = new ShadowCalculator() {
        };
        shadow.setRadius(10);
        assertEquals(10f, shadow.getRadius(), 0f);
        shadow.setShadowSize(2, 4);
        Rect padding = new Rect();
        assertTrue(shadow.getPadding(padding));
        // The second size, 4, sets the padding: 6.93 and 8.93 rounded up give 7 and 9, and
        // getPadding returns true.
        assertEquals(new Rect(7, 9, 7, 9), padding);
        shadow.setMaxElevation(8);
        shadow.getPadding(padding);
        // A max elevation of 8 replaces it: 8 + 2.93 and 12 + 2.93 round up to 11 and 15.
        assertEquals(new Rect(11, 15, 11, 15), padding);
    }
}
