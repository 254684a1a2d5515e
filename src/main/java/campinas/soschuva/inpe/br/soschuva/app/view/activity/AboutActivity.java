/*
 * Shows a static about screen; the activity only inflates the activity_about layout when it is
 * created and has no other behaviour.
 */
package campinas.soschuva.inpe.br.soschuva.app.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import campinas.soschuva.inpe.br.soschuva.R;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


    }
}
