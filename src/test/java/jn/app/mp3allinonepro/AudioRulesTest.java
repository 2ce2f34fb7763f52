/*
 * Checks the two PCM rules under Robolectric. MultiAudioMixer adds the 16-bit samples of several
 * raw files, clips each sum to the short range and runs for the longest file, reporting bytes,
 * completion and errors to one listener. AudioDecoder.decodeToFile must write the same bytes as
 * TestPhone's 44.1 kHz stereo rendering of a test song, and its last progress must reach 1.
 */
package jn.app.mp3allinonepro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jn.app.mp3allinonepro.utils.AudioDecoder;
import jn.app.mp3allinonepro.utils.MultiAudioMixer;

/** The rules the merge and the mix rest on: decoding to PCM and mixing PCM. */
@RunWith(RobolectricTestRunner.class)
public class AudioRulesTest {

    private static File pcmFile(short... samples) throws Exception {
        // Two bytes per sample, low byte first; the expected mix is built in the same layout, so
        // the byte arrays can be compared directly.
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short sample : samples) {
            bytes.putShort(sample);
        }
        File file = File.createTempFile("raw", ".pcm");
        Files.write(file.toPath(), bytes.array());
        return file;
    }

    @Test
    public void mixerAddsSamplesClipsThemAndRunsForTheLongest() throws Exception {
        File first = pcmFile((short) 1000, (short) 30000, (short) -30000);
        File second = pcmFile((short) 2000, (short) 10000, (short) -10000, (short) 5, (short) -7);
        final ByteArrayOutputStream mixed = new ByteArrayOutputStream();
        final List<String> events = new ArrayList<>();
        MultiAudioMixer mixer = MultiAudioMixer.createAudioMixer();
        mixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
            @Override
            public void onMixing(byte[] sampleBytes) {
                mixed.write(sampleBytes, 0, sampleBytes.length);
            }

            @Override
            public void onMixError(int errorCode) {
                events.add("error");
            }

            @Override
            public void onMixComplete() {
                events.add("complete");
            }
        });
        mixer.mixAudios(new File[]{first, second});
        // Sample by sample: 1000 + 2000 = 3000; 30000 + 10000 = 40000 clips to 32767; -30000 -
        // 10000 = -40000 clips to -32768; 5 and -7 come from the longer file alone.
        assertArrayEquals(Files.readAllBytes(pcmFile((short) 3000, Short.MAX_VALUE, Short.MIN_VALUE, (short) 5, (short) -7).toPath()), mixed.toByteArray());
        // Exactly one completion and no error for a mix of readable files.
        assertEquals("[complete]", events.toString());

        // The same mixer and listener are reused, so a file that cannot be read must add an error
        // after the earlier completion.
        mixer.mixAudios(new File[]{first, new File("/missing.pcm")});
        assertEquals("[complete, error]", events.toString());
    }

    @Test
    public void decoderWritesTheSongAt44kStereoWithProgressToTheEnd() throws Exception {
        TestPhone.boot();
        File song = new File(TestPhone.music, "alpha.wav");   // mono 22.05 kHz
        File out = File.createTempFile("alpha", ".pcm");
        // An array, so the anonymous listener can store the last progress it was given.
        final double[] progress = {0};
        AudioDecoder decoder = AudioDecoder.createDefualtDecoder(song.getPath());
        decoder.setOnAudioDecoderListener(new AudioDecoder.OnAudioDecoderListener() {
            @Override
            public void onDecode(byte[] decodedBytes, double p) {
                progress[0] = p;
            }
        });
        decoder.decodeToFile(out.getPath());
        assertArrayEquals(TestPhone.pcmAt44kStereo("alpha.wav"), Files.readAllBytes(out.toPath()));
        // The last progress reported must be within 0.01 of 1.0, so reports reach the end of the
        // song.
        assertEquals(1.0, progress[0], 0.01);
    }
}
