package jn.app.mp3allinonepro.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes the first audio track of a file with MediaExtractor and a MediaCodec decoder, writing
 * the codec's 16-bit PCM as 44.1 kHz stereo, whatever the source's rate and channels.
 */
public class AndroidAudioDecoder extends AudioDecoder {

    private static final long TIMEOUT_US = 10000;

    // The source's format, and the frames taken in and put out so far.
    private int rate;
    private int channels;
    private long inFrames;
    private long outFrames;

    /**
     * End the decode loop. Reset at the start of each decode; callers set both to cancel one.
     */
    public static volatile boolean sawInputEOS = false;
    public static volatile boolean sawOutputEOS = false;

    public AndroidAudioDecoder(String encodefile) {
        super(encodefile);
    }

    @Override
    public void decodeToFile(String decodeOutputFile) throws IOException {
        sawInputEOS = false;
        sawOutputEOS = false;

        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        OutputStream out = new BufferedOutputStream(new FileOutputStream(decodeOutputFile));
        try {
            extractor.setDataSource(mEncodeFile);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("No audio track in " + mEncodeFile);
            }

            outputFormat(format);
            inFrames = 0;
            outFrames = 0;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            // The extractor's sample times can be missing, so progress counts the bytes read
            // against the source file's size.
            long totalBytes = new File(mEncodeFile).length();
            long readBytes = 0;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!sawOutputEOS) {
                if (!sawInputEOS) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(inBuffer, 0);
                        if (size <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            sawInputEOS = true;
                        } else {
                            readBytes += size;
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }

                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if (info.size > 0) {
                        ByteBuffer outBuffer = codec.getOutputBuffer(outIndex);
                        byte[] pcm = new byte[info.size];
                        outBuffer.position(info.offset);
                        outBuffer.get(pcm);
                        pcm = toStereo44k(pcm);
                        out.write(pcm);
                        if (mOnAudioDecoderListener != null) {
                            double progress = totalBytes > 0 ? Math.min(1.0, (double) readBytes / totalBytes) : 0;
                            mOnAudioDecoderListener.onDecode(pcm, progress);
                        }
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        sawOutputEOS = true;
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    outputFormat(codec.getOutputFormat());
                }
            }
        } finally {
            out.close();
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    /**
     * Takes the rate and channel count from the format, where it gives them.
     */
    private void outputFormat(MediaFormat format) {
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
    }

    /**
     * Resamples a chunk to 44.1 kHz stereo: each output frame is the source frame at its time
     * (nearest sample), mono copied to both channels, and of more channels the first two.
     */
    private byte[] toStereo44k(byte[] pcm) {
        int frameSize = 2 * channels;
        long frames = pcm.length / frameSize;
        byte[] stereo = new byte[(int) ((frames * PCM_SAMPLE_RATE / rate + 2) * 4)];
        int size = 0;
        for (long src; (src = outFrames * rate / PCM_SAMPLE_RATE - inFrames) < frames; outFrames++) {
            int at = (int) src * frameSize;
            int right = channels > 1 ? at + 2 : at;
            stereo[size++] = pcm[at];
            stereo[size++] = pcm[at + 1];
            stereo[size++] = pcm[right];
            stereo[size++] = pcm[right + 1];
        }
        inFrames += frames;
        return Arrays.copyOf(stereo, size);
    }
}
