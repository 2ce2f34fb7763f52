/*
 * Turns a list of chosen songs into one saved MP3, showing progress on a circular bar while it
 * works. Once storage permission is confirmed, refreshmethod reads the song list, output name and
 * save type from the launching intent, and three AsyncTasks run in a chain. DecodeAudioTask
 * decodes the first song to raw audio in the temp folder, its onPostExecute starts
 * DecodeAudioTask1 for the second song, and that task's onPostExecute starts MixAudioTask, which
 * mixes the raw files, encodes an AAC file and hands it to ConvertToMp3. On conversion success the
 * MP3 is inserted into the MediaStore with a flag chosen by the save type, and the result card is
 * shown. On a cancel the temp files are deleted and AudioMixer is shown; on a conversion failure
 * they are deleted and the activity finishes, with the tasks sharing addAudioTracks, finalMixPath
 * and static end-of-stream flags set by the back-press dialog.
 */
package jn.app.mp3allinonepro;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import jn.app.mp3allinonepro.ffmpegconvert.AndroidAudioConverter;
import jn.app.mp3allinonepro.ffmpegconvert.callback.IConvertCallback;
import jn.app.mp3allinonepro.ffmpegconvert.model.AudioFormat;
import jn.app.mp3allinonepro.models.AudioEntry;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.permissions.Nammu;
import jn.app.mp3allinonepro.permissions.PermissionCallback;
import jn.app.mp3allinonepro.utils.AACAudioEncoder;
import jn.app.mp3allinonepro.utils.AndroidAudioDecoder;
import jn.app.mp3allinonepro.utils.AudioDecoder;
import jn.app.mp3allinonepro.utils.AudioEncoder;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.HilioUtils;
import jn.app.mp3allinonepro.utils.MD5Util;
import jn.app.mp3allinonepro.utils.MultiAudioMixer;
import jn.app.mp3allinonepro.view.CircularSeekBar;

/**
 * Hosts the whole decode, mix, encode and convert pipeline; the views are looked up once in
 * Initilization and then updated from the tasks' UI-thread callbacks.
 */
public class MixingActivity extends BaseActivity {
    /**
     * Scale for the circular bar: the decode tasks report progress as a fraction from 0 to 1,
     * which is multiplied by this to give a whole percent, e.g. 0.37 becomes 37.
     */
    private static final int MAX_PROGRESS = 100;
    private RelativeLayout SongItemLayout, songlayout, PercentLayoutDialog;
    private LinearLayout DecodeViewLayout;
    private ArrayList<Song> mixersongList;
    private ArrayList<AudioEntry> mixingSongList;
    private TextView PlayButton, ProgressCountTextView, DialogSongName, ArtistTextView, FormateTextView, SongDurationTextView, songpathTextView, SongnameTextView, SongWarninngMixing;
    private Toolbar toolbar;
    private CircularSeekBar circularSeekBar;
    /**
     * SongDuration holds the longest duration among the chosen songs; tempduration is that value
     * times 1000 and is the divisor for the encoder's microsecond progress reports.
     */
    private Integer tempduration, SongDuration;
    /**
     * Output name read from the intent extra "FileName"; mixing only starts when it is non-empty,
     * and it becomes the base name of the .aac file in the mixed folder.
     */
    private String MixFilename;
    private ImageView SonginstanceArt;
    /**
     * Decoded tracks gathered by the two decode tasks, each entry's fileUrl already rewritten to
     * its raw file in the temp folder; MixAudioTask reads it and addSongToMediaLibrary empties it.
     */
    private Set<AudioEntry> addAudioTracks = new HashSet<>();
    /**
     * Path of the intermediate .aac file; assigned on the mix task's background thread and read by
     * the cancel handlers and the back-press dialog, which treat null as nothing to delete.
     */
    String finalMixPath;
    /**
     * Becomes true once the MP3 is in the MediaStore; from then on Back returns to AudioMixer
     * instead of asking to cancel.
     */
    Boolean complete = false;
    /**
     * Save type from the intent extra "sav_as": 0 music, 1 alarm, 2 notification, 3 ringtone; any
     * other value sets none of these MediaStore flags.
     */
    int Save_type;
    /**
     * Absolute path of the converted MP3, set in addSongToMediaLibrary and used by the share
     * button.
     */
    String songuri;
    TextView txt_more;
    ImageView ShareImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for as long as this window is shown, so the progress stays
        // visible through the whole run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mixing);
        // Both working folders exist before anything runs: the temp folder holds the decoded raw
        // files and the raw mix, the mixed folder holds the .aac output.
        MakeDir(MyApplication.TEMP_AUDIO_PATH);
        MakeDir(MyApplication.MIXED_AUDIO_PATH);
        Initilization();
        setUpToolbar();
        // The song files are only read after storage permission is settled, so the pipeline starts
        // solely from refreshmethod, which permissionmethod calls directly or after a grant.
        permissionmethod();
        onclick();
    }

    /**
     * Creates the folder and any missing parents; an existing folder is left as it is and a failed
     * mkdirs is ignored.
     */
    private void MakeDir(String path) {
        File file = new File(path);
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * songlayout and SongItemLayout are both bound to the same layout id. The seek bar has touch
     * turned off so it only shows progress set by the tasks.
     */
    private void Initilization() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        songlayout = (RelativeLayout) findViewById(R.id.SongItemLayout);
        SonginstanceArt = (ImageView) findViewById(R.id.songImage);
        SongItemLayout = (RelativeLayout) findViewById(R.id.SongItemLayout);
        DecodeViewLayout = (LinearLayout) findViewById(R.id.DecodeViewLayout);
        PlayButton = (TextView) findViewById(R.id.PlayButton);
        SongnameTextView = (TextView) findViewById(R.id.songName);
        songpathTextView = (TextView) findViewById(R.id.songpathTextView);
        ArtistTextView = (TextView) findViewById(R.id.songartist);
        FormateTextView = (TextView) findViewById(R.id.songtypeformate);
        SongDurationTextView = (TextView) findViewById(R.id.songduration);
        SongWarninngMixing = (TextView) findViewById(R.id.SongWarninngMixing);
        ShareImageView = (ImageView) findViewById(R.id.ShareImageView);
        DialogSongName = (TextView) findViewById(R.id.SongNameMixing);
        ProgressCountTextView = (TextView) findViewById(R.id.ProgressCountTextView);
        circularSeekBar = (CircularSeekBar) findViewById(R.id.seekbarMixing);
        circularSeekBar.setIsTouchEnabled(false);
        PercentLayoutDialog = (RelativeLayout) findViewById(R.id.PercentLayoutMixing);
        Constant.setFont(ProgressCountTextView,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(DialogSongName,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(SongnameTextView,"HelveticaNeue Light.ttf");
        Constant.setFont(songpathTextView,"HelveticaNeue Light.ttf");
        Constant.setFont(ArtistTextView,"HelveticaNeue Light.ttf");
        Constant.setFont(FormateTextView,"HelveticaNeue Light.ttf");
        Constant.setFont(SongDurationTextView,"HelveticaNeue Light.ttf");
        Constant.setFont(SongWarninngMixing,"HelveticaNeue Light.ttf");
    }


    /**
     * Shows the Up arrow on the toolbar; onOptionsItemSelected maps that arrow to onBackPressed.
     */
    private void setUpToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
    }

    private void onclick() {

        // Shares the saved MP3 through the system chooser; songuri is assigned only in
        // addSongToMediaLibrary, so the stream refers to the converted file once conversion has
        // succeeded.
        ShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + songuri));
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_sound_file)));

            }
        });
    }

    /**
     * On Marshmallow and newer the storage permission is checked at run time first; on older
     * releases it is granted at install, so the pipeline starts at once.
     */
    private void permissionmethod() {
        if (HilioUtils.isMarshmallow()) {
            checkPermissionAndThenLoad();
        } else {
            refreshmethod();
        }
    }

    /**
     * If READ_EXTERNAL_STORAGE is already held the pipeline starts; otherwise the request is made
     * straight away or after the user taps OK on a rationale snackbar, and the answer arrives in
     * permissionReadstorageCallback.
     */
    private void checkPermissionAndThenLoad() {
        if (Nammu.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            refreshmethod();
        } else {

            if (Nammu.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // The snackbar stays until its action is tapped; its action text colour is set
                // twice, and the later colorPrimaryDark call is the one left in effect.
                Snackbar snackbar = Snackbar.make(PercentLayoutDialog, getString(R.string.storage_permission),
                        Snackbar.LENGTH_INDEFINITE);
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                snackbar.setAction(getResources().getString(R.string.alert_ok_button),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Nammu.askForPermission(MixingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionReadstorageCallback);
                            }
                        });
                snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimaryDark));
                snackbar.show();

            } else {
                Nammu.askForPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionReadstorageCallback);
            }
        }
    }

    /**
     * Receives the result that Nammu relays from onRequestPermissionsResult: a grant starts the
     * pipeline, a refusal offers the app's settings page or closes the activity.
     */
    final PermissionCallback permissionReadstorageCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            refreshmethod();
        }

        @Override
        public void permissionRefused() {
            AlertDialog alert = new AlertDialog.Builder(MixingActivity.this, R.style.playlistdialog)
                    .setTitle(getResources().getString(R.string.app_name))
                    .setMessage(R.string.storage_permission)
                    .setPositiveButton(R.string.action_Grant, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings with request code
                            // 1000; onActivityResult runs the permission check again when the user
                            // comes back.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            startActivityForResult(intent, 1000);
                        }
                    })
                    .setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Without the permission there is nothing to read, so cancelling
                            // closes the activity.
                            finish();
                        }
                    })
                    .show();
            // getButton returns the dialog's buttons only after the dialog has been created, which
            // show() has already done here, so the colours are set afterwards.
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(getResources().getColor(R.color.black));
            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(getResources().getColor(R.color.black));
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system's answer to Nammu, which is what makes the permission callback fire.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reads the inputs from the launching intent and starts the first decode. The song list must
     * be non-empty, because durations.get(0) takes the largest value after the descending sort:
     * durations 200000, 185000 and 240000 sort to 240000 first.
     */
    private void refreshmethod() {
        mixersongList = getIntent().getParcelableArrayListExtra("MixerList");
        MixFilename = getIntent().getExtras().getString("FileName");
        // Bundle.getInt returns 0 when "sav_as" is absent, which selects the music flag later.
        Save_type = getIntent().getExtras().getInt("sav_as");
        ArrayList<Integer> durations = new ArrayList<>();
        for (int i = 0; i < mixersongList.size(); i++) {
            durations.add(mixersongList.get(i).duration);
        }
        // longest duration first
        Collections.sort(durations, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return rhs.compareTo(lhs);
            }
        });
        SongDuration = durations.get(0);
        // Scaled by 1000 so the encoder's microsecond times divide to a percent: with SongDuration
        // 240000, tempduration is 240000000 and an encode time of 120000000 gives 120000000 * 100
        // / 240000000 = 50.
        tempduration = SongDuration * 1000;
        // Every progress value set on the bar, from any of the tasks, is echoed as a whole percent
        // in the centre text.
        circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                ProgressCountTextView.setText(progress + "%");
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

        });

        DecodeAllMp3Song();

    }

    /**
     * Copies each Song into an AudioEntry with its MIME type from the MediaStore, then shows the
     * progress panel and starts DecodeAudioTask on the first entry. The chain reads entries 0 and
     * 1 only, so it needs at least two songs and any beyond the second are not decoded.
     */
    private void DecodeAllMp3Song() {

        mixingSongList = new ArrayList<>();
        for (int i = 0; i < mixersongList.size(); i++) {
            Song song = mixersongList.get(i);
            AudioEntry audioEntry = new AudioEntry();
            audioEntry.id = song.id;
            audioEntry.album = song.albumName;
            audioEntry.artist = song.artistName;
            audioEntry.duration = song.duration;
            audioEntry.fileName = song.title;
            audioEntry.fileUrl = song.location;
            // The MIME type decides later whether the file is copied byte for byte or run through
            // AudioDecoder; an empty string means the MediaStore had no row for this id.
            audioEntry.mime = getMimeType(song);
            mixingSongList.add(audioEntry);

        }
        // Emptied before the chain starts, so only tracks decoded in this run reach the mixer,
        // e.g. when onActivityResult runs the permission check again.
        addAudioTracks.clear();
        PercentLayoutDialog.setVisibility(View.VISIBLE);
        DialogSongName.setText(mixingSongList.get(0).fileName);

        File tempAudioDir = new File(MyApplication.TEMP_AUDIO_PATH);
        if (!tempAudioDir.exists()) {
            tempAudioDir.mkdirs();
        }

        File AudioDir = new File(MyApplication.MIXED_AUDIO_PATH);
        if (!AudioDir.exists()) {
            AudioDir.mkdirs();
        }
        // Only the first decode is started here; each task starts the next from its onPostExecute
        // on the UI thread, so the steps never overlap.
        decodetask = new DecodeAudioTask(mixingSongList.get(0));
        decodetask.execute();


    }

    /**
     * Handle kept so the back-press dialog can cancel the first decode; it is never cleared, which
     * is why the dialog checks the later tasks first.
     */
    DecodeAudioTask decodetask;

    /**
     * Decodes one track to raw audio in the temp folder, then hands off to DecodeAudioTask1 for
     * the second track. A cancel, whether from a read failure inside doInBackground or from the
     * back-press dialog, makes AsyncTask call onCancelled instead of onPostExecute.
     */
    public class DecodeAudioTask extends AsyncTask<Void, Double, Boolean> {
        AudioEntry decAudio;

        public DecodeAudioTask(AudioEntry audioEntry) {
            this.decAudio = audioEntry;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The raw file is named by the MD5 of the source path, so the same source always maps
            // to the same temp file and a repeat overwrites it.
            String decodeFilePath = MyApplication.TEMP_AUDIO_PATH + "/" + MD5Util.getMD5Str(decAudio.fileUrl);
            File decodeFile = new File(decodeFilePath);
            // Files whose MIME type contains x-ms-wma skip the decoder: after the header is
            // skipped the remaining bytes are copied unchanged into the raw file.
            if (decAudio.mime.contains("x-ms-wma")) {
                FileInputStream wavInput = null;
                FileOutputStream rawOutput = null;
                try {
                    File srcAudioFile = new File(decAudio.fileUrl);
                    long srcAudioFileLength = srcAudioFile.length();
                    long totalReadCount = 0;
                    wavInput = new FileInputStream(srcAudioFile);
                    rawOutput = new FileOutputStream(decodeFile);
                    // skip the 44-byte WAV header
                    wavInput.read(new byte[44]);
                    totalReadCount += 44;
                    int readCount;
                    byte[] buff = new byte[1024];
                    while ((readCount = wavInput.read(buff)) != -1) {
                        // Checked before each 1 KB write so a cancel stops the copy within one
                        // buffer.
                        if (isCancelled()) {
                            break;
                        }
                        rawOutput.write(buff, 0, readCount);
                        totalReadCount += readCount;
                        // Progress is bytes handled over file size, counting the skipped header:
                        // after 44 + 1024 bytes of a 10240-byte file it reports 1068 / 10240,
                        // about 0.10.
                        publishProgress((double) totalReadCount / srcAudioFileLength);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Cancelling here means onCancelled runs after this method returns, which
                    // deletes the temp files and goes back to AudioMixer.
                    cancel(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(true);
                } finally {
                    try {
                        if (wavInput != null) {
                            wavInput.close();
                        }

                        if (rawOutput != null) {
                            rawOutput.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // The entry now points at the raw copy, which is the file the mixer reads.
                decAudio.fileUrl = decodeFilePath;

            } else {
                // Every other type is decoded by AudioDecoder, which reports progress through the
                // listener below.
                AudioDecoder audioDec = AudioDecoder.createDefualtDecoder(decAudio.fileUrl);

                try {
                    // fileUrl is switched to the raw path before decoding, so the entry added
                    // below points at the decoded output even when decodeToFile throws.
                    decAudio.fileUrl = decodeFilePath;
                    audioDec.setOnAudioDecoderListener(new AudioDecoder.OnAudioDecoderListener() {
                        @Override
                        public void onDecode(byte[] decBytes, double progress) throws IOException {
                            if (!isCancelled()) {
                                publishProgress(progress);
                            }
                        }
                    });
                    // Skips decoding when the task was cancelled before it got this far.
                    if (!isCancelled()) {
                        audioDec.decodeToFile(decodeFilePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A track that cannot be read ends the mix the way a cancel does.
                    cancel(true);
                }
            }
            // Added even when the task was cancelled; in that case onCancelled leaves the pipeline
            // and the mix task that reads this set is never started.
            addAudioTracks.add(decAudio);

            // Always true; success or failure is signalled by cancellation, not by this value.
            return true;
        }


        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);
            System.out.println("====Decode============");
            // Runs on the UI thread with the latest fraction, e.g. 0.5 sets the bar to 50.
            circularSeekBar.setProgress((int) (MAX_PROGRESS * values[0]));

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // AsyncTask calls onPostExecute only when not cancelled, so this is a second guard
            // before the second song's name is shown and its decode started.
            if (!isCancelled()) {
                DialogSongName.setText(mixingSongList.get(1).fileName);
                decodetask1 = new DecodeAudioTask1(mixingSongList.get(1));
                decodetask1.execute();
            }

        }

        /**
         * Cleanup on cancel: every file in the temp folder is removed along with finalMixPath if
         * set, and AudioMixer is brought back with CLEAR_TOP, which finishes this activity when
         * AudioMixer is below it in the task.
         */
        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (isCancelled()) {
                DeleteTemp(finalMixPath);
                startActivity(new Intent(MixingActivity.this, AudioMixer.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * Handle for the second decode, checked by the back-press dialog before decodetask.
     */
    DecodeAudioTask1 decodetask1;

    /**
     * Same decode as DecodeAudioTask, applied to the second track; its onPostExecute starts the
     * mix instead of another decode.
     */
    public class DecodeAudioTask1 extends AsyncTask<Void, Double, Boolean> {
        AudioEntry decAudio;

        public DecodeAudioTask1(AudioEntry audioEntry) {
            this.decAudio = audioEntry;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            String decodeFilePath = MyApplication.TEMP_AUDIO_PATH + "/" + MD5Util.getMD5Str(decAudio.fileUrl);
            File decodeFile = new File(decodeFilePath);
            if (decAudio.mime.contains("x-ms-wma")) {
                FileInputStream wavInput = null;
                FileOutputStream rawOutput = null;
                try {
                    File srcAudioFile = new File(decAudio.fileUrl);
                    long srcAudioFileLength = srcAudioFile.length();
                    long totalReadCount = 0;
                    wavInput = new FileInputStream(srcAudioFile);
                    rawOutput = new FileOutputStream(decodeFile);
                    // skip the 44-byte WAV header
                    wavInput.read(new byte[44]);
                    totalReadCount += 44;
                    int readCount;
                    byte[] buff = new byte[1024];
                    while ((readCount = wavInput.read(buff)) != -1) {
                        if (isCancelled()) {
                            break;
                        }
                        rawOutput.write(buff, 0, readCount);
                        totalReadCount += readCount;
                        publishProgress((double) totalReadCount / srcAudioFileLength);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    cancel(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel(true);
                } finally {
                    try {
                        if (wavInput != null) {
                            wavInput.close();
                        }

                        if (rawOutput != null) {
                            rawOutput.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                decAudio.fileUrl = decodeFilePath;

            } else {
                AudioDecoder audioDec = AudioDecoder.createDefualtDecoder(decAudio.fileUrl);
                try {
                    decAudio.fileUrl = decodeFilePath;
                    audioDec.setOnAudioDecoderListener(new AudioDecoder.OnAudioDecoderListener() {
                        @Override
                        public void onDecode(byte[] decBytes, double progress) throws IOException {
                            if (!isCancelled()) {
                                publishProgress(progress);
                            }
                        }
                    });
                    if (!isCancelled()) {
                        audioDec.decodeToFile(decodeFilePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A track that cannot be read ends the mix the way a cancel does.
                    cancel(true);
                }
            }
            // The second decoded track joins the first in the shared set that MixAudioTask reads.
            addAudioTracks.add(decAudio);

            return true;
        }


        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);
            System.out.println("====Decode====1========");
            circularSeekBar.setProgress((int) (MAX_PROGRESS * values[0]));

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // doInBackground always returns true, so this hands the two decoded tracks to MixAudio
            // whenever the task ends without a cancel.
            if (aBoolean && !isCancelled()) {
                SongWarninngMixing.setText(" Mixing...");
                MixAudio();
            }

        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (isCancelled()) {
                DeleteTemp(finalMixPath);
                startActivity(new Intent(MixingActivity.this, AudioMixer.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * Starts the mix only for a non-empty output name; with an empty name the decoded files stay
     * in the temp folder and nothing further happens.
     */
    private void MixAudio() {
        if (MixFilename.length() != 0) {

            MixTwoAudio(MixFilename);

        }
    }

    /**
     * Handle for the mix task; once it is set, the back-press dialog cancels this task rather than
     * either decode.
     */
    MixAudioTask mixtask;

    private void MixTwoAudio(String mixFilename) {
        // Resets the bar so the mix progress starts from zero after the decode progress.
        circularSeekBar.setProgress(0);
        DialogSongName.setText(getResources().getString(R.string.wait_mixing));
        mixtask = new MixAudioTask(mixFilename);
        mixtask.execute();

    }

    /**
     * Mixes the decoded tracks into one raw file, encodes it to AAC in the mixed folder and then
     * starts the MP3 conversion, all from the background thread.
     */
    class MixAudioTask extends AsyncTask<Void, Double, Boolean> {
        String mixaudioFilename;

        public MixAudioTask(String mixFilename) {
            mixaudioFilename = mixFilename;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The set size decides the path: one track is encoded as it is, two or more are mixed
            // first.
            int audioSize = addAudioTracks.size();
            boolean isSingleAudio = false;
            String rawAudioFile = null;
            if (audioSize == 1) {
                isSingleAudio = true;
                // With a single track its raw file is encoded directly and no mix file is written.
                rawAudioFile = addAudioTracks.iterator().next().fileUrl;
            }
            if (!isSingleAudio) {
                File[] rawAudioFiles = new File[audioSize];
                StringBuilder sbMix = new StringBuilder();
                int fileIndex = 0;
                // HashSet iteration order is not insertion order, so the order of the files and of
                // the ids in the mix name follows the entries' hashes.
                for (AudioEntry audioEntry : addAudioTracks) {
                    if (isCancelled()) {
                        break;
                    } else {
                        rawAudioFiles[fileIndex++] = new File(audioEntry.fileUrl);
                        sbMix.append(audioEntry.id);
                    }


                }
                // The raw mix is named by the MD5 of the concatenated track ids, e.g. ids 12 and
                // 34 give the MD5 of "1234" or "3412", depending on iteration order.
                final String mixFilePath = MyApplication.TEMP_AUDIO_PATH + "/" + MD5Util.getMD5Str(sbMix.toString());
                try {
                    MultiAudioMixer audioMixer = MultiAudioMixer.createAudioMixer();
                    // The listener receives the mixed samples in onMixing and appends them to the
                    // raw mix file; onMixError and onMixComplete close that file.
                    audioMixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
                        // The stream is opened when the listener is constructed, so a
                        // FileNotFoundException here is thrown out of the anonymous class and
                        // lands in the catch below, which ends the mix the way a cancel does.
                        FileOutputStream fosRawMixAudio = new FileOutputStream(mixFilePath);

                        @Override
                        public void onMixing(byte[] sampleBytes) throws IOException {
                            // While the task runs each block is written; once cancelled, the
                            // stream is closed instead of written.
                            if (!isCancelled()) {
                                fosRawMixAudio.write(sampleBytes);
                            } else {
                                try {
                                    if (fosRawMixAudio != null) {
                                        fosRawMixAudio.close();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                        }

                        @Override
                        public void onMixError(int errorCode) {
                            try {
                                if (fosRawMixAudio != null) {
                                    fosRawMixAudio.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMixComplete() {
                            try {
                                if (fosRawMixAudio != null) {
                                    fosRawMixAudio.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // rawAudioFile is pointed at the mix only after mixAudios returns, so a cancel
                    // before this leaves it null.
                    if (!isCancelled()) {
                        audioMixer.mixAudios(rawAudioFiles);
                        rawAudioFile = mixFilePath;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    cancel(true);
                }

            }
            // The encoder reads rawAudioFile and reports its position in microseconds; each report
            // is moved to the UI thread and turned into a percent of tempduration, e.g. 60000000
            // of 240000000 gives 25.
            final AudioEncoder aacEncoder = AudioEncoder.createAacEncoder(rawAudioFile, new AACAudioEncoder.ProgressListener() {
                @Override
                public void onProgress(final long encTimeUs) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Zero and negative times are skipped, and nothing is shown after a
                            // cancel.
                            if (encTimeUs > 0 && !isCancelled()) {
                                long progress = (encTimeUs * 100) / tempduration;
                                Log.i("Mix Progress : ", " Progress" + progress);
                                int current_progress = (int) progress;
                                if (circularSeekBar != null) {
                                    circularSeekBar.setProgress(current_progress);
                                }
                            }
                        }
                    });
                }
            });

            // The AAC file takes the user's name in the mixed folder; the field is set before
            // encoding so the back-press dialog and onCancelled can delete it mid-encode.
            finalMixPath = MyApplication.MIXED_AUDIO_PATH + "/" + mixaudioFilename + ".aac";
            if (!isCancelled()) {
                aacEncoder.encodeToFile(finalMixPath);
                // Conversion is started on this background thread once the AAC file is written;
                // its result comes back through the callback in ConvertToMp3.
                ConvertToMp3(new File(finalMixPath), mixaudioFilename, finalMixPath, false);
            }

            // Always true; onPostExecute only updates the status text.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Shows the seeding status while conversion continues; the converter's onSuccess
            // replaces it with the success text.
            if (!isCancelled()) {
                circularSeekBar.setVisibility(View.VISIBLE);
                PercentLayoutDialog.setVisibility(View.VISIBLE);
                SongWarninngMixing.setText(getResources().getString(R.string.seeding));

            }

        }

        /**
         * Runs when the back-press dialog or a missing output stream cancels this task: the temp
         * files and the AAC are deleted and AudioMixer is shown.
         */
        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (isCancelled()) {
                DeleteTemp(finalMixPath);
                startActivity(new Intent(MixingActivity.this, AudioMixer.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * With cancel true it undoes conversion output and leaves: AndroidAudioConverter.loaded is set
     * to false, the MP3 path the converter derives from this file is removed from the MediaStore
     * and disk, the temp files and AAC are deleted, and AudioMixer is shown. With cancel false it
     * converts the file to MP3 and reacts through the callback.
     */
    private void ConvertToMp3(final File file, final String mixaudioFilename, final String finalMixPath, final Boolean cancel) {
        if (cancel) {
            AndroidAudioConverter.loaded = false;
            final File f = AndroidAudioConverter.getConvertedFile(file, AudioFormat.MP3);
            Deletemp3file(f.getAbsolutePath());
            DeleteTemp(finalMixPath);
            startActivity(new Intent(MixingActivity.this, AudioMixer.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            IConvertCallback callback = new IConvertCallback() {
                @Override
                public void onSuccess(File convertedFile) {
                    System.out.println("onSuccess " + convertedFile.getAbsolutePath());
                    SongWarninngMixing.setText(getResources().getString(R.string.success));
                    // Success is the only path that records the MP3 and fills the result card.
                    addSongToMediaLibrary(convertedFile.getAbsolutePath(), mixaudioFilename, finalMixPath);
                }

                @Override
                public void onFailure(Exception error) {
                    // A failed conversion deletes the temp files and the AAC, then closes the
                    // activity instead of returning to AudioMixer.
                    DeleteTemp(finalMixPath);
                    finish();
                }

                @Override
                public void onProgress(Integer percent) {
                    // Percent of the longest track's duration: a reported 120000 with SongDuration
                    // 240000 gives 120000 * 100 / 240000 = 50; integer division drops any
                    // fraction.
                    int progress = percent * 100 / SongDuration;
                    circularSeekBar.setProgress(progress);


                }
            };

            AndroidAudioConverter.with(this)
                    .setFile(file)
                    .setFormat(AudioFormat.MP3)
                    .setCallback(callback)
                    .convert();
        }

    }

    /**
     * Looks up the file's MediaStore row by its DATA path; if found, the row is deleted and
     * storage rescanned, and in both branches the file itself is deleted if present.
     */
    private void Deletemp3file(String mFinalMixAudioFile) {
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{mFinalMixAudioFile};
        Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        // Only the first matching row is removed.
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
            callBroadCast();
            File file = new File(mFinalMixAudioFile);
            if (file.exists()) {
                file.delete();
            }
        } else {
            System.out.println(" File Not Found In Media Store ");
            File file = new File(mFinalMixAudioFile);
            if (file.exists()) {
                file.delete();
            }
        }
        c.close();
    }


    /**
     * Records the MP3 in the MediaStore, deletes the temp files and the AAC, marks the run
     * complete and fills the result card with the file's details and a play button.
     */
    protected void addSongToMediaLibrary(final String absolutePath, final String songName, final String finalMixPath) {
        DecodeViewLayout.setVisibility(View.GONE);
        songuri = absolutePath;
        final ContentValues values = new ContentValues();
        final long current = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.TITLE, songName);
        // MediaStore DATE_ADDED is in seconds, so the millisecond clock is divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.DATA, absolutePath);
        // Save_type selects at most one of the four category flags; a value outside 0 to 3 leaves
        // all of them unset.
        if (Save_type == 0) {
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        }
        if (Save_type == 1) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }
        if (Save_type == 2) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        }
        if (Save_type == 3) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        }
        values.put(MediaStore.Audio.Media.ARTIST, getResources().getString(R.string.app_name));
        values.put(MediaStore.Audio.Media.ALBUM, getResources().getString(R.string.app_name));
        // The stored duration is the longest input's value, not one measured from the MP3.
        values.put(MediaStore.Audio.Media.DURATION, SongDuration);

        final Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Asks the media scanner to process the inserted row's uri.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        // The MP3 is kept; the temp raw files and the intermediate AAC are deleted.
        DeleteTemp(finalMixPath);
        addAudioTracks.clear();
        SongItemLayout.setVisibility(View.VISIBLE);
        // From now on Back returns straight to AudioMixer without the cancel dialog.
        complete = true;

        SongnameTextView.setText(songName);
        ArtistTextView.setText(getResources().getString(R.string.app_name));
        songpathTextView.setText(absolutePath);
        // SongDuration is divided by 1000 before formatting, e.g. 240000 becomes 240.
        SongDurationTextView.setText(HilioUtils.makeShortTimeString(this, SongDuration / 1000));
        // Shows the extension from the last dot onward, e.g. "/music/mix.mp3" gives ".mp3".
        FormateTextView.setText(absolutePath.substring(absolutePath.lastIndexOf("."), absolutePath.length()));
        SonginstanceArt.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_image));

        songlayout.setVisibility(View.VISIBLE);
        PlayButton.setVisibility(View.VISIBLE);

        PlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (absolutePath != null && !absolutePath.isEmpty()) {
                    Handler handler = new Handler();
                    // After a 200 ms delay the player's queue is cleared, this file opened,
                    // playback toggled and the now-playing screen started.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.clearQueue();
                            MusicPlayer.openFile(absolutePath);
                            MusicPlayer.playOrPause();
                            startActivity(new Intent(MixingActivity.this, NowPlayingActivity.class));
                        }
                    }, 200);
                }
            }
        });


    }


    /**
     * Returns the MIME type stored for the song's id; if several rows match the last one wins, and
     * with no match the result stays an empty string, which sends the song down the AudioDecoder
     * path.
     */
    private String getMimeType(Song song) {
        String mime = "";
        // The id is compared as a quoted literal built into the selection string; SQLite accepts
        // == as equality.
        String selection = MediaStore.Audio.Media._ID + " == '" + song.id + "'";
        Cursor mCursor = getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Audio.Media.MIME_TYPE}, selection,
                        null, null);
        while (mCursor.moveToNext()) {
            mime = mCursor.getString(0);

        }
        mCursor.close();

        return mime;

    }

    /**
     * Before completion Back asks to cancel; on Yes any conversion output is removed and the most
     * recently created task is cancelled. The task fields are never reset, so checking mixtask,
     * then decodetask1, then decodetask finds the latest step that was started.
     */
    @Override
    public void onBackPressed() {
        if (complete) {
            startActivity(new Intent(this, AudioMixer.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.cancel_mix))
                    .content(getString(R.string.cancel_mix_msg))
                    .positiveText(getString(R.string.yes))
                    .positiveColor(getResources().getColor(R.color.black))
                    .negativeText(getString(R.string.no))
                    .negativeColor(getResources().getColor(R.color.black))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (finalMixPath != null) {
                                // Only once the AAC path exists; this also deletes the temp files
                                // and starts AudioMixer itself.
                                ConvertToMp3(new File(finalMixPath), null, finalMixPath, true);
                            }
                            if (mixtask != null) {
                                // These flags are static, so they are shared by every
                                // AACAudioEncoder in the process, not only this run's encoder.
                                AACAudioEncoder.sawOutputEOS = true;
                                AACAudioEncoder.sawInputEOS = true;
                                mixtask.cancel(true);
                            } else if (decodetask1 != null) {
                                // Likewise static on AndroidAudioDecoder, so they reach whichever
                                // decoder instance the running decode task is using.
                                AndroidAudioDecoder.sawOutputEOS = true;
                                AndroidAudioDecoder.sawInputEOS = true;
                                decodetask1.cancel(true);

                            } else if (decodetask != null) {
                                AndroidAudioDecoder.sawOutputEOS = true;
                                AndroidAudioDecoder.sawInputEOS = true;
                                decodetask.cancel(true);

                            }
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Deletes each entry directly inside the temp folder, not recursively, so a non-empty
     * subfolder stays; then deletes the given path if not null and requests a storage rescan.
     */
    private void DeleteTemp(String finalMixPath) {
        File dirTemp = new File(MyApplication.TEMP_AUDIO_PATH);
        File[] files = dirTemp.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        if (finalMixPath != null) {
            File file = new File(finalMixPath);
            file.delete();
        }
        callBroadCast();

    }

    /**
     * Requests a media scan of the whole external storage root: through MediaScannerConnection
     * from API 14 on, otherwise by broadcasting ACTION_MEDIA_MOUNTED for that root. The scan
     * result is ignored.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * Returns true with no items inflated, so the options menu is enabled but empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * The toolbar's Up arrow behaves exactly like Back, including the cancel dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Request code 1000 comes from the settings page opened after a refusal; the permission check
     * runs again and, if granted, starts the pipeline from the beginning.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1000) {
            permissionmethod();
        }
    }

}
