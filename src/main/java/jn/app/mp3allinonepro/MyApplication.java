package jn.app.mp3allinonepro;

import android.app.Application;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import jn.app.mp3allinonepro.ffmpegconvert.AndroidAudioConverter;
import jn.app.mp3allinonepro.ffmpegconvert.callback.ILoadCallback;
import jn.app.mp3allinonepro.permissions.Nammu;

/**
 * Sets up what every screen shares: the folders the app writes its songs to, the permission
 * helper, the image loader and the audio converter.
 */
public class MyApplication extends Application {

    public static String MERGED_AUDIO_PATH;
    public static String TEMP_AUDIO_MERGED_PATH;
    public static String MIXED_AUDIO_PATH;
    public static String TEMP_AUDIO_PATH;
    public static String RECORDER_AUDIO_PATH;
    public static String TRIMMED_AUDIO_PATH;

    @Override
    public void onCreate() {
        super.onCreate();
        // The share buttons send file:// links; a policy without the file-link check lets them out.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        String creations = Environment.getExternalStorageDirectory() + File.separator + "mp3allinonepro/MyCreation";
        MERGED_AUDIO_PATH = creations + "/MergedSong";
        TEMP_AUDIO_MERGED_PATH = MERGED_AUDIO_PATH + "/temp";
        MIXED_AUDIO_PATH = creations + "/MixedSong";
        TEMP_AUDIO_PATH = MIXED_AUDIO_PATH + "/temp";
        RECORDER_AUDIO_PATH = creations + "/RecordedSong";
        TRIMMED_AUDIO_PATH = creations + "/TrimmedSong";

        Nammu.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AndroidAudioConverter.load(this, new ILoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(Exception error) {
                Log.e("MyApplication", "FFmpeg is not supported on this device", error);
            }
        });
    }
}
