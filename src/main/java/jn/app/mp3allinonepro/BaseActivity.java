/*
 * Base for screens that drive playback. onCreate binds to MusicService and registers for its
 * META_CHANGED local broadcast, and onDestroy undoes both. When the binding connects, the service
 * instance goes into MusicPlayer's static field, so every static MusicPlayer call starts reaching
 * it, and the listeners are told once so they can show the current state. Listeners added through
 * setMusicStateListenerListener are kept for the activity's life, and each one is called on every
 * broadcast.
 */
package jn.app.mp3allinonepro;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;

import jn.app.mp3allinonepro.Fragment.MiniplayerFragment;
import jn.app.mp3allinonepro.listeners.MusicStateListener;

/**
 * A screen bound to MusicService while it lives. Each track or play-state change reaches
 * onMetaChanged, which hands it on to every listener given to setMusicStateListenerListener.
 */
public class BaseActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * Listeners are only ever added here; the same listener added twice is called twice.
     */
    private final ArrayList<MusicStateListener> mMusicStateListener = new ArrayList<>();

    private final BroadcastReceiver mPlaybackStatus = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onMetaChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BIND_AUTO_CREATE creates the service if it is not already running.
        bindService(new Intent(this, MusicService.class), this, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(mPlaybackStatus, new IntentFilter(MusicService.META_CHANGED));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlaybackStatus);
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        MusicPlayer.mService = ((MusicService.ServiceBinder) service).getService();
        // Refreshes right away, since no broadcast may arrive until the next track or play-state
        // change.
        onMetaChanged();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the field turns MusicPlayer's calls back into no-ops and default answers.
        MusicPlayer.mService = null;
    }

    public void setMusicStateListenerListener(MusicStateListener status) {
        mMusicStateListener.add(status);
    }

    public void onMetaChanged() {
        for (MusicStateListener listener : mMusicStateListener) {
            listener.onMetaChanged();
        }
    }

    /**
     * Puts the mini player into the screen's quickcontrols_container.
     */
    public class initQuickControls extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // The background step does no work; the task exists only so that onPostExecute runs on
            // the main thread.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips the fragment transaction while the activity is closing.
            // commitAllowingStateLoss lets the transaction run even after the activity's state has
            // been saved.
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.quickcontrols_container, new MiniplayerFragment()).commitAllowingStateLoss();
            }
        }
    }
}
