// Stands in for the ffmpeg executable bundled in FFmpegAndroid (an Android binary that cannot
// run here): a Robolectric shadow of com.github.hiteshsondhi88.libffmpeg.FFmpeg whose
// "ffmpeg" writes the output file (last argument) from the input (after -i) unchanged and
// answers through the library's own callbacks, on the main looper, from AsyncTasks as the
// library's own tasks do. Registered in src/test/resources/robolectric.properties.
package phone;

import android.content.Context;
import android.os.AsyncTask;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = FFmpeg.class, isInAndroidSdk = false)
public class FFmpegStandIn {

    private volatile boolean running;

    @RealObject private FFmpeg ffmpeg;

    /**
     * Sets what the real constructor sets, but skips its Util.isDebug(context): that does
     * {@code applicationInfo.flags &= FLAG_DEBUGGABLE}, clearing FLAG_INSTALLED on the app's
     * ApplicationInfo, which Robolectric shares with its package manager (every activity of the
     * app then fails to start with "Package not installed").
     */
    @Implementation
    protected void __constructor__(Context context) {
        ReflectionHelpers.setField(ffmpeg, "context", context.getApplicationContext());
        ReflectionHelpers.setField(ffmpeg, "timeout", Long.MAX_VALUE);
    }

    @Implementation
    public void loadBinary(final FFmpegLoadBinaryResponseHandler handler) {
        // like FFmpegLoadLibraryAsyncTask: no onStart; onSuccess then onFinish on the main looper
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... nothing) {
                return true;   // nothing to copy out of the assets: the stand-in is always there
            }

            @Override
            protected void onPostExecute(Boolean ok) {
                if (handler == null) return;
                if (ok) handler.onSuccess();
                else handler.onFailure();
                handler.onFinish();
            }
        }.execute();
    }

    @Implementation
    public void execute(Map<String, String> environment, final String[] cmd,
                        final FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running,"
                    + " you are only allowed to run single command at a time");
        }
        if (cmd.length == 0) throw new IllegalArgumentException("shell command cannot be empty");
        running = true;
        // like FFmpegExecuteAsyncTask: onStart from execute, onSuccess/onFailure and onFinish
        // on the main looper when the work is done
        new AsyncTask<Void, Void, String[]>() {
            @Override
            protected void onPreExecute() {
                if (handler != null) handler.onStart();
            }

            @Override
            protected String[] doInBackground(Void... nothing) {
                try {
                    return run(cmd);
                } finally {
                    running = false;
                }
            }

            @Override
            protected void onPostExecute(String[] result) {
                if (handler == null) return;
                if (result[0] != null) handler.onSuccess(result[0]);
                else handler.onFailure(result[1]);
                handler.onFinish();
            }
        }.execute();
    }

    @Implementation
    public void execute(String[] cmd, FFmpegExecuteResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        execute(null, cmd, handler);
    }

    /** {output, null} on success, {null, error output} on failure, as ffmpeg would print them. */
    static String[] run(String[] cmd) {
        List<String> args = Arrays.asList(cmd);
        int i = args.indexOf("-i");
        if (i < 0 || i + 1 >= cmd.length || i + 1 == cmd.length - 1) {
            return new String[]{null, "At least one output file must be specified"};
        }
        File in = new File(cmd[i + 1]);
        File out = new File(cmd[cmd.length - 1]);
        if (!in.isFile()) return new String[]{null, in + ": No such file or directory"};
        if (out.exists() && !args.contains("-y")) {
            return new String[]{null, "File '" + out + "' already exists. Exiting."};
        }
        try {
            File dir = out.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return new String[]{null, out + ": " + e};
        }
        return new String[]{"Input #0, from '" + in + "'\nOutput #0, to '" + out + "'\nsize="
                + out.length() + " bytes (stream copy)\n", null};
    }
}
