package jn.app.mp3allinonepro.Fragment;

import jn.app.mp3allinonepro.MyApplication;
import jn.app.mp3allinonepro.MyCreationActivity;

/**
 * My Creation's Trimmed tab: the mixed songs' list over the trimmed songs' folder.
 */
public class TrimmedMp3Fragment extends MixedMp3Fragment {

    @Override
    protected void register(MyCreationActivity activity) {
        activity.setinstancefragment(this);
    }

    @Override
    protected String folder() {
        return MyApplication.TRIMMED_AUDIO_PATH;
    }
}
