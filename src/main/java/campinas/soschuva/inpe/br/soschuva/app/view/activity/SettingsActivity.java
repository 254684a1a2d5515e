/*
 * Lets the user choose a time zone (Brasília or GMT) and a subtitle position (top or bottom), both
 * stored as integers in the SETTINGS preferences. onCreate inflates the layout, binds the views
 * with ButterKnife and makes the toolbar's back arrow finish the activity. loadPreferences then
 * restores the saved choices into the radio buttons before attaching listeners that save each new
 * choice at once.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import campinas.soschuva.inpe.br.soschuva.R;

public class SettingsActivity extends AppCompatActivity {

    @BindView(R.id.rgFuso)RadioGroup rgFuso;
    @BindView(R.id.rbGMT) RadioButton rbGMT;
    @BindView(R.id.rbBrasilia) RadioButton rbBrasilia;

    @BindView(R.id.rgSubtitlePosition)RadioGroup rgSubtitlePosition;
    @BindView(R.id.rbSubtitletop) RadioButton rbSubtitletop;
    @BindView(R.id.rbSubtitlebot) RadioButton rbSubtitlebot;

    @BindView(R.id.toolbar_top)Toolbar toolbar_top;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Must follow setContentView, since the bound views are looked up in the inflated layout,
        // and must precede loadPreferences, which uses them.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar_top);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.settings_activity);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //get button back and finish activity
        toolbar_top.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        loadPreferences();
    }

    public void loadPreferences(){

        sharedPreferences = getSharedPreferences("SETTINGS",Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // 0 means Brasília and 1 means GMT, with GMT as the default when nothing is stored; any
        // other stored value leaves neither button checked.
        int fusoHorario = sharedPreferences.getInt("FUSO_HORARIO",1);

        // The buttons are checked before the listener below is attached, so restoring the state
        // writes nothing back.
        if(fusoHorario == 0){
            rbBrasilia.setChecked(true);
        }
        else if(fusoHorario == 1){
            rbGMT.setChecked(true);
        }

        rgFuso.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rbBrasilia:
                        editor.putInt("FUSO_HORARIO",0);
                        break;
                    case R.id.rbGMT:
                        editor.putInt("FUSO_HORARIO",1);
                        break;

                }
                // Runs on every change; an id that matches neither case still calls apply, with no
                // pending edit.
                editor.apply();
            }
        });

        // 0 means top and 1 means bottom, with bottom as the default; any other value leaves
        // neither button checked.
        int subtitlePosition = sharedPreferences.getInt("SUBTITLE_POSITION",1);

        if(subtitlePosition == 0){
            rbSubtitletop.setChecked(true);
        }
        else if(subtitlePosition == 1){
            rbSubtitlebot.setChecked(true);
        }

        rgSubtitlePosition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rbSubtitletop:
                        editor.putInt("SUBTITLE_POSITION",0);
                        break;
                    case R.id.rbSubtitlebot:
                        editor.putInt("SUBTITLE_POSITION",1);
                        break;

                }
                editor.apply();
            }
        });

    }

}
