/*
 * Shows the details of one audio file and lets the user play or share it. The file is found from
 * the path in the "newsonguri" extra through SongLoader.getSongFromPath. onCreate binds the views,
 * then FetchDetail fills in the title, artist, location, duration and album art, and stores the
 * location in songpath for the play button to read. Play clears the MusicPlayer queue, opens that
 * file and moves to NowPlayingActivity, while share looks the song up again and passes its id to
 * HilioUtils.shareTrack.
 */
package jn.app.mp3allinonepro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import jn.app.mp3allinonepro.dataloaders.SongLoader;
import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.HilioUtils;
import jn.app.mp3allinonepro.utils.Util;

public class SongPreviewActivity extends BaseActivity {


    private TextView SongnameTextView,ArtistTextView,FormateTextView,SongDurationTextView;
    private ImageView ShareImageView;
    private String SongUri,songArtist,songname,songpath;
    private Long songduration,songid;
    private Button PlayButton;
    private TextView songpathTextView;
    private ImageView SongAlbumArtImageView;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_preview);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.app_name);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

        }
        // The launching Intent must carry the "newsonguri" string. The share button reuses this
        // value for its own lookup.
        Bundle extras = getIntent().getExtras();
        SongUri= extras.getString("newsonguri");
        PlayButton=(Button)findViewById(R.id.PlayButton);
        SongnameTextView=(TextView)findViewById(R.id.songName);
        ArtistTextView=(TextView)findViewById(R.id.songartist);
        FormateTextView=(TextView)findViewById(R.id.songtypeformate);
        SongDurationTextView=(TextView)findViewById(R.id.songduration);
        songpathTextView=(TextView)findViewById(R.id.songpathTextView);
        ShareImageView=(ImageView)findViewById(R.id.ShareImageView);
        SongAlbumArtImageView=(ImageView)findViewById(R.id.songImage);

        Constant.setFont(PlayButton, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(SongnameTextView, "Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(ArtistTextView, "HelveticaNeue Light.ttf");
        Constant.setFont(songpathTextView, "HelveticaNeue Light.ttf");
        Constant.setFont(SongDurationTextView, "HelveticaNeue Light.ttf");
        Constant.setFont(FormateTextView, "HelveticaNeue Light.ttf");

        PlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // songpath is set by FetchDetail at the end of onCreate. A null or empty location
                // makes the button do nothing.
                if(songpath!=null && !songpath.isEmpty()){
                    Handler han=new Handler();
                    // The Handler is created during onClick on the main thread, so the runnable
                    // runs there after 200 ms. The queue is cleared first so the opened file is
                    // its only item, then playOrPause is called and the now-playing screen starts.
                    han.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MusicPlayer.clearQueue();
                            MusicPlayer.openFile(songpath);
                            MusicPlayer.playOrPause();
                            startActivity(new Intent(SongPreviewActivity.this,NowPlayingActivity.class));
                        }
                    },200);
                }


            }
        });

        ShareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Song is looked up again on each tap rather than kept from onCreate.
                Song son= SongLoader.getSongFromPath(SongUri, SongPreviewActivity.this);
                HilioUtils.shareTrack(SongPreviewActivity.this, son.id);
            }
        });

        // update ui using this.
        Song song= SongLoader.getSongFromPath(SongUri, SongPreviewActivity.this);
        FetchDetail(song);
    }
    private void FetchDetail(Song song){
        songpath = song.location;
        songpathTextView.setText(song.location);
        SongnameTextView.setText(song.title);
        // song.duration is passed to getDuration as milliseconds, for example 65000 gives "01:05".
        SongDurationTextView.setText(""+getDuration(Long.valueOf(song.duration)));
        ArtistTextView.setText(song.artistName);
        // The format label is always the mp3 string resource, whatever the file actually is.
        FormateTextView.setText(getResources().getString(R.string.mp3));
        // A null result from Util.fetchAlbumArt falls back to the default drawable.
        Bitmap bt= Util.fetchAlbumArt(song.location);
        if (bt == null) {
            SongAlbumArtImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_default_image));
        }else {
            SongAlbumArtImageView.setImageBitmap(bt);
        }
    }
    /**
     * Splits milliseconds into hours (modulo 24), minutes and seconds, and leaves out the hour
     * field when it is zero. For example, 3725000 gives 3725 s, so seconds 5, minutes 62 % 60 = 2,
     * hours 1, which prints "01:02:05". Null gives an empty string.
     */
    private String getDuration(Long duratioin) {
        if (duratioin != null) {
            int seconds = (int) (duratioin / 1000) % 60;
            int minutes = (int) ((duratioin / 60000) % 60);
            int hours = (int) ((duratioin / 3600000) % 24);
            String time="";
            if(hours==0){
                time = String.format("%02d:%02d", minutes, seconds);
            }else if(hours !=0){
                time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            }
            return time;
        } else {
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // With FLAG_ACTIVITY_CLEAR_TOP, if DashBoard is already in this task, the
                // activities above it, including this one, are finished.
                Intent intent=new Intent(this,DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    @Override
    public void onBackPressed() {
        // Same navigation as the home button. super.onBackPressed is not called, so leaving this
        // screen depends on the CLEAR_TOP launch.
        Intent intent=new Intent(this,DashBoard.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
