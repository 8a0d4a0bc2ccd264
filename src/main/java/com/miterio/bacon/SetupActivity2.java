/*
 * Runs the tabbed setup screen: on creation it copies the MyPrefs preferences into the shared
 * Setup instance, then builds three tabs that each host a FragmentTab, and those fragments edit
 * Setup directly. Tab indicators are highlighted through the static refreshTabID, which the
 * fragments call as their views are built. Pressing play writes every Setup value back to
 * preferences before starting the game, the only place this screen saves.
 */
package com.miterio.bacon;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

public class SetupActivity2 extends FragmentActivity {

    private String userName  = "JDOE";

    private String randomize = "ON";
    private String mode      = "LINE";
    private int maxRange     = 9;
    private String operation = "MULTIPLICATION";
    private String language  = "EN";
    private String scoring   = "COMPETE";

    /**
     * Static so FragmentTab can reach it through refreshTabID; it points at the tab host of the
     * most recently created instance of this activity
     */
    static FragmentTabHost mTabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Must run before the tabs are added so each FragmentTab seeds its widgets from the stored
        // settings
        loadData();

        setContentView(R.layout.activity_setup2);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup has to precede addTab; the tab fragments are placed into the
        // android.R.id.tabcontent container
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // The tags tab1 to tab3 are what FragmentTab compares to pick its table and tab index, so
        // renaming them here needs matching changes there
        mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator("USER"),
                FragmentTab.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator("MODE"),
                FragmentTab.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator("SOUND"),
                FragmentTab.class, null);

        ImageButton playButton = (ImageButton) findViewById(R.id.ButtonPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves before starting the game so the settings persist; leaving by back instead
                // keeps the edits only in Setup, and MainActivity.onResume then reloads the stored
                // values over them
                saveData();
                Intent intent = new Intent(v.getContext(), GameActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Gives the indicator at position id the active background and every other indicator the plain
     * one; an id outside 0 to childCount minus 1 leaves all of them plain; mTabHost must already
     * be set by onCreate
     */
    public static void refreshTabID(Integer id){

        for(int i=0; i<mTabHost.getTabWidget().getChildCount();i++)
        {
            View v = mTabHost.getTabWidget().getChildAt(i);

            if (i == id)
            {
                v.setBackgroundResource(R.drawable.tab_active);
                Log.d("MITERIO","TAB ACTIVE ->"+i);
            }
            else
            {
                Log.d("MITERIO","TAB INACTIVE ->"+i);
                v.setBackgroundResource(R.drawable.tab);
            }
        }
    }

    /**
     * Finds each indicator that reports itself selected and highlights it through refreshTabID
     */
    private void refreshTab(){

        for(int i=0; i<mTabHost.getTabWidget().getChildCount();i++)
        {
            if(mTabHost.getTabWidget().getChildAt(i).isSelected()) {
                refreshTabID(i);
            }
        }
    }

    /**
     * Same keys and defaults as MainActivity.loadData, so both screens start from the same
     * settings
     */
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

        Log.d("MITERIO","USERNAME LOADED BY SETUPACTIVITY : "+userName);
        Log.d("MITERIO","MAXRANGE LOADED BY SETUPACTIVITY : "+maxRange);
        Log.d("MITERIO","RANDOMIZE LOADED BY SETUPACTIVITY : "+randomize);
        Log.d("MITERIO","MODE LOADED BY SETUPACTIVITY : "+mode);
        Log.d("MITERIO","OPERATION LOADED BY SETUPACTIVITY : "+operation);
        Log.d("MITERIO","LANGUAGE LOADED BY SETUPACTIVITY : " + language);
        Log.d("MITERIO","SCORING LOADED BY SETUPACTIVITY : " + scoring);


    }

    private void saveData()
    {
       SharedPreferences sp = getSharedPreferences("MyPrefs", MODE_PRIVATE);
       SharedPreferences.Editor editor = sp.edit();

       editor.putString("username",Setup.getInstance().getUser());
       editor.putInt("maxrange",Setup.getInstance().getMaxRange());
       editor.putString("randomize",Setup.getInstance().getRandomize());
       editor.putString("mode",Setup.getInstance().getMode());
       editor.putString("operation",Setup.getInstance().getOperation());
       editor.putString("language",Setup.getInstance().getLanguage());
       editor.putString("scoring",Setup.getInstance().getScoring());

       Log.d("MITERIO","USERNAME STORED BY SETUPACTIVITY : "+Setup.getInstance().getUser());
       Log.d("MITERIO","MAXRANGE STORED BY SETUPACTIVITY : "+Setup.getInstance().getMaxRange());
       Log.d("MITERIO","RANDOMIZE STORED BY SETUPACTIVITY : "+Setup.getInstance().getRandomize());
       Log.d("MITERIO","MODE STORED BY SETUPACTIVITY : "+Setup.getInstance().getMode());
       Log.d("MITERIO","OPERATION STORED BY SETUPACTIVITY : "+Setup.getInstance().getOperation());
       Log.d("MITERIO","LANGUAGE STORED BY SETUPACTIVITY : "+Setup.getInstance().getLanguage());
       Log.d("MITERIO","SCORING STORED BY SETUPACTIVITY : "+Setup.getInstance().getScoring());

       // commit writes the batch to storage synchronously on the UI thread, before the game
       // activity is started
       editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
