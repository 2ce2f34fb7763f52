/*
 * Launcher screen that wires six buttons to six screens through two parallel arrays, so the button
 * at index i opens the activity class at index i.
 */
package jn.app.mp3allinonepro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: one button for each feature of the app.
 */
public class DashBoard extends AppCompatActivity implements View.OnClickListener {

    /**
     * BUTTONS and SCREENS must keep the same length and order; a new feature goes into both at the
     * same index.
     */
    private static final int[] BUTTONS = {R.id.musicPlayerButton, R.id.mergeButton, R.id.mixerButton,
            R.id.recorderButton, R.id.myCreationButton, R.id.settingButton};
    private static final Class<?>[] SCREENS = {MusicPlayerActvity.class, MergeMp3.class, AudioMixer.class,
            RecoderActivity.class, MyCreationActivity.class, Setting_Activity.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the clicked view's id by a linear search; for example, mixerButton sits at index 2
        // and opens AudioMixer.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == v.getId()) {
                startActivity(new Intent(this, SCREENS[i]));
            }
        }
    }
}
