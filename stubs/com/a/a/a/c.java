// Stand-in for the view-animation library behind GameActivity.animateTip (not served here), under
// the names its caller writes: c.a(view) starts a chain of steps that play one after another with
// Android's own animators.
package com.a.a.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class c {
    private final List<b_2> steps = new ArrayList<>();
    b_2.a_2 startListener;
    b_2.b_3 endListener;

    private c() {
    }

    public static b_2 a(View view) {
        return new c().addStep(view);
    }

    b_2 addStep(View view) {
        b_2 step = new b_2(this, view);
        steps.add(step);
        return step;
    }

    c start() {
        List<Animator> animators = new ArrayList<>();
        for (b_2 step : steps) {
            animators.add(step.build());
        }
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) startListener.a();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener != null) endListener.a();
            }
        });
        set.start();
        return this;
    }
}
