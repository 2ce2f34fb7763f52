// Stands in for the phone's boot: mounts storage, starts the media library and its scanner,
// and sets the device's parts Robolectric lacks through Robolectric's own shadows (codecs,
// extractor tracks, media-player durations, microphone, permission answers, music service).
// Robolectric clears these static settings between tests: call boot in every test.
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jn.app.mp3allinonepro.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public final class PhoneBoot {

    /** Buffer size of the device's codecs. */
    public static final int CODEC_BUFFER = 8192;
    /** The microphone's tone: a sine of period 100 frames (441 Hz at 44100 Hz), amplitude 8000. */
    public static final int MIC_PERIOD = 100, MIC_AMPLITUDE = 8000;

    static List<MediaScanner.Song> songs = Collections.emptyList();

    private PhoneBoot() {}

    public static void boot(File musicDir) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // the media library (replaces Robolectric's own provider of "media") and its scanner
        Robolectric.setupContentProvider(MediaLibraryProvider.class,
                MediaLibraryProvider.AUTHORITY);
        songs = MediaScanner.scan(app.getContentResolver(), musicDir);

        // the device's media framework (the library makes each WAV it indexes an extractor track)
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(
                CODEC_BUFFER, CODEC_BUFFER, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough);
        ShadowMediaPlayer.setMediaInfoProvider(PhoneBoot::mediaInfo);
        final Map<AudioRecord, Microphone> microphones = new WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> {
            synchronized (microphones) {
                return microphones.computeIfAbsent(record, Microphone::new);
            }
        });

        // the user's answers: every permission the manifest asks for is granted
        shadowOf(app).grantPermissions(requestedPermissions(app));

        // the app's music service, bound as the system would bind it
        MusicService service = Robolectric.setupService(MusicService.class);
        IBinder binder = service.onBind(new Intent(app, MusicService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), binder);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Lets MediaExtractor read a PCM WAV file as one raw-audio track (the library calls it). */
    public static void addExtractorTrack(File file, Wav.Info info) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW,
                info.rate, info.channels);
        format.setInteger(MediaFormat.KEY_PCM_ENCODING,
                info.bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT);
        format.setLong(MediaFormat.KEY_DURATION, info.durationMs() * 1000);
        try {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format,
                    Wav.pcm(file, info));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A media player's source plays for the duration the library (or the WAV header) gives. */
    static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String s = ReflectionHelpers.getField(source, "dataSource");
        Application app = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse(s);
        Cursor c;
        if ("content".equals(uri.getScheme())) {
            c = app.getContentResolver().query(uri, new String[]{"duration"}, null, null, null);
        } else {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : s;
            c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"duration"}, "_data = ?", new String[]{path}, null);
            if (c != null && !c.moveToFirst()) {
                c.close();
                c = null;
                Wav.Info wav = Wav.read(new File(path));
                if (wav != null) return new ShadowMediaPlayer.MediaInfo((int) wav.durationMs(), 0);
            }
        }
        if (c == null) return null;   // unknown source: setDataSource fails as on a phone
        try {
            return c.moveToFirst() ? new ShadowMediaPlayer.MediaInfo(c.getInt(0), 0) : null;
        } finally {
            c.close();
        }
    }

    private static String[] requestedPermissions(Application app) {
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) return info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException ignored) {
            // falls back to the storage and microphone permissions
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    }

    /**
     * The microphone hears a plain tone. Like a real one it hands out samples in real time: a
     * blocking read returns once the asked samples have been "heard" at the recorder's rate.
     * Robolectric asks for the source on every read, so each AudioRecord keeps its own.
     */
    static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final int rate, channels;
        private long samples;   // handed out so far (all channels)
        private long startNanos = -1;

        Microphone(AudioRecord record) {
            rate = record.getSampleRate() > 0 ? record.getSampleRate() : 44100;
            channels = Math.max(1, record.getChannelCount());
        }

        /** The next sample; paces the caller when the read is blocking. */
        private short next() {
            long frame = samples++ / channels;
            return (short) Math.round(MIC_AMPLITUDE * Math.sin(2 * Math.PI * (frame % MIC_PERIOD)
                    / MIC_PERIOD));
        }

        private synchronized void begin() {
            if (startNanos < 0) startNanos = System.nanoTime();
        }

        private void pace(boolean blocking) {
            if (!blocking) return;
            long due = startNanos + samples * 1_000_000_000L / ((long) rate * channels);
            long wait = due - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            begin();
            size -= size % 2;
            for (int i = 0; i < size; i += 2) {
                short s = next();
                data[offset + i] = (byte) s;
                data[offset + i + 1] = (byte) (s >> 8);
            }
            pace(blocking);
            return size;
        }
    }
}
