/*
 * Receives the two picked songs as a Parcelable list extra named MixerList, shows their titles,
 * and at once opens a save dialog prefilled with a default name. Save with a non-blank name passes
 * the same list, the trimmed name and the spinner index (as sav_as) to MixingActivity and closes
 * this screen. Cancel, or cancelling the dialog with back or an outside touch, just closes it.
 */
package jn.app.mp3allinonepro;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import jn.app.mp3allinonepro.models.Song;
import jn.app.mp3allinonepro.utils.HilioUtils;

/**
 * Shows the two songs picked for mixing and asks, with the save dialog MergeMp3 uses, for the
 * new file's name and type; Save starts MixingActivity, Cancel goes back.
 */
public class MixerPreviewActivity extends AppCompatActivity implements View.OnClickListener {

    private ArrayList<Song> mixerList;
    private Dialog saveDialog;
    private EditText fileNameEditText;
    private Spinner saveTypeSpinner;
    private TextView nameError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixer_preview);
        // Expects at least two entries, since indexes 0 and 1 are read right away.
        mixerList = getIntent().getParcelableArrayListExtra("MixerList");
        ((TextView) findViewById(R.id.song1)).setText(mixerList.get(0).title);
        ((TextView) findViewById(R.id.song2)).setText(mixerList.get(1).title);

        // The dialog is built once per screen and shown over it straight away.
        saveDialog = new Dialog(this, R.style.PlayerDialog);
        saveDialog.setContentView(R.layout.file_savedialog);
        fileNameEditText = (EditText) saveDialog.findViewById(R.id.filename);
        saveTypeSpinner = (Spinner) saveDialog.findViewById(R.id.ringtone_type);
        nameError = (TextView) saveDialog.findViewById(R.id.mp3CutnameError);
        // The default name is only a suggestion; the user can edit it before saving.
        fileNameEditText.setText(HilioUtils.getDefaultFilename("mix"));
        // The types in MergeMp3's order: music, alarm, notification, ringtone.
        saveTypeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.spinner_default_view, new String[]{
                getString(R.string.type_music), getString(R.string.type_alarm),
                getString(R.string.type_notification), getString(R.string.type_ringtone)}));
        saveDialog.findViewById(R.id.save).setOnClickListener(this);
        saveDialog.findViewById(R.id.cancel).setOnClickListener(this);
        saveDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        saveDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Save and Cancel both come here, and any view other than Cancel is treated as Save.
        if (v.getId() == R.id.cancel) {
            saveDialog.dismiss();
            finish();
            return;
        }
        String fileName = fileNameEditText.getText().toString().trim();
        // The name is trimmed first, so spaces alone count as empty. The error shows and the
        // dialog stays open.
        if (fileName.length() == 0) {
            nameError.setText(getResources().getString(R.string.enter_track_name));
            return;
        }
        saveDialog.dismiss();
        // sav_as is the spinner's index, 0 to 3, in the order the types were listed above.
        startActivity(new Intent(this, MixingActivity.class)
                .putParcelableArrayListExtra("MixerList", mixerList)
                .putExtra("FileName", fileName)
                .putExtra("sav_as", saveTypeSpinner.getSelectedItemPosition()));
        // Finishing means back from MixingActivity does not return to this preview.
        finish();
    }
}
