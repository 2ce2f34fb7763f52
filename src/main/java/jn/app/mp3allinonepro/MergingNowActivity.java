/*
 * Takes a list of songs from the launching intent, turns each one into a raw temp file, joins
 * those files end to end and encodes the result into one output file in the merged-song folder. It
 * then registers that file with the media library and shows it with play and share actions.
 * Control runs from onCreate through the permission check to refreshmethod and DecodeAllMp3Song,
 * which starts DecodeAudioTask. That task's onPostExecute starts MergeAudioTask through
 * MergeAudio, and its onPostExecute calls addSongToMediaLibrary. The two tasks pass merginglist,
 * addAudioTracks1, duration and mFinalMixAudioFile between them through activity fields, so the
 * merge step must run only after decoding has finished.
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
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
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
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import jn.app.mp3allinonepro.view.CircularSeekBar;

/**
 * complete starts false and becomes true only in addSongToMediaLibrary. It decides whether back
 * navigation asks the user to cancel the merge or goes straight to DashBoard.
 */
public class MergingNowActivity extends BaseActivity {

    /**
     * Decoder progress arrives as a fraction and is multiplied by this to get the seek bar
     * percent, so 0.37 becomes 37.
     */
    private static final int MAX_PROGRESS = 100;
    private TextView ProgressCountTextView;
    private CircularSeekBar circularSeekBar;
    private TextView SongnameTextView;
    private TextView ArtistTextView;
    private TextView FormateTextView;
    private TextView SongDurationTextView;
    private ImageView SonginstanceArt;
    private RelativeLayout SongItemLayout, songlayout;
    private TextView PlayButton;
    private TextView txt_more;
    private Toolbar toolbar;
    /**
     * Path of the finished output. It is set in addSongToMediaLibrary and read by the share
     * button.
     */
    private String songuri;
    /**
     * Songs from the intent extra "Mergerlist", in the order they are joined.
     */
    private ArrayList<Song> MergeSongArrayList;
    /**
     * One AudioEntry per song. DecodeAudioTask rewrites each entry's fileUrl from the source path
     * to its temp path.
     */
    private ArrayList<AudioEntry> merginglist;
    private String MergeFilename;
    private LinearLayout DecodeViewLayout;
    private RelativeLayout PercentLayoutDialog;
    private TextView DialogSongName;
    private TextView SongWarninngMixing;
    private ImageView ShareImageView;
    private MergeAudioTask mergeAudioTask;
    private DecodeAudioTask decodetask;
    private TextView songpathTextView;
    /**
     * Read from the extra "sav_as". Values 0 to 3 pick the music, alarm, notification or ringtone
     * flag in addSongToMediaLibrary; any other value sets none of them.
     */
    int Save_type;
    /**
     * Written on the MergeAudioTask background thread and read in its onPostExecute or
     * onCancelled.
     */
    private String mFinalMixAudioFile;
    /**
     * Sum of the song durations: milliseconds while DecodeAllMp3Song adds them up, microseconds
     * after it scales them.
     */
    private long duration;
    private String finalMixPath;

    private Set<AudioEntry> addAudioTracks = new HashSet<>();
    private Boolean complete = false;
    /**
     * Entries that decoding handled, in input order. DecodeAudioTask fills it and MergeAudioTask
     * reads it, so its order is the order of the joined audio.
     */
    private List<AudioEntry> addAudioTracks1 = new ArrayList<>();

    /**
     * Handed to Nammu.askForPermission. A grant starts loading through refreshmethod. A refusal
     * shows a dialog that either opens this app's settings screen or finishes the activity.
     */
    final PermissionCallback permissionReadstorageCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            refreshmethod();
        }

        @Override
        public void permissionRefused() {

            final AlertDialog alert = new AlertDialog.Builder(MergingNowActivity.this, R.style.playlistdialog).setTitle(getResources().getString(R.string.app_name))
                    .setMessage(R.string.storage_permission)
                    .setPositiveButton(R.string.action_Grant, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The request code 1000 is matched in onActivityResult, which runs the
                            // permission check again when the user comes back from settings.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                            startActivityForResult(intent, 1000);
                        }
                    })
                    .setNegativeButton(R.string.delete_cancel_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Leaves without merging anything.
                            finish();
                        }
                    }).show();
            // The dialog's buttons exist only after show(), so their colors are set here rather
            // than in the builder.
            Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(getResources().getColor(R.color.black));
            Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(getResources().getColor(R.color.black));
        }
    };

    /**
     * The order of these calls matters. The folders must exist before the tasks write into them,
     * and Initilization must come before permissionmethod because refreshmethod may run at once
     * and use circularSeekBar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole activity, which covers decoding and encoding runs that
        // can be long.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mixing);
        MakeDir(MyApplication.MERGED_AUDIO_PATH);
        MakeDir(MyApplication.TEMP_AUDIO_MERGED_PATH);
        Initilization();
        setUpToolbar();
        permissionmethod();
        onclick();
    }

    /**
     * Creates the folder and any missing parents; the result of mkdirs is not checked.
     */
    private void MakeDir(String path) {
        File file = new File(path);
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Looks up every view the activity uses. songlayout and SongItemLayout both come from the id
     * SongItemLayout, so they refer to the same view.
     */
    private void Initilization() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        songlayout = (RelativeLayout) findViewById(R.id.SongItemLayout);
        SonginstanceArt = (ImageView) findViewById(R.id.songImage);
        SongItemLayout = (RelativeLayout) findViewById(R.id.SongItemLayout);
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
        // With touch disabled, the seek bar only displays progress set by the tasks.
        circularSeekBar.setIsTouchEnabled(false);
        DecodeViewLayout = (LinearLayout) findViewById(R.id.DecodeViewLayout);
        PercentLayoutDialog = (RelativeLayout) findViewById(R.id.PercentLayoutMixing);
        Constant.setFont(ProgressCountTextView, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(DialogSongName, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(SongnameTextView, "HelveticaNeue Light.ttf");
        Constant.setFont(songpathTextView, "HelveticaNeue Light.ttf");
        Constant.setFont(ArtistTextView, "HelveticaNeue Light.ttf");
        Constant.setFont(FormateTextView, "HelveticaNeue Light.ttf");
        Constant.setFont(SongDurationTextView, "HelveticaNeue Light.ttf");
        Constant.setFont(SongWarninngMixing, "HelveticaNeue Light.ttf");
    }

    /**
     * The home button shown here is routed to onBackPressed by onOptionsItemSelected.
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
        ShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("audio/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + songuri));
                MergingNowActivity.this.startActivity(Intent.createChooser(share, getResources().getString(R.string.share_sound_file)));
            }
        });

    }

    /**
     * Asks for storage permission at run time only when HilioUtils.isMarshmallow() is true;
     * otherwise it starts loading directly.
     */
    private void permissionmethod() {

        if (HilioUtils.isMarshmallow()) {
            checkPermissionAndThenLoad();
        } else {
            refreshmethod();
        }

    }

    /**
     * Takes one of three paths. If read permission is held it loads at once. If a rationale should
     * be shown, an indefinite Snackbar waits for its OK action before asking. Otherwise it asks
     * straight away, and the answer reaches permissionReadstorageCallback.
     */
    private void checkPermissionAndThenLoad() {

        if (Nammu.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            refreshmethod();
        } else {
            if (Nammu.shouldShowRequestPermissionRationale(MergingNowActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                Snackbar snackbar = Snackbar
                        .make(PercentLayoutDialog, getString(R.string.storage_permission), Snackbar.LENGTH_INDEFINITE);

                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);

                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                snackbar.setAction(getResources().getString(R.string.alert_ok_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Nammu.askForPermission(MergingNowActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionReadstorageCallback);
                    }
                });
                // This replaces the white action color set above, so the action shows in
                // colorPrimaryDark.
                snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimaryDark));

                snackbar.show();
            } else {
                Nammu.askForPermission(MergingNowActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE, permissionReadstorageCallback);
            }
        }
    }

    /**
     * Forwarding the result lets Nammu call permissionReadstorageCallback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1000) {
            permissionmethod();
        }
    }

    /**
     * Reads the three extras and wires the seek bar so that any setProgress call also updates the
     * percent label. It then starts decoding. getExtras() must not return null here.
     */
    private void refreshmethod() {
        MergeSongArrayList = getIntent().getParcelableArrayListExtra("Mergerlist");
        MergeFilename = getIntent().getExtras().getString("FileName");
        Save_type = getIntent().getExtras().getInt("sav_as");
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

    // Step 1 : Decode all mp3 file.
    public class DecodeAudioTask extends AsyncTask<Void, Double, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            addAudioTracks1.clear();
            // isCancelled is checked before each entry; entries reached after a cancel are neither
            // processed nor added to addAudioTracks1.
            for (int i = 0; i < merginglist.size(); i++) {
                if (!isCancelled()) {
                    final AudioEntry decAudio = merginglist.get(i);
                    // The song name is set through runOnUiThread because views may only be changed
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogSongName.setText(decAudio.fileName);
                        }
                    });
                    // The temp name is the MD5 of the source path, so two entries with the same
                    // path share one temp file.
                    String decodeFilePath = Environment.getExternalStorageDirectory() + File.separator + "mp3allinonepro" + "/MyCreation/MergedSong/temp" + "/" + MD5Util.getMD5Str(decAudio.fileUrl);
                    File decodeFile = new File(decodeFilePath);
                    // WMA-typed entries are not run through the decoder. Their bytes after the
                    // first 44 are copied straight into the temp file, which fileUrl then names.
                    if (decAudio.mime.contains("x-ms-wma")) {
                        FileOutputStream fosRawAudioFile = null;
                        FileInputStream fisWavFile = null;

                        try {
                            File srcAudioFile = new File(decAudio.fileUrl);
                            long audioFileSize = srcAudioFile.length();
                            fisWavFile = new FileInputStream(srcAudioFile);
                            fosRawAudioFile = new FileOutputStream(decodeFile);
                            // The skipped 44 header bytes are counted so the fraction reaches 1.0
                            // at the end. For a 1,044-byte file, after 1,000 more bytes the value
                            // is 1,044 / 1,044 = 1.0.
                            double totalReadCount = 44;
                            fisWavFile.read(new byte[44]);
                            int readCount;
                            byte[] rawBuf = new byte[1024];
                            while ((readCount = fisWavFile.read(rawBuf)) != -1) {
                                if (!isCancelled()) {
                                    fosRawAudioFile.write(rawBuf, 0, readCount);
                                    totalReadCount += readCount;

                                    // The fraction is turned into a percent by MAX_PROGRESS in
                                    // onProgressUpdate.
                                    publishProgress(totalReadCount / audioFileSize);
                                }
                            }

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // cancel(true) stops the outer loop at its next check and makes
                            // onCancelled run instead of onPostExecute.
                            cancel(true);
                        } catch (IOException e) {
                            e.printStackTrace();
                            cancel(true);
                        } finally {

                            try {
                                if (fisWavFile != null)
                                    fisWavFile.close();
                                if (fosRawAudioFile != null)
                                    fosRawAudioFile.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // From here on the entry names the temp copy, which is what MergeAudioTask
                        // reads.
                        decAudio.fileUrl = decodeFilePath;
                    } else {
                        if (!isCancelled()) {

                            AudioDecoder audioDec = AudioDecoder.createDefualtDecoder(decAudio.fileUrl);

                            try {
                                // fileUrl is switched to the temp path before decoding starts, so
                                // it names that path even if decodeToFile throws.
                                decAudio.fileUrl = decodeFilePath;
                                audioDec.setOnAudioDecoderListener(new AudioDecoder.OnAudioDecoderListener() {
                                    @Override
                                    public void onDecode(byte[] decodedBytes, double progress) throws IOException {
                                        // Decoder progress is forwarded unchanged and scaled by
                                        // MAX_PROGRESS on the UI thread.
                                        DecodeAudioTask.this.publishProgress(progress);
                                    }
                                });

                                audioDec.decodeToFile(decodeFilePath);

                            } catch (IOException e) {
                                e.printStackTrace();
                                // A track that cannot be read ends the merge the way a cancel does.
                                cancel(true);
                            }
                        }
                    }
                    // Every entry that is not skipped by cancellation is added. The merge step
                    // relies on this list, in this order.
                    addAudioTracks1.add(decAudio);
                }
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Double... values) {
            super.onProgressUpdate(values);
            System.out.println(" DecodeAudioTask : onProgressUpdate > ");
            // The cast truncates, so 0.999 shows as 99.
            circularSeekBar.setProgress((int) (MAX_PROGRESS * values[0]));
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean && !isCancelled()) {
                SongWarninngMixing.setText(" Merging...");
                MergeAudio();
            }
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (isCancelled()) {
                startActivity(new Intent(MergingNowActivity.this, DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * Builds one AudioEntry per song, copying id, duration, artist, title and location and looking
     * up the MIME type. It then shows the progress panel and starts decoding. For two songs of
     * 180000 and 120000 ms, duration becomes 300000 and then 300,000,000 after scaling.
     */
    private void DecodeAllMp3Song() {
        merginglist = new ArrayList<>();

        for (int i = 0; i < MergeSongArrayList.size(); i++) {
            Song song = MergeSongArrayList.get(i);
            AudioEntry audioEntry = new AudioEntry();
            audioEntry.id = song.id;
            audioEntry.duration = song.duration;
            audioEntry.artist = song.artistName;
            // This makes one MediaStore query per song on the UI thread.
            audioEntry.mime = getMimeType(song);
            audioEntry.fileName = song.title;
            audioEntry.fileUrl = song.location;
            merginglist.add(audioEntry);

            duration = duration + song.duration;

        }
        // Scales the summed milliseconds to microseconds, the unit of the encoder's progress times.
        duration = duration * 1000;
        PercentLayoutDialog.setVisibility(View.VISIBLE);
        decodetask = new DecodeAudioTask();
        decodetask.execute();
    }

    /**
     * Queries MediaStore for the MIME_TYPE of the row whose _ID matches song.id. If several rows
     * match, the last one wins; if none match, an empty string is returned, which sends the entry
     * down the decoder path.
     */
    private String getMimeType(Song song) {
        String mime = "";
        String selection = MediaStore.Audio.Media._ID + " == " + "'" + song.id + "'";
        Cursor mCursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.MIME_TYPE},
                selection,
                null,
                null);
        while (mCursor.moveToNext()) {
            mime = mCursor.getString(0);
        }
        mCursor.close();
        return mime;
    }

    /**
     * With no file name nothing starts, and the screen stays on the decode progress.
     */
    private void MergeAudio() {
        if (MergeFilename != null) {
            MergeTwoAudio(MergeFilename);
        }
    }

    /**
     * Deletes each entry directly inside the temp folder, then asks for a media rescan so the
     * library drops them.
     */
    private void DeleteTemp() {

        System.out.println("delete file...");
        File dirtemp = new File(MyApplication.TEMP_AUDIO_MERGED_PATH);
        File[] files = dirtemp.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        callBroadCast();
    }


    /**
     * Makes sure the temp and output folders exist, resets the bar to 0 for the encoding phase and
     * starts MergeAudioTask.
     */
    private void MergeTwoAudio(String mergeFilename) {
        File tempaudiodir = new File(Environment.getExternalStorageDirectory() + File.separator + "mp3allinonepro/MyCreation/MergedSong/temp");
        if (!tempaudiodir.exists()) {
            tempaudiodir.mkdirs();
        }
        File Audiodir = new File(Environment.getExternalStorageDirectory() + File.separator + "mp3allinonepro/MyCreation/MergedSong");
        if (!Audiodir.exists()) {
            Audiodir.mkdirs();
        }
        DialogSongName.setText(getResources().getString(R.string.wait_merging));
        circularSeekBar.setProgress(0);
        mergeAudioTask = new MergeAudioTask(mergeFilename);
        mergeAudioTask.execute();
    }

    // Step 2 : Merge all decoded audio.
    class MergeAudioTask extends AsyncTask<Void, Double, Boolean> {

        /**
         * Base name of the output; ".mp3" is added when the path is built.
         */
        String mixaudioFilename;

        public MergeAudioTask(String mixFilename) {
            this.mixaudioFilename = mixFilename;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Joins the decoded temp files byte for byte into one file, then encodes that file
            // into the output path with the encoder from AudioEncoder.createAacEncoder. With
            // exactly one track, joining is skipped and that track's temp file is encoded
            // directly. With none, an empty joined file is written and encoded.
            boolean onlyOneAudioTrack = false;
            String singleAudioTrackPath = null;

            int addAudioTracksSize = addAudioTracks1.size();

            if (addAudioTracksSize == 1) {
                onlyOneAudioTrack = true;
                singleAudioTrackPath = addAudioTracks1.iterator().next().fileUrl;
            }
            if (!onlyOneAudioTrack) {
                File[] rawAudioFiles = new File[addAudioTracksSize];

                StringBuilder sbMix = new StringBuilder();


                for (int i = 0; i < addAudioTracks1.size(); i++) {
                    AudioEntry audioEntry = addAudioTracks1.get(i);
                    rawAudioFiles[i] = new File(audioEntry.fileUrl);
                    sbMix.append(audioEntry.id);
                }

                // The joined file is named by the MD5 of the entry ids strung together; ids 12 and
                // 7 give "127".
                String mixFilePath = Environment.getExternalStorageDirectory() + File.separator + "mp3allinonepro" + "/MyCreation/MergedSong/temp" + "/" + MD5Util.getMD5Str(sbMix.toString());
                FileInputStream fisToFinal = null;
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mixFilePath);
                    fisToFinal = new FileInputStream(mixFilePath);
                    // Files are appended in addAudioTracks1 order, so the songs play in the order
                    // they were chosen.
                    for (int j = 0, len = rawAudioFiles.length; j < len; ++j) {
                        File file = rawAudioFiles[j];
                        System.out.println();

                        // A temp file that does not exist is skipped and leaves no gap in the
                        // output.
                        if (file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            SequenceInputStream sis = new SequenceInputStream(fisToFinal, fis);
                            try {
                                int count;
                                byte[] buffer = new byte[1024];
                                while ((count = fis.read(buffer)) != -1) {
                                    // After a cancel, each remaining file stops before its first
                                    // write, so nothing more is appended.
                                    if (!isCancelled()) {
                                        fos.write(buffer, 0, count);
                                    } else {
                                        break;
                                    }

                                }
                            } finally {
                                if (fis != null) {
                                    fis.close();
                                }
                                if (sis != null) {
                                    sis.close();
                                }
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // After an I/O error the task is cancelled, and encoding below is skipped by
                    // the isCancelled check.
                    cancel(true);
                } finally {
                    try {
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                        if (fisToFinal != null) {
                            fisToFinal.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The joined file becomes the encoder input.
                singleAudioTrackPath = mixFilePath;
            }

            AudioEncoder aacEncoder = AudioEncoder.createAacEncoder(singleAudioTrackPath, new AACAudioEncoder.ProgressListener() {
                @Override
                public void onProgress(final long time) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCancelled()) {
                                if (time > 0) {
                                    // time and duration are both in microseconds, so time
                                    // 150,000,000 of 300,000,000 gives 50. Zero and negative times
                                    // are ignored.
                                    long p = (time * 100) / duration;
                                    int current_progress = (int) p;
                                    circularSeekBar.setProgress(current_progress);
                                }
                            }
                        }
                    });
                }
            });

            // This local name hides the field of the same name; the output is written to the
            // merged-song folder as mixaudioFilename plus ".mp3".
            String finalMixPath = Environment.getExternalStorageDirectory() + File.separator + "mp3allinonepro/MyCreation/MergedSong/" + mixaudioFilename + ".mp3";
            if (!isCancelled()) {
                aacEncoder.encodeToFile(finalMixPath);
            }
            // The path is stored even after a cancel so that onCancelled can delete whatever was
            // written there.
            mFinalMixAudioFile = finalMixPath;


            return true;
        }


        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (!isCancelled()) {
                addSongToMediaLibrary(mFinalMixAudioFile, mixaudioFilename);

            }
        }

        @Override
        protected void onCancelled(Boolean aBoolean) {
            super.onCancelled(aBoolean);
            if (isCancelled()) {
                Deletemp3file(mFinalMixAudioFile);
                startActivity(new Intent(MergingNowActivity.this, DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        }
    }

    /**
     * Looks for a MediaStore row whose DATA equals the path. If found, it deletes the row, asks
     * for a rescan and deletes the file. Otherwise it only deletes the file if it exists.
     */
    private void Deletemp3file(String mFinalMixAudioFile) {
        final String[] projection = new String[]{MediaStore.Audio.Media._ID,};
        final String selection = MediaStore.Audio.Media.DATA + " = ?";
        final String[] selectionArgs = new String[]{mFinalMixAudioFile};
        final Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


        final ContentResolver resolver = getContentResolver();
        final Cursor c = resolver.query(queryUri, projection, selection, selectionArgs, null);

        if (c.moveToFirst()) {
            final long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

            resolver.delete(uri, null, null);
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

    @Override
    public void onBackPressed() {
        if (complete) {

            startActivity(new Intent(MergingNowActivity.this, DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        } else {


            new MaterialDialog.Builder(this)
                    .title(getString(R.string.cancel_merge))
                    .content(getString(R.string.cancel_merge_msg))
                    .positiveText(getString(R.string.yes))
                    .positiveColor(getResources().getColor(R.color.black))
                    .negativeText(getString(R.string.no))
                    .negativeColor(getResources().getColor(R.color.black))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancels whichever tasks were created, after setting the static
                            // end-of-stream flags of the matching codec class. Each cancelled
                            // task's onCancelled then returns to DashBoard, and the merge task
                            // also deletes its output.
                            try {
                                if (mergeAudioTask != null) {
                                    AACAudioEncoder.sawOutputEOS = true;
                                    AACAudioEncoder.sawInputEOS = true;
                                    mergeAudioTask.cancel(true);
                                }
                                if (decodetask != null) {
                                    AndroidAudioDecoder.sawOutputEOS = true;
                                    AndroidAudioDecoder.sawInputEOS = true;
                                    decodetask.cancel(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();


        }
    }

    /**
     * Runs on the UI thread from MergeAudioTask.onPostExecute. It hides the progress, stores the
     * path for sharing, empties the temp folder, inserts a library row and fills the result card
     * with name, path, duration and extension.
     */
    protected void addSongToMediaLibrary(final String mp3path, String songName) {

        DecodeViewLayout.setVisibility(View.GONE);
        songuri = mp3path;
        DeleteTemp();
        ContentValues values = new ContentValues();
        long current = System.currentTimeMillis();
        values.put(MediaStore.Audio.Media.TITLE, songName);
        // DATE_ADDED is in seconds, so the current milliseconds are divided by 1000; 5,000 ms
        // becomes 5.
        values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.DATA, mp3path);
        // Only one of these four checks can match, so at most one type flag is set.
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
        // duration is kept in microseconds for the progress; the library stores milliseconds.
        values.put(MediaStore.Audio.Media.DURATION, duration / 1000);
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Uri newUri = getContentResolver().insert(base, values);
        // The scan broadcast carries the content URI returned by the insert.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
        callBroadCast();
        addAudioTracks.clear();
        SongItemLayout.setVisibility(View.VISIBLE);
        // From now on back navigation skips the cancel dialog.
        complete = true;
        SongnameTextView.setText(songName);
        ArtistTextView.setText(getResources().getString(R.string.app_name));
        songpathTextView.setText(mp3path);
        // The short time string takes seconds: 180000000 microseconds becomes 180.
        SongDurationTextView.setText(HilioUtils.makeShortTimeString(MergingNowActivity.this, duration / 1000000));
        // Takes the extension from the last dot, for example ".mp3".
        FormateTextView.setText(mp3path.substring(mp3path.lastIndexOf("."), mp3path.length()));
        SonginstanceArt.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_image));
        songlayout.setVisibility(View.VISIBLE);
        PlayButton.setVisibility(View.VISIBLE);

        PlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp3path != null && !mp3path.isEmpty()) {
                    // On a tap, after 200 ms, it clears the player queue, opens this file, toggles
                    // playback and opens NowPlayingActivity.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.clearQueue();
                            MusicPlayer.openFile(mp3path);
                            MusicPlayer.playOrPause();
                            startActivity(new Intent(MergingNowActivity.this, NowPlayingActivity.class));
                        }
                    }, 200);
                }
            }
        });

    }

    /**
     * From ICE_CREAM_SANDWICH on, it scans the whole external storage root through
     * MediaScannerConnection with an empty completion listener. On older versions it sends
     * ACTION_MEDIA_MOUNTED for that root instead.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            MediaScannerConnection.scanFile(this, new String[]{Environment
                    .getExternalStorageDirectory().toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } else {
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));

        }

    }

    /**
     * Returns true without inflating anything, so no menu items appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean condition;
        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();
                condition = true;
                break;

            default:

                condition = super.onOptionsItemSelected(item);
                break;

        }
        return condition;

    }
}
