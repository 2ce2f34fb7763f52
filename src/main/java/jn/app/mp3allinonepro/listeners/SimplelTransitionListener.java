/*
 * Transition listener whose callbacks all do nothing, so a subclass overrides only the events it
 * needs.
 */
package jn.app.mp3allinonepro.listeners;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.Transition;

/**
 * Transition classes exist only from Lollipop onward, so this class targets that level and is
 * usable only on those devices.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class SimplelTransitionListener implements Transition.TransitionListener {

    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
