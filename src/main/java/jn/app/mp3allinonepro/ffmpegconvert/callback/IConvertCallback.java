/*
 * Callback for a conversion job reporting progress, the finished file, or an error.
 */
package jn.app.mp3allinonepro.ffmpegconvert.callback;

import java.io.File;

public interface IConvertCallback {

    void onSuccess(File convertedFile);

    void onProgress(Integer progress);

    void onFailure(Exception error);
}
