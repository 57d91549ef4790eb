/*
 * Queues horizontal slide-out animators through chained moveNone calls, to be started later
 * through start.
 */
package com.rentarix.aihu.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayDeque;
import java.util.Queue;

public class AnimCollectionBuilder {
    private Queue<ObjectAnimator> animators=new ArrayDeque<>();

    public AnimCollectionBuilder moveNone(View view, long duration,final Runnable animEnd){
        // Slides the view from its resting place to 2000 pixels left; the callback, which may be
        // null, runs when the slide ends.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0f, -2000f);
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
        animator.setDuration(duration);
        animators.add(animator);
        return this;
    }
    public void start(){
        exeAnim();
    }
    private void exeAnim(){
        // Polls only the head animator, so each start call runs and removes one queued animation;
        // an empty queue does nothing.
        ObjectAnimator anim = animators.poll();
        if(anim!=null) {
            anim.start();
        }
    }
}
