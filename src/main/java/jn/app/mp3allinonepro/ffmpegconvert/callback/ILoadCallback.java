/*
 * Callback reporting whether a load step succeeded or failed with an exception.
 */
package jn.app.mp3allinonepro.ffmpegconvert.callback;

public interface ILoadCallback {
    void onSuccess();

    void onFailure(Exception error);
}
