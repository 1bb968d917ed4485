// Stand-in for EasyFlipView (com.wajahatkarim:EasyFlipView, not on Maven Central): a card with a
// back (first child) and a front (second child, shown first). flipTheView turns it round the Y
// axis, shows the other side, then tells the OnFlipAnimationListener.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {

    public enum FlipState {FRONT_SIDE, BACK_SIDE}

    public interface OnFlipAnimationListener {
        void onViewFlipCompleted(EasyFlipView easyFlipView, FlipState newCurrentSide);
    }

    private int flipDuration = 400;
    private boolean flipOnceEnabled;
    private boolean autoFlipBack;
    private int autoFlipBackTime = 1000;
    private boolean flipping;
    private boolean flippedOnce;
    private FlipState state = FlipState.FRONT_SIDE;
    private OnFlipAnimationListener listener;

    public EasyFlipView(Context context) {
        super(context);
    }

    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    private void showSide() {
        if (getChildCount() < 2) return;
        getChildAt(0).setVisibility(state == FlipState.BACK_SIDE ? VISIBLE : GONE);
        getChildAt(1).setVisibility(state == FlipState.FRONT_SIDE ? VISIBLE : GONE);
    }

    public void setFlipDuration(int flipDuration) {
        this.flipDuration = flipDuration;
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    public void setFlipOnceEnabled(boolean flipOnceEnabled) {
        this.flipOnceEnabled = flipOnceEnabled;
    }

    public void setAutoFlipBack(boolean autoFlipBack) {
        this.autoFlipBack = autoFlipBack;
    }

    public void setAutoFlipBackTime(int autoFlipBackTime) {
        this.autoFlipBackTime = autoFlipBackTime;
    }

    public void setOnFlipListener(OnFlipAnimationListener listener) {
        this.listener = listener;
    }

    public FlipState getCurrentFlipState() {
        return state;
    }

    public boolean isFrontSide() {
        return state == FlipState.FRONT_SIDE;
    }

    public boolean isBackSide() {
        return state == FlipState.BACK_SIDE;
    }

    /** Turns the card over (half a turn, swap sides, second half), unless a flip is running. */
    public void flipTheView() {
        if (flipping || (flipOnceEnabled && flippedOnce)) return;
        flipping = true;
        final int half = flipDuration / 2;
        animate().rotationY(90f).setDuration(half).withEndAction(() -> {
            state = state == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
            showSide();
            setRotationY(-90f);
            animate().rotationY(0f).setDuration(half).withEndAction(this::flipCompleted).start();
        }).start();
    }

    private void flipCompleted() {
        flipping = false;
        flippedOnce = true;
        if (listener != null) listener.onViewFlipCompleted(this, state);
        if (autoFlipBack && state == FlipState.BACK_SIDE) {
            postDelayed(() -> {
                flippedOnce = false;
                flipTheView();
            }, autoFlipBackTime);
        }
    }
}
