// Stands in for the phone's song files and its scanner's file parser: writes and reads
// tagged 16-bit PCM RIFF/WAVE files (fmt, data, LIST/INFO tags INAM/IART/IPRD/IGNR/ICRD).
package phone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Wav {

    /** Sample rate and channels of {@link #write(File, String, String, String, String, int)}. */
    public static final int RATE = 44100;
    public static final int CHANNELS = 1;

    private Wav() {}

    /**
     * The sample written at frame {@code i} (every channel alike): a 441 Hz sawtooth at 44100 Hz,
     * -15000, -14700, ..., 14700, then again from -15000.
     */
    public static short sampleAt(long i) {
        return (short) ((i % 100) * 300 - 15000);
    }

    /** A mono 44100 Hz 16-bit WAV of {@code seconds}; a null tag is left out. */
    public static File write(File file, String title, String artist, String album, String genre,
                             int seconds) throws IOException {
        return write(file, title, artist, album, genre, seconds, RATE, CHANNELS);
    }

    public static File write(File file, String title, String artist, String album, String genre,
                             int seconds, int rate, int channels) throws IOException {
        Map<String, String> tags = new LinkedHashMap<>();
        tags.put("INAM", title);
        tags.put("IART", artist);
        tags.put("IPRD", album);
        tags.put("IGNR", genre);
        ByteArrayOutputStream info = new ByteArrayOutputStream();
        info.write(ascii("INFO"));
        for (Map.Entry<String, String> tag : tags.entrySet()) {
            if (tag.getValue() == null) continue;
            byte[] text = (tag.getValue() + "\0").getBytes(StandardCharsets.UTF_8);
            info.write(ascii(tag.getKey()));
            info.write(le32(text.length));
            info.write(text);
            if (text.length % 2 == 1) info.write(0);
        }
        long frames = (long) seconds * rate;
        long dataSize = frames * channels * 2;
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(ascii("WAVE"));
        head.write(ascii("fmt "));
        head.write(le32(16));
        head.write(le16(1));                      // PCM
        head.write(le16(channels));
        head.write(le32(rate));
        head.write(le32(rate * channels * 2));    // byte rate
        head.write(le16(channels * 2));           // block align
        head.write(le16(16));                     // bits per sample
        if (info.size() > 4) {
            head.write(ascii("LIST"));
            head.write(le32(info.size()));
            head.write(info.toByteArray());
        }
        head.write(ascii("data"));
        head.write(le32((int) dataSize));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new java.io.BufferedOutputStream(new FileOutputStream(file))) {
            out.write(ascii("RIFF"));
            out.write(le32((int) (head.size() + dataSize)));
            out.write(head.toByteArray());
            byte[] frame = new byte[channels * 2];
            for (long i = 0; i < frames; i++) {
                short s = sampleAt(i);
                for (int c = 0; c < channels; c++) {
                    frame[2 * c] = (byte) s;
                    frame[2 * c + 1] = (byte) (s >> 8);
                }
                out.write(frame);
            }
        }
        return file;
    }

    /** What a WAV file's header says; {@link #read(File)} gives null for anything else. */
    public static final class Info {
        public int format, channels, rate, byteRate, bits;
        public long dataOffset, dataSize;
        public final Map<String, String> tags = new LinkedHashMap<>();

        public long durationMs() {
            return byteRate <= 0 ? 0 : dataSize * 1000 / byteRate;
        }

        public boolean isPcm() {
            return (format == 1 || format == 0xFFFE) && (bits == 8 || bits == 16);
        }

        public String tag(String id) {
            String v = tags.get(id);
            return v == null || v.trim().isEmpty() ? null : v.trim();
        }
    }

    public static Info read(File file) {
        if (file == null || !file.isFile()) return null;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, StandardCharsets.US_ASCII))) return null;
            in.skipBytes(4);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, StandardCharsets.US_ASCII))) return null;
            Info info = new Info();
            boolean fmt = false;
            long length = in.length();
            while (in.getFilePointer() + 8 <= length) {
                in.readFully(id);
                String chunk = new String(id, StandardCharsets.US_ASCII);
                long size = readLe32(in) & 0xFFFFFFFFL;
                long start = in.getFilePointer();
                if (chunk.equals("fmt ") && size >= 16) {
                    byte[] b = new byte[16];
                    in.readFully(b);
                    ByteBuffer f = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
                    info.format = f.getShort(0) & 0xFFFF;
                    info.channels = f.getShort(2) & 0xFFFF;
                    info.rate = f.getInt(4);
                    info.byteRate = f.getInt(8);
                    info.bits = f.getShort(14) & 0xFFFF;
                    fmt = true;
                } else if (chunk.equals("data")) {
                    info.dataOffset = start;
                    info.dataSize = Math.min(size, length - start);
                } else if (chunk.equals("LIST") && size >= 4) {
                    byte[] b = new byte[(int) Math.min(size, length - start)];
                    in.readFully(b);
                    readInfo(b, info.tags);
                }
                in.seek(start + size + (size % 2));
            }
            return fmt && info.dataOffset > 0 ? info : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The bytes of the data chunk (the PCM samples). */
    public static byte[] pcm(File file, Info info) throws IOException {
        byte[] data = new byte[(int) info.dataSize];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(info.dataOffset);
            in.readFully(data);
        }
        return data;
    }

    private static void readInfo(byte[] list, Map<String, String> tags) {
        if (!"INFO".equals(new String(list, 0, 4, StandardCharsets.US_ASCII))) return;
        ByteBuffer b = ByteBuffer.wrap(list).order(ByteOrder.LITTLE_ENDIAN);
        int p = 4;
        while (p + 8 <= list.length) {
            String key = new String(list, p, 4, StandardCharsets.US_ASCII);
            int size = b.getInt(p + 4);
            if (size < 0 || p + 8 + size > list.length) break;
            int end = p + 8;
            while (end < p + 8 + size && list[end] != 0) end++;
            tags.put(key, new String(list, p + 8, end - (p + 8), StandardCharsets.UTF_8));
            p += 8 + size + (size % 2);
        }
    }

    private static int readLe32(RandomAccessFile in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] le32(int v) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array();
    }

    private static byte[] le16(int v) {
        return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) v).array();
    }
}
