/*
 * Static factories for view animations: an endless horizontal slide, a fade and a shake loaded
 * from XML through the application context, and two 500 ms scale animations centred on the view.
 * Callers start the returned animations themselves; shakeView also attaches its animation to the
 * given view.
 */
package com.syvivel.qmy.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.syvivel.qmy.MainApplication;
import com.syvivel.qmy.R;

/**
 * 用于获取动画
 *
 */
public class AnimationHelper
{

    public static TranslateAnimation createTranslateAnimation()
    {
        // Moves from x 0 to 100 pixels at a fixed y of 50, and REVERSE with INFINITE makes it
        // slide back and forth every 900 ms without end.
        TranslateAnimation animation = new TranslateAnimation(0, 100, 50, 50);
        animation.setDuration(900);
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        animation.setRepeatMode(TranslateAnimation.REVERSE);
        return animation;
    }

    public static Animation createFadeAnimation(Animation.AnimationListener listener)
    {
        Animation animation = AnimationUtils.loadAnimation(MainApplication.getContext(), R.anim.alpha_trans);
        // With fillAfter false, the view returns to its normal state once the fade ends.
        animation.setFillAfter(false);
        animation.setAnimationListener(listener);
        return animation;
    }

    public static Animation shakeView(View view)
    {
        Animation shake = AnimationUtils.loadAnimation(MainApplication.getContext(), R.anim.shake);
        // setAnimation attaches the shake to the view without calling start.
        view.setAnimation(shake);
        return shake;
    }

    /**
     * 从1.5倍缩小到原大小
     */
    public static ScaleAnimation createZoomInAnimation()
    {
        ScaleAnimation zoomAnim = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomAnim.setDuration(500);
        return zoomAnim;
    }

    public static ScaleAnimation createZoomOutAnimation()
    {
        //渐小
        ScaleAnimation zoomAnim = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Only the x scale changes, shrinking from full width to zero about the centre while the
        // height stays. REVERSE with INFINITE then grows it back, in a loop.
        zoomAnim.setDuration(500);
        zoomAnim.setRepeatCount(TranslateAnimation.INFINITE);
        zoomAnim.setRepeatMode(TranslateAnimation.REVERSE);

        return zoomAnim;
    }
   
}
