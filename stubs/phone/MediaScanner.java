// Stands in for the phone's media scanner at boot: indexes the PCM .wav files of a folder
// (and its sub-folders) into the media library, reading tags and duration from the files.
package phone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MediaScanner {

    /** One indexed file: its library row and what its header says. */
    public static final class Song {
        public final File file;
        public final Wav.Info info;
        public final Uri uri;

        Song(File file, Wav.Info info, Uri uri) {
            this.file = file;
            this.info = info;
            this.uri = uri;
        }
    }

    private MediaScanner() {}

    /** Indexes every PCM .wav below {@code dir}, in path order; null or missing gives none. */
    public static List<Song> scan(ContentResolver resolver, File dir) {
        List<Song> songs = new ArrayList<>();
        List<File> files = new ArrayList<>();
        collect(dir, files);
        for (File file : files) {
            Wav.Info info = Wav.read(file);
            // This stub indexes only PCM .wav files and reads only their RIFF INFO tags, whereas
            // Android's media scanner also indexes MP3, AAC, OGG and other audio files and reads
            // ID3 and other tag formats.
            if (info == null || !info.isPcm()) {
                System.err.println("media scanner: skipped (not a PCM WAV): " + file);
                continue;
            }
            String name = file.getName().replaceFirst("(?i)\\.wav$", "");
            ContentValues v = new ContentValues();
            v.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            v.put(MediaStore.Audio.Media.TITLE, or(info.tag("INAM"), name));
            v.put(MediaStore.Audio.Media.ARTIST, or(info.tag("IART"), MediaLibraryProvider.UNKNOWN));
            v.put(MediaStore.Audio.Media.ALBUM, or(info.tag("IPRD"), MediaLibraryProvider.UNKNOWN));
            if (info.tag("IGNR") != null) v.put("genre", info.tag("IGNR"));
            String date = info.tag("ICRD");
            if (date != null && date.matches("\\d{4}.*")) {
                v.put(MediaStore.Audio.Media.YEAR, Integer.parseInt(date.substring(0, 4)));
            }
            v.put(MediaStore.Audio.Media.DURATION, info.durationMs());
            v.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
            v.put(MediaStore.Audio.Media.SIZE, file.length());
            v.put(MediaStore.Audio.Media.DATE_MODIFIED, file.lastModified() / 1000);
            // Every indexed file is marked as music here, while Android's scanner marks files in
            // folders such as Ringtones or Alarms as ringtones or alarms instead.
            v.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
            songs.add(new Song(file, info, uri));
        }
        return songs;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) collect(f, out);
            else if (f.getName().toLowerCase().endsWith(".wav")) out.add(f.getAbsoluteFile());
        }
    }

    private static String or(String a, String b) {
        return a != null ? a : b;
    }
}
