/*
 * Builds the equalizer screen at runtime. For each band of the Equalizer held by MusicService it
 * adds a label with the band's centre frequency and a SeekBar. Each bar writes its band's level
 * straight back to that shared Equalizer as it moves, so the levels stay in force after the screen
 * closes.
 */
package jn.app.mp3allinonepro;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * One slider per band of the player's equalizer (MusicService keeps it); moving a slider sets
 * that band's level within the device's range.
 */
public class EqualizerActivity extends AppCompatActivity {

    private Equalizer equalizer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer);
        LinearLayout bands = (LinearLayout) findViewById(R.id.bands);
        equalizer = MusicPlayer.getEqualizer();
        // SeekBar progress starts at 0, so levels are shifted by minLevel: progress = level - min
        // and level = progress + min. For example, a range of -1500 to 1500 millibels gives a max
        // of 3000, and a level of 0 shows as progress 1500.
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView frequency = new TextView(this);
            // getCenterFreq answers milliHertz, so dividing by 1000 gives Hz.
            frequency.setText(equalizer.getCenterFreq(band) / 1000 + " Hz");
            bands.addView(frequency);
            SeekBar level = new SeekBar(this);
            level.setMax(maxLevel - minLevel);
            level.setProgress(equalizer.getBandLevel(band) - minLevel);
            // A final copy of the loop counter, so the anonymous listener can capture this bar's
            // band.
            final short thisBand = band;
            level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The listener is attached after setProgress, so the starting position is not
                    // written back. Every later change, by touch or by code, sets the band level.
                    equalizer.setBandLevel(thisBand, (short) (progress + minLevel));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(level);
        }
    }
}
