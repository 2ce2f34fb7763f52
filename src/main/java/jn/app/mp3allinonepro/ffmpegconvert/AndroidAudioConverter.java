package jn.app.mp3allinonepro.ffmpegconvert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jn.app.mp3allinonepro.ffmpegconvert.callback.IConvertCallback;
import jn.app.mp3allinonepro.ffmpegconvert.callback.ILoadCallback;
import jn.app.mp3allinonepro.ffmpegconvert.model.AudioFormat;

/**
 * Converts an audio file to another format with FFmpegAndroid's ffmpeg binary.
 */
public class AndroidAudioConverter {

    // The "time=hh:mm:ss.xx" that ffmpeg prints as it goes.
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * Whether the ffmpeg binary has been loaded; convert() loads it first while it is not.
     */
    public static boolean loaded;

    private final Context context;
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Loads the ffmpeg binary and answers through callback.
     */
    public static void load(Context context, final ILoadCallback callback) {
        try {
            FFmpeg.getInstance(context).loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    loaded = true;
                    callback.onSuccess();
                }

                @Override
                public void onFailure() {
                    loaded = false;
                    callback.onFailure(new Exception("Failed to load the FFmpeg binary."));
                }
            });
        } catch (FFmpegNotSupportedException e) {
            loaded = false;
            callback.onFailure(e);
        }
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File originalFile) {
        this.audioFile = originalFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs "ffmpeg -y -i file converted" on the main thread, whichever thread calls it, so the
     * callback is always answered on the main thread: onSuccess with the converted file,
     * onProgress with the milliseconds converted so far, or onFailure.
     */
    public void convert() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        if (!loaded) {
            // Cleared (a cancelled mix clears it): load the binary again, then go on.
            load(context, new ILoadCallback() {
                @Override
                public void onSuccess() {
                    execute();
                }

                @Override
                public void onFailure(Exception error) {
                    callback.onFailure(error);
                }
            });
            return;
        }
        if (audioFile == null || !audioFile.exists()) {
            callback.onFailure(new FileNotFoundException("No file to convert: " + audioFile));
            return;
        }
        final File convertedFile = getConvertedFile(audioFile, format);
        String[] cmd = new String[]{"-y", "-i", audioFile.getPath(), convertedFile.getPath()};
        try {
            FFmpeg.getInstance(context).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onSuccess(String message) {
                    callback.onSuccess(convertedFile);
                }

                @Override
                public void onProgress(String message) {
                    Matcher m = TIME.matcher(message);
                    if (m.find()) {
                        double seconds = Integer.parseInt(m.group(1)) * 3600
                                + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
                        callback.onProgress((int) (seconds * 1000));
                    }
                }

                @Override
                public void onFailure(String message) {
                    callback.onFailure(new IOException(message));
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            callback.onFailure(e);
        }
    }

    /**
     * The file a conversion writes: originalFile's folder and name, with format's extension.
     */
    public static File getConvertedFile(File originalFile, AudioFormat format) {
        String name = originalFile.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        return new File(originalFile.getParentFile(), base + "." + format.getExtension());
    }
}
