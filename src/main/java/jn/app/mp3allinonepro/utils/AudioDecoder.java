package jn.app.mp3allinonepro.utils;

import java.io.IOException;

/**
 * Decodes an audio file to raw 16-bit little-endian PCM.
 */
public abstract class AudioDecoder {

    /**
     * The PCM format decoders write, and the mixer and AACAudioEncoder take.
     */
    static final int PCM_SAMPLE_RATE = 44100;
    static final int PCM_CHANNELS = 2;

    String mEncodeFile;
    OnAudioDecoderListener mOnAudioDecoderListener;

    AudioDecoder(String encodefile) {
        mEncodeFile = encodefile;
    }

    public static AudioDecoder createDefualtDecoder(String encodefile) {
        return new AndroidAudioDecoder(encodefile);
    }

    public void setOnAudioDecoderListener(OnAudioDecoderListener l) {
        mOnAudioDecoderListener = l;
    }

    public abstract void decodeToFile(String decodeOutputFile) throws IOException;

    public interface OnAudioDecoderListener {
        /**
         * Called with each decoded chunk, as written to the file, and the share of the source read
         * so far, from 0 to 1.
         */
        void onDecode(byte[] decodedBytes, double progress) throws IOException;
    }
}
