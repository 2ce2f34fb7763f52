/*
 * Listener notified when fast scrolling begins and when it ends.
 */
package jn.app.mp3allinonepro.interfaces;

public interface OnFastScrollStateChangeListener {
    void onFastScrollStart();

    void onFastScrollStop();
}
