// Stand-in for the view-animation library's step builder (not served here): alpha, translationX,
// duration and interpolator for one view, thenAnimate(view) for the next step, listeners for the
// chain's start and stop, and start().
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public final class AnimationBuilder {
    private final ViewAnimator chain;
    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private Interpolator interpolator;
    /**
     * Each step lasts 300 ms unless duration is called. The library's own default is 3000 ms.
     */
    private long duration = 300L;

    AnimationBuilder(ViewAnimator chain, View view) {
        this.chain = chain;
        this.view = view;
    }

    public AnimationBuilder interpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder alpha(float... alpha) {
        animators.add(ObjectAnimator.ofFloat(view, "alpha", alpha));
        return this;
    }

    public AnimationBuilder translationX(float... translationX) {
        animators.add(ObjectAnimator.ofFloat(view, "translationX", translationX));
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder thenAnimate(View next) {
        return chain.addStep(next);
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        chain.startListener = listener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        chain.stopListener = listener;
        return this;
    }

    public ViewAnimator start() {
        return chain.start();
    }

    Animator build() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (interpolator != null) set.setInterpolator(interpolator);
        return set;
    }
}
