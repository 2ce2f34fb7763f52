/*
 * Toggles microphone capture into a WAV file from one button. startRecording picks a free file
 * name, then starts an AudioRecord and a worker thread that streams raw PCM into the file.
 * stopRecording clears the shared recording flag, waits for the worker, registers the file in the
 * MediaStore and refreshes the Recorded tab. The volatile flag is the only signal between the UI
 * thread and the worker. The worker writes the header last, once the data length is known, and
 * releases the recorder in its finally block.
 */
package jn.app.mp3allinonepro.Fragment;

import android.content.ContentValues;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;

import jn.app.mp3allinonepro.MyApplication;
import jn.app.mp3allinonepro.R;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.HilioUtils;

/**
 * The Record tab: its button starts recording the microphone (mono, 16-bit, 44.1 kHz) into a WAV
 * file in the recorder folder and stops it; the new file is added to the library and to the
 * Recorded tab.
 */
public class RecordFragment extends Fragment implements View.OnClickListener {

    private static final int SAMPLE_RATE = 44100;
    private Button recordButton;
    /**
     * Volatile, so the worker's loop sees the UI thread's false without further locking.
     */
    private volatile boolean recording;
    private Thread recordThread;
    private File recordFile;
    /**
     * Written by the worker thread; the UI thread reads it only after join, which makes the final
     * value visible.
     */
    private long dataLength;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        recordButton = (Button) view.findViewById(R.id.record_button);
        Constant.setFont(recordButton, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        recordButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    private void startRecording() {
        File folder = new File(MyApplication.RECORDER_AUDIO_PATH);
        // The result of mkdirs is ignored, since the folder may already exist.
        folder.mkdirs();
        String name = HilioUtils.getDefaultFilename("record");
        recordFile = new File(folder, name + ".wav");
        // A second take within the same second gets a number.
        for (int take = 2; recordFile.exists(); take++) {
            recordFile = new File(folder, name + "_" + take + ".wav");
        }
        // Each pass of the write loop reads at most this many bytes.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // Must be true before the thread starts, or writeWav's loop could see false at once and
        // leave a header-only file.
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    writeWav(audioRecord, new byte[bufferSize]);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Stops and releases the recorder even when writing throws.
                    audioRecord.stop();
                    audioRecord.release();
                }
            }
        });
        recordThread.start();
        recordButton.setText(R.string.stop);
    }

    /**
     * Writes the samples after room for the 44-byte header, then fills the header in.
     */
    private void writeWav(AudioRecord audioRecord, byte[] buffer) throws IOException {
        RandomAccessFile out = new RandomAccessFile(recordFile, "rw");
        try {
            out.setLength(0);
            // Reserves the header's space, so the samples start at byte 44.
            out.write(new byte[44]);
            dataLength = 0;
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // read can answer 0 or a negative error code; only positive counts are written and
                // added to the length.
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataLength += read;
                }
            }
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size is 36 + data bytes. The fmt chunk is 16 bytes: format 1 (PCM), 1
            // channel, 44100 Hz, byte rate 44100 * 2 = 88200, block align 2, 16 bits. The data
            // size goes last. The WAV size fields are 32-bit, hence the int casts.
            header.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) dataLength);
            // Goes back to the start and overwrites the 44 zero bytes with the real header.
            out.seek(0);
            out.write(header.array());
        } finally {
            out.close();
        }
    }

    private void stopRecording() {
        recording = false;
        try {
            // Waits until the header is written and the recorder is released, so the file is
            // complete before it is registered.
            recordThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt status that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
        recordButton.setText(R.string.record);

        String name = recordFile.getName();
        ContentValues values = new ContentValues();
        // The title is the file name without its extension; for example, "take_2.wav" gives
        // "take_2".
        values.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        values.put(MediaStore.Audio.Media.DATA, recordFile.getAbsolutePath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/x-wav");
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        // The MediaStore's DATE_ADDED is in seconds, hence the division by 1000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        // Duration in ms = bytes * 1000 / 88200 bytes per second; for example, 882000 bytes gives
        // 10000 ms.
        values.put(MediaStore.Audio.Media.DURATION, dataLength * 1000 / (SAMPLE_RATE * 2));
        getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        // Newest first, as the Recorded tab lists them.
        ArrayList<Song> recordings = SongLoader.getSongListInFolder(getActivity(), MyApplication.RECORDER_AUDIO_PATH);
        Collections.reverse(recordings);
        RecordedInstantFragment.refresh(recordings);
    }
}
