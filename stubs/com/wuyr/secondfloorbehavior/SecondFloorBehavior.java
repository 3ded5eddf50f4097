package com.wuyr.secondfloorbehavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Stand-in for SecondFloorBehavior: set on the "second floor" child of a CoordinatorLayout; the
 * "first floor" is the CoordinatorLayout child that follows it. When the first floor's content is
 * scrolled down past its top (nested scrolling, e.g. a NestedScrollView inside a
 * SwipeRefreshLayout), the first START_DISTANCE_DP of the pull are left to the content (the
 * refresh), further pull moves the first floor down and reveals the second floor sliding in from
 * the top. Released after TRIGGER_DISTANCE_DP more (and allowed by the before-enter listener when
 * that distance is reached) it enters the second floor: the first floor slides out at the bottom.
 * leaveSecondFloor() brings it back.
 */
public class SecondFloorBehavior extends CoordinatorLayout.Behavior<View> {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_OPENING = 3;
    public static final int STATE_OPENED = 4;
    public static final int STATE_CLOSING = 5;

    private static final float START_DISTANCE_DP = 100;
    private static final float TRIGGER_DISTANCE_DP = 80;
    private static final long ROLLBACK_DURATION = 200;
    private static final long ENTER_DURATION = 500;
    private static final long EXIT_DURATION = 400;

    private final float startDistance;
    private final float triggerDistance;
    private OnStateChangeListener stateChangeListener;
    private OnBeforeEnterSecondFloorListener beforeEnterListener;
    private int state = STATE_NORMAL;
    private CoordinatorLayout parent;
    private View secondFloor;
    private View firstFloor;
    private float overScroll;
    private float offset;
    private ValueAnimator animator;

    public SecondFloorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        startDistance = START_DISTANCE_DP * density;
        triggerDistance = TRIGGER_DISTANCE_DP * density;
    }

    public int getState() {
        return state;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void setOnBeforeEnterSecondFloorListener(OnBeforeEnterSecondFloorListener listener) {
        this.beforeEnterListener = listener;
    }

    /** Leaves the second floor: the first floor slides back. */
    public void leaveSecondFloor() {
        if (state != STATE_OPENED && state != STATE_OPENING) {
            return;
        }
        setState(STATE_CLOSING);
        animateTo(0, EXIT_DURATION, STATE_NORMAL);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        this.parent = parent;
        this.secondFloor = child;
        int index = parent.indexOfChild(child);
        firstFloor = index + 1 < parent.getChildCount() ? parent.getChildAt(index + 1) : null;
        parent.onLayoutChild(child, layoutDirection);
        if (state == STATE_OPENED) {
            offset = parent.getHeight();
        }
        applyOffset();
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        boolean accept = type == ViewCompat.TYPE_TOUCH && directTargetChild == firstFloor
                && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0
                && (state == STATE_NORMAL || state == STATE_DRAGGING || state == STATE_PREPARED);
        if (accept && state == STATE_NORMAL) {
            overScroll = 0;
        }
        return accept;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0 && (state == STATE_DRAGGING || state == STATE_PREPARED)) {
            float used = Math.min(dy, offset);
            overScroll -= used;
            dragTo(offset - used);
            consumed[1] += (int) used;
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        if (dyUnconsumed >= 0 || type != ViewCompat.TYPE_TOUCH
                || !(state == STATE_NORMAL || state == STATE_DRAGGING || state == STATE_PREPARED)) {
            return;
        }
        float before = Math.max(0, overScroll - startDistance);
        overScroll -= dyUnconsumed;
        float after = Math.max(0, overScroll - startDistance);
        if (after > before) {
            consumed[1] -= (int) (after - before);
            dragTo(after);
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                   @NonNull View target, int type) {
        if (type != ViewCompat.TYPE_TOUCH) {
            return;
        }
        overScroll = 0;
        if (state == STATE_PREPARED) {
            setState(STATE_OPENING);
            animateTo(coordinatorLayout.getHeight(), ENTER_DURATION, STATE_OPENED);
        } else if (state == STATE_DRAGGING) {
            animateTo(0, ROLLBACK_DURATION, STATE_NORMAL);
        }
    }

    private void dragTo(float newOffset) {
        offset = Math.max(0, newOffset);
        applyOffset();
        if (offset <= 0) {
            setState(STATE_NORMAL);
        } else if (offset >= triggerDistance) {
            if (state != STATE_PREPARED
                    && (beforeEnterListener == null || beforeEnterListener.onBeforeEnterSecondFloor())) {
                setState(STATE_PREPARED);
            } else if (state == STATE_NORMAL) {
                setState(STATE_DRAGGING);
            }
        } else {
            setState(STATE_DRAGGING);
        }
    }

    private void animateTo(float target, long duration, final int endState) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setState(endState);
                }
            }
        });
        animator.start();
    }

    /** The first floor moves down by the offset; the second floor hangs right above it. */
    private void applyOffset() {
        if (firstFloor != null) {
            firstFloor.setTranslationY(offset);
        }
        if (secondFloor != null) {
            secondFloor.setTranslationY(offset - secondFloor.getHeight());
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(newState);
        }
    }
}
