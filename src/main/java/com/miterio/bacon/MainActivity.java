/*
 * Shows the start screen: it loads the saved settings from the MyPrefs preferences into the shared
 * Setup instance, displays the stored user name, and launches either the game or the setup screen.
 * Settings are reloaded on every resume, so a name saved by the setup screen appears when the user
 * comes back.
 */
package com.miterio.bacon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    /**
     * Local mirrors of the Setup values, overwritten by loadData; apart from userName they are
     * only read by the log lines
     */
    private String userName    = "JDOE";
    private String randomize   = "ON";
    private String mode        = "LINE";
    private int maxRange       = 9;
    private String operation   = "MULTIPLICATION";
    private String language    = "EN";
    private String scoring     = "COMPETE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the fade animations to the transition into this screen
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Runs before the layout is set so userName already holds the stored value when the text
        // view is filled
        loadData();

        setContentView(R.layout.activity_main);

        final TextView userNameTxtView = (TextView) findViewById(R.id.userName);
        userNameTxtView.setText(userName);

        ImageButton playButton = (ImageButton) findViewById(R.id.ButtonPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), GameActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        ImageButton setup2Button = (ImageButton) findViewById(R.id.ButtonSetup2);
        setup2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), SetupActivity2.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onResume() {
        // On first launch onResume follows onCreate, so preferences are read twice; each reload
        // also replaces any Setup values the setup screen changed without saving
        super.onResume();
        // the name may have been saved on the setup screen since onCreate
        loadData();
        ((TextView) findViewById(R.id.userName)).setText(userName);
    }

    private void loadData()
    {
         SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
         Setup.getInstance().setUser(sp.getString("username","JDOE"));
         Setup.getInstance().setMaxRange(sp.getInt("maxrange", 9));
         Setup.getInstance().setRandomize(sp.getString("randomize","ON"));
         Setup.getInstance().setMode(sp.getString("mode","SQUARE"));
         Setup.getInstance().setOperation(sp.getString("operation", "MULTIPLICATION"));
         Setup.getInstance().setLanguage(sp.getString("language", "EN"));
         Setup.getInstance().setScoring(sp.getString("scoring", "COMPETE"));

         userName  = Setup.getInstance().getUser();
         maxRange  = Setup.getInstance().getMaxRange();
         randomize = Setup.getInstance().getRandomize();
         mode      = Setup.getInstance().getMode();
         operation = Setup.getInstance().getOperation();
         language = Setup.getInstance().getLanguage();
         scoring  = Setup.getInstance().getScoring();

        Log.d("MITERIO","USERNAME LOADED BY MAINACTIVITY : "+userName);
        Log.d("MITERIO","MAXRANGE LOADED BY MAINACTIVITY : "+maxRange);
        Log.d("MITERIO","RANDOMIZE LOADED BY MAINACTIVITY : "+randomize);
        Log.d("MITERIO","MODE LOADED BY MAINACTIVITY : "+mode);
        Log.d("MITERIO","OPERATION LOADED BY MAINACTIVITY : "+operation);
        Log.d("MITERIO","LANGUAGE LOADED BY MAINACTIVITY : "+language);
        Log.d("MITERIO","SCORING LOADED BY MAINACTIVITY : "+scoring);
    }
}
