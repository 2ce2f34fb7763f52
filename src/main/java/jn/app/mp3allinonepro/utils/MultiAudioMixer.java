package jn.app.mp3allinonepro.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Mixes raw 16-bit little-endian PCM files of the same format into one, sample by sample.
 */
public class MultiAudioMixer {

    /**
     * The code onMixError gets when a file cannot be opened or read, or onMixing throws.
     */
    public static final int ERROR_IO = 1;

    private static final int CHUNK_SIZE = 8192;

    private OnAudioMixListener mOnAudioMixListener;

    public static MultiAudioMixer createAudioMixer() {
        return new MultiAudioMixer();
    }

    public void setOnAudioMixListener(OnAudioMixListener l) {
        mOnAudioMixListener = l;
    }

    /**
     * Sums the files' samples, clipped to the 16-bit range, for the length of the longest file; a
     * file that has ended counts as silence. The mix goes to the listener chunk by chunk.
     */
    public void mixAudios(File[] rawAudioFiles) {
        int count = rawAudioFiles.length;
        InputStream[] streams = new InputStream[count];
        try {
            for (int i = 0; i < count; i++) {
                streams[i] = new BufferedInputStream(new FileInputStream(rawAudioFiles[i]));
            }
            byte[][] buffers = new byte[count][CHUNK_SIZE];
            int[] sizes = new int[count];
            while (true) {
                int longest = 0;
                for (int i = 0; i < count; i++) {
                    sizes[i] = streams[i] == null ? 0 : AACAudioEncoder.readFully(streams[i], buffers[i]);
                    if (sizes[i] < CHUNK_SIZE && streams[i] != null) {
                        streams[i].close();
                        streams[i] = null;
                    }
                    longest = Math.max(longest, sizes[i]);
                }
                if (longest == 0) {
                    break;
                }
                // An odd last byte is mixed as a whole sample whose high byte is 0.
                byte[] mixed = new byte[(longest + 1) & ~1];
                for (int j = 0; j < mixed.length; j += 2) {
                    int sum = 0;
                    for (int i = 0; i < count; i++) {
                        if (j < sizes[i]) {
                            int high = j + 1 < sizes[i] ? buffers[i][j + 1] : 0;
                            sum += (buffers[i][j] & 0xff) | (high << 8);
                        }
                    }
                    sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
                    mixed[j] = (byte) sum;
                    mixed[j + 1] = (byte) (sum >> 8);
                }
                if (mOnAudioMixListener != null) {
                    mOnAudioMixListener.onMixing(mixed);
                }
            }
            if (mOnAudioMixListener != null) {
                mOnAudioMixListener.onMixComplete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mOnAudioMixListener != null) {
                mOnAudioMixListener.onMixError(ERROR_IO);
            }
        } finally {
            for (InputStream s : streams) {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public interface OnAudioMixListener {
        /**
         * Called with each mixed chunk, in order.
         */
        void onMixing(byte[] mixBytes) throws IOException;

        /**
         * Called instead of onMixComplete when mixing stops on an error.
         */
        void onMixError(int errorCode);

        void onMixComplete();
    }
}
