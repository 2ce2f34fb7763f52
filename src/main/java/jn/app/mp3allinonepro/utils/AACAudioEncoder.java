package jn.app.mp3allinonepro.utils;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Encodes a raw PCM file (as AudioDecoder writes it) to an AAC-LC stream with ADTS headers.
 */
public class AACAudioEncoder extends AudioEncoder {

    private static final String TAG = "AACAudioEncoder";
    private static final String MIME = "audio/mp4a-latm";
    private static final int BIT_RATE = 128000;
    private static final long TIMEOUT_US = 10000;
    private static final int BYTES_PER_SECOND = AudioDecoder.PCM_SAMPLE_RATE * AudioDecoder.PCM_CHANNELS * 2;
    // 1024 stereo 16-bit frames: the samples of one AAC frame.
    private static final int CHUNK_SIZE = 4096;
    // ADTS sampling-frequency index of 44100 Hz.
    private static final int ADTS_FREQ_INDEX = 4;

    /**
     * End the encode loop. Reset at the start of each encode; callers set both to cancel one.
     */
    public static volatile boolean sawInputEOS = false;
    public static volatile boolean sawOutputEOS = false;

    private final ProgressListener mProgressListener;

    public AACAudioEncoder(String rawAudioFile, ProgressListener progressListener) {
        super(rawAudioFile);
        mProgressListener = progressListener;
    }

    /**
     * Encodes the raw file to targetFilePath. On an error the partial target is deleted and the
     * error logged.
     */
    @Override
    public void encodeToFile(String targetFilePath) {
        sawInputEOS = false;
        sawOutputEOS = false;
        if (rawAudioFile == null) {
            Log.e(TAG, "No raw audio file to encode");
            return;
        }
        MediaCodec codec = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(rawAudioFile));
            out = new BufferedOutputStream(new FileOutputStream(targetFilePath));

            MediaFormat format = MediaFormat.createAudioFormat(MIME, AudioDecoder.PCM_SAMPLE_RATE, AudioDecoder.PCM_CHANNELS);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            long readBytes = 0;
            byte[] chunk = new byte[0];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!sawOutputEOS) {
                if (!sawInputEOS) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = codec.getInputBuffer(inIndex);
                        inBuffer.clear();
                        // Whole 4-byte frames only, so no sample is split between two buffers.
                        int room = Math.min(CHUNK_SIZE, inBuffer.remaining()) & ~3;
                        if (chunk.length != room) {
                            chunk = new byte[room];
                        }
                        int size = readFully(in, chunk);
                        long presentationTimeUs = readBytes * 1000000L / BYTES_PER_SECOND;
                        if (size <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, presentationTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sawInputEOS = true;
                        } else {
                            inBuffer.put(chunk, 0, size);
                            codec.queueInputBuffer(inIndex, 0, size, presentationTimeUs, 0);
                            readBytes += size;
                            if (mProgressListener != null) {
                                // The time reached at the end of this chunk.
                                mProgressListener.onProgress(readBytes * 1000000L / BYTES_PER_SECOND);
                            }
                        }
                    }
                }

                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    // The codec-config buffer (AudioSpecificConfig) is not audio; ADTS headers
                    // carry its contents instead.
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        ByteBuffer outBuffer = codec.getOutputBuffer(outIndex);
                        byte[] frame = new byte[info.size];
                        outBuffer.position(info.offset);
                        outBuffer.get(frame);
                        out.write(adtsHeader(frame.length + 7));
                        out.write(frame);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        sawOutputEOS = true;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Encoding " + rawAudioFile + " failed", e);
            close(out);
            out = null;
            new File(targetFilePath).delete();
        } finally {
            close(in);
            close(out);
            if (codec != null) {
                codec.release();
            }
        }
    }

    /**
     * The 7-byte ADTS header (MPEG-4, no CRC, AAC LC, 44100 Hz, 2 channels) of a frame of
     * frameLength bytes, header included.
     */
    private static byte[] adtsHeader(int frameLength) {
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC - 1;
        int channels = AudioDecoder.PCM_CHANNELS;
        byte[] header = new byte[7];
        header[0] = (byte) 0xFF;
        header[1] = (byte) 0xF1;
        header[2] = (byte) ((profile << 6) | (ADTS_FREQ_INDEX << 2) | (channels >> 2));
        header[3] = (byte) (((channels & 3) << 6) | (frameLength >> 11));
        header[4] = (byte) ((frameLength >> 3) & 0xFF);
        header[5] = (byte) (((frameLength & 7) << 5) | 0x1F);
        header[6] = (byte) 0xFC;
        return header;
    }

    /**
     * Reads until the buffer is full or the stream ends; answers the bytes read.
     */
    static int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = in.read(buffer, total, buffer.length - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface ProgressListener {
        /**
         * Called after each chunk is queued, with the time of the audio read so far, in
         * microseconds.
         */
        void onProgress(long presentationTimeUs);
    }
}
