/*
 * Lets the user pick several songs, shows them as removable rows, and hands them to
 * MergingNowActivity to be combined into one file. Setup waits for storage permission when
 * HilioUtils.isMarshmallow() is true; loadEverything then finds the views, builds the save dialog
 * and wires the clicks, in that order. Songs arrive through onActivityResult from either the
 * chooser or the search screen and are deduplicated by title. Each song is kept in
 * MergeSongArrayList alongside one inflated row in Mp3ContentLayout. Merging opens the save
 * dialog, and Save forwards the list, file name and chosen type.
 */
package jn.app.mp3allinonepro;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import jn.app.mp3allinonepro.interfaces.SongClickInteface;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.permissions.Nammu;
import jn.app.mp3allinonepro.permissions.PermissionCallback;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.HilioUtils;
import jn.app.mp3allinonepro.utils.Util;

public class MergeMp3 extends AppCompatActivity implements View.OnClickListener, SongClickInteface {

    /**
     * Request code shared by the add button and the search menu item, so onActivityResult treats a
     * song from either source the same way.
     */
    private static final int SONG_SELECTION = 111;
    public static int MAX_BYTE_WIDTH = 1024;
    public byte[] buffer;
    /**
     * Result handler passed to Nammu. Granting runs the normal setup; refusing closes the screen,
     * because without setup the views and the dialog would never be initialized.
     */
    private final PermissionCallback permissionReadstorageCallback = new PermissionCallback() {
        @Override
        public void permissionGranted() {
            loadEverything();
        }

        @Override
        public void permissionRefused() {
            finish();
        }
    };
    private String MergeFilename;
    private ArrayList<Song> MergeSongArrayList;
    private LinearLayout Mp3ContentLayout;
    private Button AddMp3Layout, MergeLayout, clearlayout;
    private Toolbar toolbar;
    private Button cancelbutton;
    private Button SaveButton;
    private Dialog SaveDialog;
    private EditText FileNameEditText;
    private Spinner SaveTypeSpinner;
    private TextView NameError;
    private Button CancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_mp3);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.merge_mp3));
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        // Until loadEverything has run, none of the buttons, the list or the dialog exist, so
        // every click handler depends on this branch having completed.
        if (HilioUtils.isMarshmallow()) {
            checkPermissionAndThenLoad();
        } else {
            loadEverything();
        }
    }

    private void checkPermissionAndThenLoad() {
        // Both read and write storage must already be granted to skip the prompt; if either is
        // missing, both are requested together.
        if (Nammu.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            loadEverything();
        } else {
            Nammu.askForPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionReadstorageCallback);
        }
    }

    /**
     * prepareSaveDialog must run before setOnclicks because SaveButton and CancelButton are found
     * inside the dialog; in the other order setOnClickListener would be called on null.
     */
    private void loadEverything() {
        init();
        prepareSaveDialog();
        setOnclicks();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system callback so Nammu can invoke permissionReadstorageCallback for its
        // pending request.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Creates a fresh, empty MergeSongArrayList, the single list that both the rows and the save
     * step read from.
     */
    private void init() {
        buffer = new byte[MAX_BYTE_WIDTH];
        Mp3ContentLayout = (LinearLayout) findViewById(R.id.Mp3ContentLayout);
        AddMp3Layout = (Button) findViewById(R.id.AddAudiolayout);
        MergeLayout = (Button) findViewById(R.id.MergeAudioLayout);
        cancelbutton = (Button) findViewById(R.id.cancelButton);
        clearlayout = (Button) findViewById(R.id.clearlayout);
        MergeSongArrayList = new ArrayList<>();

    }

    private void setOnclicks() {
        AddMp3Layout.setOnClickListener(this);
        MergeLayout.setOnClickListener(this);
        SaveButton.setOnClickListener(this);
        CancelButton.setOnClickListener(this);
        clearlayout.setOnClickListener(this);
        cancelbutton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Clears the selection, then brings DashBoard forward with FLAG_ACTIVITY_CLEAR_TOP, which
        // removes the activities above an existing DashBoard in the task.
        MergeSongArrayList.clear();
        startActivity(new Intent(MergeMp3.this, DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tagedit, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only a successful SONG_SELECTION result with data is handled, and the picked song is
            // expected under the "Song" parcelable extra. Any exception while reading or adding it
            // is swallowed and the result is dropped.
            if (requestCode == SONG_SELECTION && resultCode == RESULT_OK && data != null) {
                Song song = data.getParcelableExtra("Song");
                if (!checkduplicatesong(song)) {
                    AddSongItem(song);
                } else {
                    showSnackbar(getResources().getString(R.string.song_already_present));
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Inflates one row for the song, fills it, appends it to Mp3ContentLayout and records the song
     * in MergeSongArrayList. The row's cross image later undoes both, so the rows and the list
     * stay paired.
     */
    private void AddSongItem(final Song song) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mergeview = inflater.inflate(R.layout.merge_song_item_layout, null);

        TextView songname = (TextView) mergeview.findViewById(R.id.mergesongName);
        TextView albumname = (TextView) mergeview.findViewById(R.id.mergesongalbumname);
        TextView duration = (TextView) mergeview.findViewById(R.id.mergesongduration);
        TextView formate = (TextView) mergeview.findViewById(R.id.mergeSongType);
        ImageView image = (ImageView) mergeview.findViewById(R.id.mergesongImage);
        ImageView cancleimage = (ImageView) mergeview.findViewById(R.id.crossimage);
        Constant.setFont(songname, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(albumname, "HelveticaNeue Light.ttf");
        Constant.setFont(duration, "HelveticaNeue Light.ttf");
        Constant.setFont(formate, "HelveticaNeue Light.ttf");
        // When no artwork comes back, the layout's default image stays in place.
        Bitmap art = Util.fetchFullArt(song);
        if (art != null) {
            image.setImageBitmap(art);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        songname.setText(song.title);
        albumname.setText(song.albumName);
        // Shows the extension from the last dot to the end, dot included: "/music/track.mp3" gives
        // ".mp3". A path without a dot shows no extension.
        formate.setText(song.location.lastIndexOf(".") < 0 ? "" : song.location.substring(song.location.lastIndexOf("."), song.location.length()));
        // Song.duration is widened to a long for getDuration, which treats it as milliseconds.
        duration.setText(getDuration((long) song.duration));
        Mp3ContentLayout.addView(mergeview);

        MergeSongArrayList.add(song);

        cancleimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Mp3ContentLayout.removeView(mergeview);
                Mp3ContentLayout.removeView(view);
                // ArrayList.remove(Object) matches with equals and drops the first match, here the
                // song captured for this row.
                MergeSongArrayList.remove(song);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Search opens SearchActivity with the "Tageditor" extra and expects a song back under
            // the same request code as the add button.
            case R.id.search:
                Intent searchItent = new Intent(MergeMp3.this, SearchActivity.class).putExtra("Extra", "Tageditor");
                startActivityForResult(searchItent, SONG_SELECTION);
                break;
            case android.R.id.home:
                // Unlike onBackPressed, the up arrow returns to DashBoard without clearing
                // MergeSongArrayList.
                startActivity(new Intent(this, DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.AddAudiolayout:
                Intent i = new Intent(MergeMp3.this, ChooseSongForMergeActivity.class);
                startActivityForResult(i, SONG_SELECTION);
                break;
            case R.id.MergeAudioLayout:
                // At least two songs are required, otherwise only a snackbar is shown. The name
                // field is refilled from HilioUtils.getDefaultFilename("merge") each time the
                // dialog opens.
                if (MergeSongArrayList.size() >= 2) {
                    FileNameEditText.setText(HilioUtils.getDefaultFilename("merge"));
                    SaveDialog.show();
                } else {
                    showSnackbar(getResources().getString(R.string.min_songs));
                }
                break;

            case R.id.clearlayout:
                if (MergeSongArrayList != null) {
                    MergeSongArrayList.clear();
                }
                Mp3ContentLayout.removeAllViews();
                break;

            // The screen's cancel button abandons the whole merge. It closes the dialog, empties
            // the name and leaves through onBackPressed, which also clears the selection.
            case R.id.cancelButton:
                SaveDialog.dismiss();
                FileNameEditText.setText("");
                onBackPressed();
                break;

            case R.id.save:


                // The name is trimmed, so a name made only of spaces counts as empty and shows the
                // error instead of continuing.
                MergeFilename = FileNameEditText.getText().toString().trim();
                // The save type passed on is the spinner's position among the four types added in
                // prepareSaveDialog (0 music, 1 alarm, 2 notification, 3 ringtone).
                int save_type = SaveTypeSpinner.getSelectedItemPosition();
                if (MergeFilename.length() != 0) {
                    SaveDialog.dismiss();
                    Intent intent = new Intent(MergeMp3.this, MergingNowActivity.class);
                    // The list, name and type travel as the extras "Mergerlist", "FileName" and
                    // "sav_as". finish() then removes this screen, so going back does not return
                    // to the old selection.
                    intent.putParcelableArrayListExtra("Mergerlist", MergeSongArrayList);
                    intent.putExtra("FileName", MergeFilename);
                    intent.putExtra("sav_as", save_type);
                    startActivity(intent);
                    finish();
                } else {
                    NameError.setText(getResources().getString(R.string.enter_track_name));
                    FileNameEditText.requestFocus();
                }

                break;
            // The dialog's own cancel only hides it, keeping the selected songs for another
            // attempt.
            case R.id.cancel:
                SaveDialog.dismiss();
                break;

        }
    }

    @Override
    public void onSongListitemClicked(Song song, int index) {

    }

    /**
     * Duplicates are judged by title alone with equals, so two different files with the same title
     * count as the same song. Returns false when the list is null.
     */
    private boolean checkduplicatesong(Song song) {
        if (MergeSongArrayList != null) {
            for (int i = 0; i < MergeSongArrayList.size(); i++) {
                if (MergeSongArrayList.get(i).title.equals(song.title)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showSnackbar(String message) {
        // Anchors on Mp3ContentLayout, so init must have run first; the snackbar background is
        // then forced to white.
        Snackbar snackbar = Snackbar.make(Mp3ContentLayout, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.WHITE);
        snackbar.show();
    }

    private void DeleteTemp() {
        File dirTemp = new File(MyApplication.TEMP_AUDIO_MERGED_PATH);
        File[] files = dirTemp.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        callBroadCast();
    }

    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            MediaScannerConnection.scanFile(this, new String[]{Environment
                            .getExternalStorageDirectory().toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        }

    }

    /**
     * Builds the dialog once and keeps its fields for every later merge attempt. The spinner's
     * four entries, in the order music, alarm, notification and ringtone, come from string
     * resources, and the first one is selected by default.
     */
    private void prepareSaveDialog() {
        SaveDialog = new Dialog(this, R.style.PlayerDialog);
        SaveDialog.setContentView(R.layout.file_savedialog);

        FileNameEditText = (EditText) SaveDialog.findViewById(R.id.filename);
        SaveTypeSpinner = (Spinner) SaveDialog.findViewById(R.id.ringtone_type);
        NameError = (TextView) SaveDialog.findViewById(R.id.mp3CutnameError);
        SaveButton = (Button) SaveDialog.findViewById(R.id.save);
        CancelButton = (Button) SaveDialog.findViewById(R.id.cancel);
        Constant.setFont(FileNameEditText, "HelveticaNeue Light.ttf");
        Constant.setFont(NameError, "HelveticaNeue Light.ttf");
        Constant.setFont(SaveButton, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(CancelButton, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.textchangeListnerOnEdittext(FileNameEditText, NameError);
        ArrayList<String> mTypeArray = new ArrayList<>();
        mTypeArray.add(getResources().getString(R.string.type_music));
        mTypeArray.add(getResources().getString(R.string.type_alarm));
        mTypeArray.add(getResources().getString(R.string.type_notification));
        mTypeArray.add(getResources().getString(R.string.type_ringtone));
        // getView styles the closed spinner and getDropDownView styles each open row, so both show
        // the same font; the drop-down rows use the spinner_layout resource.
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this, R.layout.spinner_default_view, mTypeArray) {
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        Constant.setFont(v, "HelveticaNeue Light.ttf");
                        return v;
                    }

                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        Constant.setFont(v, "HelveticaNeue Light.ttf");
                        return v;
                    }
                };
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        SaveTypeSpinner.setAdapter(adapter);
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and drops the hours field when it is
     * zero. For example, 185000 gives "03:05" and 3725000 gives "01:02:05". Hours wrap at 24, so
     * exactly one day reads as zero hours.
     */
    private String getDuration(Long duration) {
        int dSeconds = (int) (duration / 1000) % 60;
        int dMinutes = (int) ((duration / (1000 * 60)) % 60);
        int dHours = (int) ((duration / (1000 * 60 * 60)) % 24);
        String downloadDuration = "";

        if (dHours == 0)
            downloadDuration = String.format("%02d:%02d", dMinutes, dSeconds);
        else if (dHours != 0) {
            downloadDuration = String.format("%02d:%02d:%02d", dHours, dMinutes, dSeconds);
        }

        return downloadDuration;
    }


}
