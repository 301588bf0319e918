// Stand-in for the support library's android.support.v4.widget.CircularProgressDrawable: only the members this project calls.
package android.support.v4.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc that grows and shrinks as it turns, cycling through the scheme colours once per
 * turn.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    public static final int LARGE = 0;
    public static final int DEFAULT = 1;

    private static final int ANIMATION_DURATION = 1332;

    private final float mScreenDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final ValueAnimator mAnimator;
    private int[] mColors = new int[]{0xFF000000};
    private int mColorIndex;
    private float mCenterRadius;
    private float mFraction;
    private int mAlpha = 255;

    public CircularProgressDrawable(Context context) {
        mScreenDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        setStyle(DEFAULT);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                mColorIndex = (mColorIndex + 1) % mColors.length;
            }
        });
    }

    public void setStyle(int size) {
        if (size == LARGE) {
            mCenterRadius = 11f * mScreenDensity;
            mPaint.setStrokeWidth(3f * mScreenDensity);
        } else {
            mCenterRadius = 7.5f * mScreenDensity;
            mPaint.setStrokeWidth(2.5f * mScreenDensity);
        }
        invalidateSelf();
    }

    public void setColorSchemeColors(int... colors) {
        mColors = colors;
        mColorIndex = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = mCenterRadius;
        if (radius <= 0) {
            radius = Math.min(bounds.width(), bounds.height()) / 2f - mPaint.getStrokeWidth();
        }
        mArcBounds.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        // The sweep grows from 10 to 270 degrees and back once per turn.
        float sweep = 10f + 260f * (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * mFraction));
        mPaint.setColor(mColors[mColorIndex]);
        mPaint.setAlpha(mAlpha);
        canvas.drawArc(mArcBounds, 360f * mFraction - 90f, sweep, false, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        mAnimator.cancel();
        mColorIndex = 0;
        mAnimator.start();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
        mFraction = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
