/*
 * Draws a horizontal row of dots, all in the accent colour except one drawn white, and moves the
 * white dot back and forth along the row every 300 ms. A Handler reposts AnimationRunnable, which
 * advances mIndex by step and reverses step at either end, then invalidates so onDraw repaints.
 * Each constructor starts the animation through init, and stop removes the pending post.
 */
package com.welvolix.myphotocallerbackground;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.phototoolsmaker.myphotocallerscreen.photo.callerscreen.photophonedialer.photocallerscreen.R;

public class ProgressView extends View {

    /**
     * Read on every tick and every draw, so a value set through setDotsCount shows up at the next
     * of either.
     */
    public int mDotCount = 5;
    /**
     * Created on the constructing thread, so the runnable runs on that thread's Looper.
     */
    public Handler mHandler = new Handler();
    public int mIndex = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Runnable mRunnable = new AnimationRunnable();
    private float margin = 2.0f;
    public int step = 1;
    private float mRadius;
    private int widthSize, heightSize;

    public class AnimationRunnable implements Runnable {
        @Override
        public void run() {
            // With 5 dots the index runs 0,1,2,3,4; then 5 is past the end and becomes 3 with step
            // -1, going down to 0, and -1 becomes 1 with step 1, so no end dot is shown twice in a
            // row.
            mIndex = mIndex + step;
            if (mIndex < 0) {
                mIndex = 1;
                step = 1;
            } else if (mIndex > mDotCount - 1) {
                // With fewer than two dots there is no dot to turn back to, so the index stays at
                // 0.
                if (mDotCount - 2 >= 0) {
                    mIndex = mDotCount - 2;
                    step = -1;
                } else {
                    mIndex = 0;
                    step = 1;
                }
            }

            invalidate();
            mHandler.postDelayed(mRunnable, 300);
        }
    }

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        mRadius = 5 * density;
        this.margin = this.margin * density;

        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(ContextCompat.getColor(context, R.color.white));

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Start offset that centres the span from the first to the last dot centre; e.g. density
        // 1, width 100, 5 dots: (100 - 4*10 - 4*2)/2 = 26, giving centres 26, 38, 50, 62, 74.
        float currentMargin = (widthSize - (mDotCount - 1) * mRadius * 2 - (mDotCount - 1) * margin) / 2;
        float mCY = (heightSize / 2);
        float mCX = currentMargin;

        for (int i = 0; i < mDotCount; i++, mCX += mRadius * 2 + margin) {
            if (i == mIndex)
                canvas.drawCircle(mCX, mCY, mRadius, mPaintFill);
            else
                canvas.drawCircle(mCX, mCY, mRadius, mPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is two radii plus vertical padding, whatever the parent's height spec says, while
        // the width takes the spec's size.
        this.heightSize = ((int) this.mRadius) * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(this.widthSize, this.heightSize);
    }

    public void setDotsCount(int indeterminateDotsCount) {
        mDotCount = indeterminateDotsCount;
    }

    public void start() {
        // Starting at -1 makes the first tick land on index 0, and removing pending posts first
        // keeps a second start from running two loops.
        mIndex = -1;
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    public void stop() {
        mHandler.removeCallbacks(mRunnable);
    }
}
