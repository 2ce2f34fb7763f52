/*
 * Lets the user choose two songs from the device library and sends them to MixerPreviewActivity to
 * be mixed. Songs come from tapping rows in the song list or from SearchActivity results. Each
 * pick fills the first slot whose label is still empty. FirstSong and SecondSong hold at most one
 * song per slot, while MergeSongArrayList keeps the picked songs in order and is what gets sent as
 * "MixerList". The two cancel icons, the reset button and a successful merge all shrink or clear
 * these lists together with the labels. Storage permission must be granted before the library list
 * is built.
 */
package jn.app.mp3allinonepro;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jn.app.mp3allinonepro.Adapter.SelectSongAdapter;
import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.interfaces.SongClickInteface;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.permissions.Nammu;
import jn.app.mp3allinonepro.permissions.PermissionCallback;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.DividerDecoration;
import jn.app.mp3allinonepro.utils.HilioUtils;
import jn.app.mp3allinonepro.utils.Themes;
import jn.app.mp3allinonepro.view.BackgroundDecoration;
import jn.app.mp3allinonepro.view.FastScrollRecyclerView;

public class AudioMixer extends AppCompatActivity implements View.OnClickListener ,SongClickInteface{
    private Button AddMp3Layout,MergeLayout;
    private FastScrollRecyclerView list;
    private SelectSongAdapter selectSongAdapter;
    /**
     * MergeSongArrayList is the ordered selection of at most two songs that are merged. FirstSong
     * and SecondSong each hold zero or one element, the song shown in that slot, which the cancel
     * handlers use to find its id.
     */
    private ArrayList<Song> MergeSongArrayList,FirstSong,SecondSong;
    /**
     * Request code for the SearchActivity launch. onActivityResult compares against the same
     * value.
     */
    private static final int SONG_SELECTION=111;
    private Toolbar toolbar;
    private Song song;
    /**
     * These labels double as slot state: an empty text means the slot is free, and both pick
     * handlers test them in order.
     */
    private TextView song1,song2;
    private LinearLayout FirstSongLinearLayout,SecondSongLinearLayout;
    private ImageView song1_cancel,song2_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_mixer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.mp3mixer));
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }
        init();
        setFont();
        setOnclicks();
    }

    /**
     * Looks up the views and allocates the three lists before the library is loaded, because the
     * click and result handlers assume the lists are non-null.
     */
    private void init() {
        AddMp3Layout=(Button)findViewById(R.id.AddAudiolayout);
        MergeLayout=(Button)findViewById(R.id.MergeAudioLayout);
        song1=(TextView)findViewById(R.id.song1);
        song2=(TextView)findViewById(R.id.song2);
        song1_cancel=(ImageView)findViewById(R.id.song1_cancel);
        song2_cancel=(ImageView)findViewById(R.id.song2_cancel);
        FirstSongLinearLayout=(LinearLayout)findViewById(R.id.FirstSongLinearLayout);
        SecondSongLinearLayout=(LinearLayout)findViewById(R.id.SecondSongLinearLayout);
        MergeSongArrayList=new ArrayList<>();
        FirstSong=new ArrayList<>();
        SecondSong=new ArrayList<>();
        // On Marshmallow and later, storage permission is checked at runtime. Otherwise the list
        // is loaded straight away.
        if (HilioUtils.isMarshmallow()) {
            checkPermissionAndThenLoad();
        } else {
            loadEverything();
        }

    }

    private void checkPermissionAndThenLoad() {
        // Both read and write storage permission are needed. If either is missing, both are
        // requested together and the callback decides what happens.
        if (Nammu.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && Nammu.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //Do the stuff that requires permission...
            loadEverything();

        } else {
            Nammu.askForPermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionReadstorageCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to Nammu so it can invoke the PermissionCallback registered
        // in askForPermission.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * Granting loads the song list. Refusing closes the screen, since nothing can be picked
     * without storage access.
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

    /**
     * Styles the list and then loads every song with SongLoader.getAllSongs on the calling thread.
     * When reached from init, that is the main thread during onCreate.
     */
    public void loadEverything() {
        list=(FastScrollRecyclerView)findViewById(R.id.list);
        list.addItemDecoration(new BackgroundDecoration(Themes.getBackgroundElevated()));
        list.addItemDecoration(new DividerDecoration(AudioMixer.this));
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(AudioMixer.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setPopupBgColor(getResources().getColor(R.color.colorPrimary));
        list.setThumbColor(getResources().getColor(R.color.colorPrimaryDark));
        List<Song> songResults=SongLoader.getAllSongs(AudioMixer.this);
       SetAdapter(songResults);
    }

    /**
     * Replaces the adapter and registers this activity as its click listener, so row taps arrive
     * in onSongListitemClicked.
     */
    public void SetAdapter(List<Song> songResults){
        selectSongAdapter=new SelectSongAdapter(AudioMixer.this,songResults);
        list.setAdapter(selectSongAdapter);
        selectSongAdapter.setOnItemClickEvent(this);
    }

    private void setFont(){
        // Applies font files by name to the two buttons and the two slot labels. This runs after
        // init has found these views.
        Constant.setFont(AddMp3Layout,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(MergeLayout,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(song1,"HelveticaNeue Light.ttf");
        Constant.setFont(song2,"HelveticaNeue Light.ttf");

    }

    private void setOnclicks(){
       AddMp3Layout.setOnClickListener(this);
        MergeLayout.setOnClickListener(this);
        song1_cancel.setOnClickListener(this);
        song2_cancel.setOnClickListener(this);
    }

    /**
     * Does not call super, so back never just finishes this screen. Instead the selection is
     * cleared and DashBoard is started with FLAG_ACTIVITY_CLEAR_TOP, which, when DashBoard is
     * already in the task, clears the activities above it, including this one.
     */
    @Override
    public void onBackPressed() {
        MergeSongArrayList.clear();
        startActivity(new Intent(AudioMixer.this,DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tagedit, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                startActivity(new Intent(AudioMixer.this,DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            // Opens SearchActivity with the "Tageditor" extra. The picked song comes back through
            // onActivityResult under SONG_SELECTION.
            case R.id.search:
                Intent intent = new Intent(this, SearchActivity.class)
                        .putExtra("Extra", "Tageditor");
                startActivityForResult(intent, SONG_SELECTION);

                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void showSnackbar(String string) {
        // The snackbar is anchored to the merge button, and its background is forced to white.
        Snackbar snackbar = Snackbar.make(MergeLayout, string,
                Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        view.setBackgroundColor(Color.WHITE);
        snackbar.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // With an empty first slot the tap does nothing. Otherwise the slot's song is removed
            // from the merge list by id, the slot is cleared, and the label is blanked so the next
            // pick refills this slot.
            case  R.id.song1_cancel:
                if(FirstSong.size()==0){

                }else {
                    if (!(FirstSong == null)) {
                        if(MergeSongArrayList!=null){
                            for (int i=0;i<MergeSongArrayList.size();i++){
                                if(MergeSongArrayList.get(i).id==FirstSong.get(0).id){
                                    MergeSongArrayList.remove(i);
                                }
                            }
                        }
                        FirstSong.clear();

                    }
                    song1.setText(null);
                    PerformBlinkAnimation(FirstSongLinearLayout);
                }
                break;

            // Same handling as the first cancel, applied to the second slot and its label.
            case R.id.song2_cancel:
                if(SecondSong.size()==0){

                }else {
                    if (!(SecondSong == null)) {
                        if(MergeSongArrayList!=null){
                            for (int i=0;i<MergeSongArrayList.size();i++){
                                if(MergeSongArrayList.get(i).id==SecondSong.get(0).id){
                                    MergeSongArrayList.remove(i);
                                }
                            }
                        }
                        SecondSong.clear();
                    }
                    song2.setText(null);
                    PerformBlinkAnimation(SecondSongLinearLayout);
                }
                break;
            // This button resets everything: both labels, both slots and the merge list, so the
            // next two picks start over in slot one.
            case R.id.AddAudiolayout:
                song1.setText(null);
                song2.setText(null);
                if(MergeSongArrayList!=null){
                    MergeSongArrayList.clear();
                }
                if(!(FirstSong==null)){
                    FirstSong.clear();
                }
                if(!(SecondSong==null)){
                    SecondSong.clear();
                }
                break;
            case R.id.MergeAudioLayout:
                // Merging needs at least two picked songs. If the first two share an id, the
                // same_songs message is shown instead of opening the preview.
                if(MergeSongArrayList.size()>=2){
                    if(MergeSongArrayList.get(0).id==MergeSongArrayList.get(1).id){
                        showSnackbar(this.getResources().getString(R.string.same_songs));
                    }
                    else {
                        // The list is passed as a parcelable ArrayList extra. The selection and
                        // labels are reset after startActivity, so returning to this screen shows
                        // empty slots.
                        Intent MixerIntent = new Intent(AudioMixer.this, MixerPreviewActivity.class);
                        MixerIntent.putParcelableArrayListExtra("MixerList", MergeSongArrayList);
                        startActivity(MixerIntent);
                        song1.setText(null);
                        song2.setText(null);
                        if(MergeSongArrayList!=null){
                            MergeSongArrayList.clear();
                        }
                        if(!(FirstSong==null)){
                            FirstSong.clear();
                        }
                        if(!(SecondSong==null)){
                            SecondSong.clear();
                        }
                    }
                }
                else {
                    showSnackbar(this.getResources().getString(R.string.min_songs_mixer));
                }
                break;

            default:
                break;
        }
    }
    /**
     * Fades the given layout from 30% to full opacity over 200 ms. A repeat count of 3 means four
     * runs, about 800 ms of blinking in total.
     */
    private void PerformBlinkAnimation(LinearLayout layout){
        Animation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setDuration(200); //You can manage the blinking time with this parameter
        anim.setRepeatCount(3);
        layout.startAnimation(anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is only handled when SearchActivity returned RESULT_OK with an intent.
        if (requestCode == SONG_SELECTION && resultCode == RESULT_OK && data!=null) {
            try {
                    // Expects the picked song as a parcelable extra under "Song".
                    Song song = data.getParcelableExtra("Song");
                    // Two songs already in the merge list means no more can be added, so the pick
                    // is refused with a toast.
                    if(MergeSongArrayList.size()>=2){
                        Toast.makeText(this,this.getResources().getString(R.string.min_songs),Toast.LENGTH_LONG).show();

                    }

                    else {
                        String song1=this.song1.getText().toString();
                        String song2=this.song2.getText().toString();
                        // The free slot is chosen by label text: first slot if its label is empty,
                        // else the second, else the max_songs toast.
                        if(song1.isEmpty()){
                            FirstSong.clear();
                            FirstSong.add(song);
                            MergeSongArrayList.add(song);
                            Log.e("=====title====", "========of songs=====" + song.title);
                            this.song1.setText(song.title);
                            PerformBlinkAnimation(FirstSongLinearLayout);

                        }

                        else if(song2.isEmpty()){
                            SecondSong.clear();
                            SecondSong.add(song);
                            MergeSongArrayList.add(song);
                            this.song2.setText(song.title);
                            PerformBlinkAnimation(SecondSongLinearLayout);
                        }

                        else {
                            Toast.makeText(this,this.getResources().getString(R.string.max_songs),Toast.LENGTH_LONG).show();

                        }

                    }

            } catch (Exception e) {
                // Any exception here, such as a missing "Song" extra making song.title throw, is
                // logged and otherwise ignored.
                Log.e("=====exceptiopn===", "====in setting text 1==========" + e);

            }

        }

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

    @Override
    public void onSongListitemClicked(Song song,int position) {
        // Caps the selection at two songs. A third tap shows max_require and changes nothing.
        if (MergeSongArrayList.size() >= 2) {
            Toast.makeText(this,this.getResources().getString(R.string.max_require),Toast.LENGTH_LONG).show();
        }
        else {
            String song1 = this.song1.getText().toString();
            String song2 = this.song2.getText().toString();

            // Example: with both labels empty, the first tap fills slot one and appends to the
            // merge list (size 1), the next tap fills slot two (size 2), and then the cap above
            // applies.
            if (song1.isEmpty()) {
                FirstSong.clear();
                try {
                    FirstSong.add(song);
                    if(MergeSongArrayList!=null){
                        MergeSongArrayList.add(song);
                    }
                    Log.e("=====title====", "========of songs=====" + song.title);
                    this.song1.setText(song.title);
                } catch (IndexOutOfBoundsException e) {
                    Log.e("=====exceptiopn===", "====in setting text==========" + e);
                }
                PerformBlinkAnimation(FirstSongLinearLayout);
            }

            else if (song2.isEmpty()) {
                SecondSong.clear();
                try {
                    SecondSong.add(song);
                    if(MergeSongArrayList!=null){
                        MergeSongArrayList.add(song);
                    }
                    this.song2.setText(song.title);
                } catch (IndexOutOfBoundsException e) {
                }
                PerformBlinkAnimation(SecondSongLinearLayout);
            }
            else {
                Toast.makeText(this,this.getResources().getString(R.string.max_songs),Toast.LENGTH_LONG).show();
            }

        }
    }
}
