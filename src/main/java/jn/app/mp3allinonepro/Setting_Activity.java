/*
 * Settings screen with a language picker dialog, a link to the change log screen and an email
 * feedback action. onCreate takes the preferences from Prefs along with an editor. Initialize then
 * binds the views and shows the stored language, Onclick wires the three rows, and
 * Build_Language_Dialog builds the dialog once so that the language row only has to show it.
 * Confirming a language writes the "change_language" key, applies the new locale to the app
 * resources and restarts the activity so every string is reloaded. Back and home both open
 * DashBoard and finish this activity along with the ones below it that share its affinity.
 */
package jn.app.mp3allinonepro;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Locale;

import jn.app.mp3allinonepro.utils.Constant;
import jn.app.mp3allinonepro.utils.Prefs;

public class Setting_Activity extends AppCompatActivity {

    private Toolbar toolbar;

    LinearLayout change_language_layout,change_log_layout,feedback_layout;
    TextView change_language,change_log,send_feedback,current_language;

    /**
     * Created once in Build_Language_Dialog and reused each time the language row is tapped.
     */
    Dialog language_dialog;

    Locale myLocale;
    SharedPreferences preferences;
    /**
     * Kept for the activity's lifetime. The dialog's OK handler puts one value into it and
     * commits.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        //Get the preferences object
        preferences = Prefs.getPrefs(Setting_Activity.this);
        editor = preferences.edit();

        // Onclick can run before Build_Language_Dialog because language_dialog is read only on a
        // tap, and by then onCreate has finished creating it.
        Initialize();
        Onclick();
        Build_Language_Dialog();

    }

    /**
     * Must run before Onclick, because the layouts that Onclick attaches listeners to are looked
     * up here.
     */
    public void Initialize(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        change_language=(TextView)findViewById(R.id.change_language);
        change_log=(TextView)findViewById(R.id.change_log);
        send_feedback=(TextView)findViewById(R.id.send_feedback);
        current_language=(TextView)findViewById(R.id.current_language);

        change_language_layout=(LinearLayout)findViewById(R.id.change_language_layout);
        change_log_layout=(LinearLayout)findViewById(R.id.change_log_layout);
        feedback_layout=(LinearLayout)findViewById(R.id.send_feedback_layout);

        Constant.setFont(change_language,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(change_log,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(send_feedback,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(current_language,"Helvetica Neue LT Com 35 Thin.ttf");

        // The up arrow enabled here is handled in onOptionsItemSelected, which sends it to
        // onBackPressed.
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.setting));
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
        }

        //get saved language from preference
        String language_code = preferences.getString("change_language", "");

        // String.matches treats each Constant value as a regular expression that must match the
        // entire stored code. The first match in this chain wins, and a code that matches none of
        // them shows English.
        if(language_code.matches(Constant.LANGUAGE_ENGLISH)){
            current_language.setText(R.string.english);
        }else if(language_code.matches(Constant.LANGUAGE_ARABIC)){
            current_language.setText(R.string.arabic);
        }else if(language_code.matches(Constant.LANGUAGE_GERMAN)){
            current_language.setText(R.string.german);
        }else if(language_code.matches(Constant.LANGUAGE_SPANISH)){
            current_language.setText(R.string.spanish);
        }else if(language_code.matches(Constant.LANGUAGE_FRENCH)){
            current_language.setText(R.string.french);
        }else if(language_code.matches(Constant.LANGUAGE_INDONESSIAN)){
            current_language.setText(R.string.indonesian);
        }else if(language_code.matches(Constant.LANGUAGE_ITALIAN)){
            current_language.setText(R.string.italian);
        }else  if(language_code.matches(Constant.LANGUAGE_JAPANESE)){
            current_language.setText(R.string.japanese);
        }else  if(language_code.matches(Constant.LANGUAGE_KOREAN)){
            current_language.setText(R.string.korean);
        }else  if(language_code.matches(Constant.LANGUAGE_RUSSIAN)){
            current_language.setText(R.string.russian);
        }else  if(language_code.matches(Constant.LANGUAGE_TURKISH)){
            current_language.setText(R.string.turkish);
        }
        else {
            current_language.setText(R.string.english);
        }
    }

    public void Onclick(){

        change_language_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only shows the prebuilt dialog. Its radio state was set when it was built and is
                // not refreshed here.
                language_dialog.show();
            }
        });

        change_log_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent change_log=new Intent(Setting_Activity.this,Change_Log_Activity.class);
                startActivity(change_log);
            }
        });

        feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The chooser
                // makes the user pick one on each tap instead of using a remembered default.
                final Intent intent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "feedback@support.example", null));
                intent.putExtra(Intent.EXTRA_SUBJECT, "MP3-All in one Pro Feedback");
                startActivity(Intent.createChooser(intent, "Choose an Email client :"));
            }
        });

    }

    public void Build_Language_Dialog() {

        // The radio buttons and listeners are final locals captured by the OK handler, so the
        // selection is read from the views when OK is pressed.
        language_dialog = new Dialog(this, R.style.NewDialog);
        language_dialog.setContentView(R.layout.dialog_change_language);
        final TextView change_lang_txt = (TextView) language_dialog.findViewById(R.id.change_lang_txt);
        final TextView ok_btn = (TextView) language_dialog.findViewById(R.id.ok_btn);
        final ImageView cancel_img = (ImageView) language_dialog.findViewById(R.id.cancel_img);

        final RadioButton rd_english = (RadioButton) language_dialog.findViewById(R.id.english);
        final RadioButton rd_arabic = (RadioButton) language_dialog.findViewById(R.id.arabic);
        final RadioButton rd_german = (RadioButton) language_dialog.findViewById(R.id.german);
        final RadioButton rd_spanish = (RadioButton) language_dialog.findViewById(R.id.spanish);
        final RadioButton rd_french = (RadioButton) language_dialog.findViewById(R.id.french);
        final RadioButton rd_indonessian = (RadioButton) language_dialog.findViewById(R.id.indonessian);
        final RadioButton rd_italian = (RadioButton) language_dialog.findViewById(R.id.italian);
        final RadioButton rd_japanese = (RadioButton) language_dialog.findViewById(R.id.japanese);
        final RadioButton rd_korean = (RadioButton) language_dialog.findViewById(R.id.korean);
        final RadioButton rd_russian = (RadioButton) language_dialog.findViewById(R.id.russian);
        final RadioButton rd_turkish = (RadioButton) language_dialog.findViewById(R.id.turkish);

        Constant.setFont(change_lang_txt,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(ok_btn,"Helvetica Neue LT Com 77 Bold Condensed V1.ttf");
        Constant.setFont(rd_english,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_arabic,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_german,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_spanish,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_french,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_indonessian,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_italian,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_japanese,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_korean,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_russian,"Helvetica Neue LT Com 35 Thin.ttf");
        Constant.setFont(rd_turkish,"Helvetica Neue LT Com 35 Thin.ttf");

        //get saved language from preference
        String language_code = preferences.getString("change_language", "");

        // Pre-checks the button for the stored code with the same chain as Initialize, so the
        // dialog opens on the language already shown in current_language.
        if(language_code.matches(Constant.LANGUAGE_ENGLISH)){
            rd_english.setChecked(true);
        }else if(language_code.matches(Constant.LANGUAGE_ARABIC)){
            rd_arabic.setChecked(true);
        }else if(language_code.matches(Constant.LANGUAGE_GERMAN)){
            rd_german.setChecked(true);
        }else if(language_code.matches(Constant.LANGUAGE_SPANISH)){
            rd_spanish.setChecked(true);
        }else if(language_code.matches(Constant.LANGUAGE_FRENCH)){
            rd_french.setChecked(true);
        }else if(language_code.matches(Constant.LANGUAGE_INDONESSIAN)){
            rd_indonessian.setChecked(true);
        }else if(language_code.matches(Constant.LANGUAGE_ITALIAN)){
            rd_italian.setChecked(true);
        }else  if(language_code.matches(Constant.LANGUAGE_JAPANESE)){
            rd_japanese.setChecked(true);
        }else  if(language_code.matches(Constant.LANGUAGE_KOREAN)){
            rd_korean.setChecked(true);
        }else  if(language_code.matches(Constant.LANGUAGE_RUSSIAN)){
            rd_russian.setChecked(true);
        }else  if(language_code.matches(Constant.LANGUAGE_TURKISH)){
            rd_turkish.setChecked(true);
        }
        else {
            rd_english.setChecked(true);
        }

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each branch pairs a stored Constant value with the locale code passed to
                // ChangeLanguage. For example, German stores Constant.LANGUAGE_GERMAN and switches
                // resources to "de". Adding a language means adding a radio button, a branch here
                // and one in each of the two display chains.
                if(rd_english.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_ENGLISH);
                    ChangeLanguage("en");
                }else if(rd_arabic.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_ARABIC);
                    ChangeLanguage("ar");
                }else if(rd_german.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_GERMAN);
                    ChangeLanguage("de");
                }else if(rd_spanish.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_SPANISH);
                    ChangeLanguage("es");
                }else if(rd_french.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_FRENCH);
                    ChangeLanguage("fr");
                }else if(rd_indonessian.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_INDONESSIAN);
                    ChangeLanguage("in");
                }else if(rd_italian.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_ITALIAN);
                    ChangeLanguage("it");
                }else if(rd_japanese.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_JAPANESE);
                    ChangeLanguage("ja");
                }else if(rd_korean.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_KOREAN);
                    ChangeLanguage("ko");
                }else if(rd_russian.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_RUSSIAN);
                    ChangeLanguage("ru");
                }else if(rd_turkish.isChecked()){
                    editor.putString("change_language", Constant.LANGUAGE_TURKISH);
                    ChangeLanguage("tr");
                }
                else {
                    editor.putString("change_language", Constant.LANGUAGE_ENGLISH);
                    ChangeLanguage("en");
                }

                // commit writes synchronously, so the restarted activity reads the new code in
                // Initialize and Build_Language_Dialog.
                editor.commit();
                language_dialog.dismiss();

                // Relaunching with this activity's own Intent recreates it, so the layout and
                // every string are inflated again under the locale just applied.
                // FLAG_ACTIVITY_NO_ANIMATION and overridePendingTransition(0,0) make the swap
                // appear instant.
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });

        cancel_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                language_dialog.dismiss();
            }
        });
    }

    /**
     * Sets the process default locale, then applies a new Configuration that has only its locale
     * set to the Resources returned by getResources(), keeping the current display metrics.
     */
    private void ChangeLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,getResources().getDisplayMetrics());
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only when myLocale holds a value is the incoming configuration rewritten to it and
        // pushed into the base context's resources. Otherwise only the handling in super applies.
        if (myLocale != null) {
            newConfig.locale = myLocale;
            Locale.setDefault(myLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The toolbar's home arrow is routed to onBackPressed so that both exits lead to
            // DashBoard.
            case android.R.id.home:
                onBackPressed();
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
        // Opens DashBoard instead of returning to the previous screen. finishAffinity then
        // finishes this activity and those below it in the task that share its affinity, and
        // overridePendingTransition(0,0) removes the switch animation.
        Intent dashboard = new Intent(this, DashBoard.class);
        startActivity(dashboard);
        overridePendingTransition(0, 0);
        finishAffinity();
    }
}
