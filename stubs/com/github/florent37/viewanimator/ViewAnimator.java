// Stand-in for the view-animation library behind GameActivity.animateTip (not served here):
// ViewAnimator.animate(view) starts a chain of steps that play one after another with Android's
// own animators.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ViewAnimator {
    private final List<AnimationBuilder> steps = new ArrayList<>();
    AnimationListener.Start startListener;
    AnimationListener.Stop stopListener;

    private ViewAnimator() {
    }

    public static AnimationBuilder animate(View view) {
        return new ViewAnimator().addStep(view);
    }

    AnimationBuilder addStep(View view) {
        AnimationBuilder step = new AnimationBuilder(this, view);
        steps.add(step);
        return step;
    }

    ViewAnimator start() {
        List<Animator> animators = new ArrayList<>();
        for (AnimationBuilder step : steps) {
            animators.add(step.build());
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        set.start();
        return this;
    }
}
