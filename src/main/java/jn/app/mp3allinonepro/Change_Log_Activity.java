/*
 * Shows a change-log screen and offers two ways to send feedback by mail. onCreate inflates the
 * layout, Initialize looks up the headings and thirteen text lines and applies one of two
 * typefaces through Constant.setFont, and Onclick wires the suggest and report labels to compose a
 * message. Initialize must run before Onclick, because the listeners are attached to fields that
 * Initialize assigns.
 */
package jn.app.mp3allinonepro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import jn.app.mp3allinonepro.utils.Constant;

public class Change_Log_Activity extends AppCompatActivity {

    /**
     * These fields are filled only by Initialize, so they stay null until onCreate has called it.
     */
    TextView version,mp3,version_name_1,version_name_2,suggest,report,
            text_1,text_2,text_3,text_4,text_5,text_6,text_7 ,
            text_8,text_9,text_10,text_11,text_12,text_13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because findViewById in Initialize searches this content
        // view and would return null without it.
        setContentView(R.layout.activity_change_log);
        Initialize();
        Onclick();

    }

    public void Initialize(){
        mp3 = (TextView)findViewById(R.id.mp3);
        version = (TextView)findViewById(R.id.current_version);
        suggest = (TextView)findViewById(R.id.suggest);
        report = (TextView)findViewById(R.id.report);
        version_name_1 = (TextView)findViewById(R.id.version_name_1);
        version_name_2 = (TextView)findViewById(R.id.version_name_2);
        text_1 = (TextView)findViewById(R.id.text1);
        text_2 = (TextView)findViewById(R.id.text2);
        text_3 = (TextView)findViewById(R.id.text3);
        text_4 = (TextView)findViewById(R.id.text4);
        text_5 = (TextView)findViewById(R.id.text5);
        text_6 = (TextView)findViewById(R.id.text6);
        text_7 = (TextView)findViewById(R.id.text7);
        text_8 = (TextView)findViewById(R.id.text8);
        text_9 = (TextView)findViewById(R.id.text9);
        text_10 = (TextView)findViewById(R.id.text10);
        text_11 = (TextView)findViewById(R.id.text11);
        text_12 = (TextView)findViewById(R.id.text12);
        text_13 = (TextView)findViewById(R.id.text13);


        // The mp3 title and the body lines get the thin typeface, and the version, suggest, report
        // and version-name headings get the bold condensed one. The file names are passed to
        // Constant.setFont exactly as they stand.
        Constant.setFont(mp3,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(version,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(suggest,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(report,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(version_name_1,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(version_name_2,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(text_1,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_2,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_3,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_4,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_5,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_6,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_7,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_8,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_9,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_10,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_11,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_12,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(text_13,"Helvetica Neue LT Com 35 Thin.ttf");


    }

    public void  Onclick(){
        suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto Uri offers only apps that handle mail addresses.
                // Uri.fromParts places the address as the scheme-specific part.
                Intent emailIntent  = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","feedback@mail.example", null));

                emailIntent  .putExtra(Intent.EXTRA_SUBJECT, "MP3-All in one Pro" + " Suggestions");
                // createChooser shows the picker with this title every time instead of reusing a
                // remembered default app.
                startActivity(Intent.createChooser(emailIntent  , "Choose an Email client :"));




            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailIntent  = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","feedback@mail.example", null));

                // This is the same message as the suggest one, differing only in the subject
                // suffix, so the two kinds of feedback can be told apart only by subject.
                emailIntent  .putExtra(Intent.EXTRA_SUBJECT, "MP3-All in one Pro" + " Report");
                startActivity(Intent.createChooser(emailIntent  , "Choose an Email client :"));

            }
        });

    }
}
