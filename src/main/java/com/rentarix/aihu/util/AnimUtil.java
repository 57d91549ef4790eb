/*
 * Static helpers that start one-shot view animations: alpha fades, a scale taken from an XML
 * animation resource, and a leftward slide with an end callback. Each call starts the animation at
 * once and returns without waiting for it.
 */
package com.rentarix.aihu.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rentarix.aihu.R;

/**
 * 这里添加动画梗的方法
 */
public class AnimUtil {

    /**颜色渐变消失*/
    public static void hideGradually(final View view) {
        // Forces alpha from fully opaque to transparent over 200 ms, whatever the current alpha;
        // the view keeps its visibility and layout space.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(200);
        alpha.start();
    }

    /**颜色渐变显示*/
    public static void showGradually(View view) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(200);
        alpha.start();
    }
    /**颜色渐变消失*/
    public static void hideGradually(final View view, int time) {
        // Same fade with a caller-chosen duration in milliseconds.
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(time).start();
    }

    /**颜色渐变显示*/
    public static void showGradually(View view,int time) {
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(time).start();
    }

    public static void bigThenOriginal(View view){

        // The scale itself is defined in the scale_big_original resource, loaded with the view's
        // own context.
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_big_original);
        view.startAnimation(anim);
    }

    /**向左移动后隐藏*/
    public static void moveNone(final View view,final Runnable animEnd) {
        // Moves the view 2000 pixels left of its layout position over 300 ms; animEnd may be null.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -2000f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animEnd!=null) {
                    animEnd.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(300);
        animator.start();
    }
}
