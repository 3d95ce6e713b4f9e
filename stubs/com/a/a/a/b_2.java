// Stand-in for the view-animation library's step builder (not served here), under the names its
// caller writes: alpha c(...), translationX b(...), duration a(long), interpolator a(Interpolator),
// a(view) for the next step, listeners for the chain's start and end, and c() to start.
package com.a.a.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {
    public interface a_2 {
        void a();
    }

    public interface b_3 {
        void a();
    }

    private final c chain;
    private final View view;
    private final List<Animator> animators = new ArrayList<>();
    private Interpolator interpolator;
    private long duration = 300L;

    b_2(c chain, View view) {
        this.chain = chain;
        this.view = view;
    }

    public b_2 a(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public b_2 c(float... alpha) {
        animators.add(ObjectAnimator.ofFloat(view, "alpha", alpha));
        return this;
    }

    public b_2 b(float... translationX) {
        animators.add(ObjectAnimator.ofFloat(view, "translationX", translationX));
        return this;
    }

    public b_2 a(long duration) {
        this.duration = duration;
        return this;
    }

    public b_2 a(View next) {
        return chain.addStep(next);
    }

    public b_2 a(a_2 listener) {
        chain.startListener = listener;
        return this;
    }

    public b_2 a(b_3 listener) {
        chain.endListener = listener;
        return this;
    }

    public c c() {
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
