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

/**
 * Decodes the first audio track of a file with MediaExtractor and a MediaCodec decoder, writing
 * the 16-bit PCM the codec puts out.
 */
public class AndroidAudioDecoder extends AudioDecoder {

    private static final long TIMEOUT_US = 10000;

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
}
