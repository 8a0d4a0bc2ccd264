/*
 * Runs one arithmetic drill session. It reads saved settings, shows a timed 3‑2‑1‑GO countdown,
 * then asks one operation at a time from a TableOperation, which the player answers on a keypad.
 * Control passes from onCreate's java.util.Timer tasks to countdown, which starts the per-question
 * CountDownTimer. checkAnswer runs when the player validates or when that timer finishes; it marks
 * the grid cell, updates the score and progress bar, then schedules nextQuestion, which speaks the
 * next pair through Say and restarts the timer. The flags GameStarted, GameInPause and CheckIn are
 * shared across the UI thread, timer threads and a HandlerThread to silence or skip work.
 */
package com.miterio.bacon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class GameActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Built in onCreate and used by Say for the spoken words of each question; the stop button
     * auto-pauses it and onDestroy releases it.
     */
    SoundPool soundPool;
    /**
     * Four streams and four slots in mSounds, one for each clip Say loads: first number, operator,
     * second number and "equals".
     */
    private static final int MAX_STREAMS = 4;
    /**
     * Counts load-complete callbacks since Say last reset it; the count is only logged.
     */
    int mLoaded = 0;
    /**
     * Sample IDs returned by soundPool.load for the current question; Say unloads them before
     * loading the next set.
     */
    int[] mSounds = new int[MAX_STREAMS];
    /**
     * Defaults that loadData overwrites from preferences, with its own fallback values, before
     * onCreate uses them.
     */
    private String userName = "JDOE";
    private String randomize = "ON";
    private String mode = "LINE";
    private int maxRange = 9 ;
    private String operation = "MULTIPLICATION" ;
    private String language = "EN" ;
    private String scoring = "COMPETE" ;

    /**
     * Copy of zeScore's total, refreshed after each correct answer for the score label.
     */
    private int score = 0 ;

    /**
     * Player for effects (countdown, good, bad, tictac, timeout); playSound releases the previous
     * one first, so only one effect plays at a time.
     */
    MediaPlayer mPlayer;
    MediaPlayer mPlayerV;

    /**
     * Replaced by maxRange in onCreate before myOpTable.init; the field initializer only feeds the
     * TableOperation constructor.
     */
    int max = 2;
    int min = 2;

    /**
     * Operands of the current question, read from myOpTable; they also name the grid cells, such
     * as "cell3x7".
     */
    int nombre1 ;
    int nombre2 ;

    /**
     * Base delay in ms for the pacing: countdown steps at 1500, 3000, 4500 and 6000, game start at
     * 9000, first question at 10500, a 1500 pause after a right answer and a 4500 reveal after a
     * wrong one.
     */
    int tempoquestion = 1500;
    /**
     * Used both as the CountDownTimer length and as the cursor slide duration, so the cursor
     * reaches the end of the ruler when time runs out.
     */
    int timeoutQuestion = 13000; // 13sec

    /**
     * Milliseconds left at the last timer tick, passed to the score so quicker answers count more.
     */
    private long lastAnswerTimeOut = timeoutQuestion ;

    /**
     * Created by startTimeOut once the countdown ends and reused by reStartTimeOut; onPause and
     * onResume touch it only after GameStarted is true.
     */
    CountDownTimer timerOUT ;

    boolean outOfTime = false ;
    /**
     * Set true only after the timer exists, which is what lets onPause cancel it.
     */
    boolean GameStarted = false ;
    /**
     * Set by onPause and the stop button, cleared by onResume. It blocks timer ticks, the body of
     * checkAnswer, nextQuestion and Say's queued words.
     */
    boolean GameInPause = false ;
    /**
     * True while checkAnswer is judging, so Say's delayed words that come due in that span stay
     * silent.
     */
    boolean CheckIn = false ;

    /**
     * Kept disabled until the countdown finishes, because its handler cancels timerOUT.
     */
    ImageButton ButtonStop ;

    /**
     * Built with the default max of 2; onCreate calls init with the real range before reading any
     * question.
     */
    TableOperation myOpTable = new TableOperation(max);
    Score zeScore = new Score();

    /**
     * Builds the session in order: settings, audio, score, the timed countdown tasks, the
     * operation table, the first operands, grid reset, and then the key listeners.
     */
    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        // get a handler to the clavier / keypad that disappear the game
        // will be animated on "GO"
        TableLayout clavier = (TableLayout) findViewById(R.id.Clavier);
        // Keypad and question row stay hidden until countdown("") reveals them.
        clavier.setVisibility(View.INVISIBLE);
        LinearLayout qLayout = (LinearLayout) findViewById(R.id.QuestionLayout);
        qLayout.setVisibility(View.INVISIBLE);

        // read data as defined in setup activity
        loadData();

        ((TextView) findViewById (R.id.userName)).setText(userName);
        ((TextView) findViewById (R.id.maxRange)).setText(Integer.toString(Setup.getInstance().getMaxRange()));
        ((TextView) findViewById (R.id.mode)).setText(Setup.getInstance().getMode());


        ButtonStop = (ImageButton) findViewById(R.id.ButtonStop);
        ButtonStop.setEnabled(false);

        // SoundPool.Builder and AudioAttributes exist from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Marks the clips as game sonification so the system routes them as game audio.
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);

            soundPool = builder.build();

            Log.d("BACONGAME", "SOUNDPOOL.BUILDER");

        } else {
            // deprecated constructor for older devices
            //noinspection deprecation
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);

            Log.d("BACONGAME", "SOUNDPOOL (Standard)");

        }

        // configure my score for this session
        zeScore.setMode(mode);
        zeScore.setRandomize(randomize);
        zeScore.setOperation(operation);
        zeScore.setScoring(scoring);
        // Starts the session score at zero, after mode, randomize, operation and scoring are set.
        zeScore.resetScore();

        // The countdown effect starts at once; the numbers on screen follow via the timers below.
        playSound(R.raw.countdown) ;

        // timer of 6 seconds : 3 2 1 GO and start a question
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Each step runs on its own Timer thread, and countdown posts the view work to the
                // UI thread: "3" at 1500 ms, "2" at 3000, "1" at 4500, "GO" at 6000.
                countdown("3");
            }
        }, tempoquestion);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                countdown("2");
            }
        }, 2 * tempoquestion);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                countdown("1");
            }
        }, 3 * tempoquestion);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                countdown("GO");
            }
        }, 4 * tempoquestion);

        // at the end of the countdown, remove the countdown from display
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The empty string at 9000 ms tells countdown to hide the overlay, show the keypad
                // and start the game timer.
                countdown("");
            }
        }, 6 * tempoquestion);


        // At 10500 ms the first question is spoken; onCreate has already set nombre1 and nombre2
        // below, since it returns long before this runs.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Say(nombre1,nombre2 ,operation,language);

                // unleash the timeout cusor
                translateCursor();
            }
        }, 7 * tempoquestion);


        // Range from settings, needed before init builds the table.
        max = maxRange ;

        // initialize my grid of operations
        Log.d("BACONGAME","max:"+max) ;
        // init must run before getNumber1, getNumber2 and initGrid read the table.
        myOpTable.init(max,mode,operation);
        Log.d("BACONGAME","INIT TABLEOP max:"+max+", mode:"+mode+", operation:"+operation) ;

        // shuffle if requested in setup
        if (randomize.equals("ON")) {
            myOpTable.shuffle();
        }

        TextView tvNombre1 = (TextView) findViewById(R.id.TextViewNumberOne);
        TextView tvNombre2 = (TextView) findViewById(R.id.TextViewNumberTwo);
        TextView tvOperator = (TextView) findViewById(R.id.TextViewOperator);
        TextView tvAnswer = (TextView) findViewById(R.id.TextViewAnswer);

        // The first question is read here; later ones come from nextQuestion.
        nombre1 = myOpTable.getNumber1();
        nombre2 = myOpTable.getNumber2();

        tvNombre1.setText(Integer.toString(nombre1));
        tvNombre2.setText(Integer.toString(nombre2));

        // Multiplication shows the × sign; any other operation value shows "+".
        if (operation.equals("MULTIPLICATION")) {
            tvOperator.setText("\u00D7");
        }
        else {
            tvOperator.setText("+");
        }

        // The field ends up empty; digits are appended by addNumber.
        tvAnswer.setText("0");
        tvAnswer.setText("");

        // Set up the grid background image buffer ...
        initGrid(maxRange) ;

        // Clear and validate keys; their actions are handled in onClick next to the digits.
        ImageButton imBoutonclear = (ImageButton) findViewById(R.id.ImageButtonToucheClear);
        ImageButton imBoutonvalidate = (ImageButton) findViewById(R.id.ImageButtonToucheValidate);

        ImageButton imBouton0 = (ImageButton) findViewById(R.id.ImageButtonTouche0);
        ImageButton imBouton1 = (ImageButton) findViewById(R.id.ImageButtonTouche1);
        ImageButton imBouton2 = (ImageButton) findViewById(R.id.ImageButtonTouche2);
        ImageButton imBouton3 = (ImageButton) findViewById(R.id.ImageButtonTouche3);
        ImageButton imBouton4 = (ImageButton) findViewById(R.id.ImageButtonTouche4);
        ImageButton imBouton5 = (ImageButton) findViewById(R.id.ImageButtonTouche5);
        ImageButton imBouton6 = (ImageButton) findViewById(R.id.ImageButtonTouche6);
        ImageButton imBouton7 = (ImageButton) findViewById(R.id.ImageButtonTouche7);
        ImageButton imBouton8 = (ImageButton) findViewById(R.id.ImageButtonTouche8);
        ImageButton imBouton9 = (ImageButton) findViewById(R.id.ImageButtonTouche9);

        // The keys and the stop button all share this activity's onClick, which dispatches on the
        // view id.
        imBoutonclear.setOnClickListener(this);
        imBoutonvalidate.setOnClickListener(this);
        imBouton0.setOnClickListener(this);
        imBouton1.setOnClickListener(this);
        imBouton2.setOnClickListener(this);
        imBouton3.setOnClickListener(this);
        imBouton4.setOnClickListener(this);
        imBouton5.setOnClickListener(this);
        imBouton6.setOnClickListener(this);
        imBouton7.setOnClickListener(this);
        imBouton8.setOnClickListener(this);
        imBouton9.setOnClickListener(this);
        ButtonStop.setOnClickListener(this);
    }

    /**
     * Cancels the question timer only once the game has begun; before that timerOUT has not been
     * created.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if ( GameStarted ) {
            GameInPause = true;
            timerOUT.cancel();
        }
        Log.d("BACONGAME", "#onPause");
    }

    /**
     * On return, startTimeOut builds a new full-length timer, so the question restarts with the
     * whole 13 s rather than the time left. On the first resume after onCreate, GameStarted is
     * still false and nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if ( GameStarted ) {
            GameInPause = false;
            startTimeOut();
        }
        Log.d("BACONGAME", "#onResume");
    }

    /**
     * Releases both MediaPlayers and the SoundPool.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaying();
        soundPool.release();
    }

    @Override
    public void onClick(View v) {
        TextView tvAnswer = (TextView) findViewById(R.id.TextViewAnswer);

        switch (v.getId()) {

            // Each digit goes through addNumber, which caps the entry at two characters.
            case R.id.ImageButtonTouche0:
                addNumber("0");
                break;
            case R.id.ImageButtonTouche1:
                addNumber("1");
                break;
            case R.id.ImageButtonTouche2:
                addNumber("2");
                break;
            case R.id.ImageButtonTouche3:
                addNumber("3");
                break;
            case R.id.ImageButtonTouche4:
                addNumber("4");
                break;
            case R.id.ImageButtonTouche5:
                addNumber("5");
                break;
            case R.id.ImageButtonTouche6:
                addNumber("6");
                break;
            case R.id.ImageButtonTouche7:
                addNumber("7");
                break;
            case R.id.ImageButtonTouche8:
                addNumber("8");
                break;
            case R.id.ImageButtonTouche9:
                addNumber("9");
                break;

            // Stop sets the pause flag first, so pending ticks, nextQuestion and Say's words do
            // nothing; it then silences everything and offers quit, setup or restart.
            case R.id.ButtonStop:
                GameInPause = true;
                stopPlaying();
                timerOUT.cancel();
                soundPool.autoPause();
                runOnUiThread(new Runnable() {
                    public void run() {
                AlertDialog dialog = new AlertDialog.Builder(GameActivity.this).create();
                dialog.setTitle("OK - GAME STOPPED");
                dialog.setMessage("What do you want now ?");
                // QUIT only ends this activity.
                dialog.setButton(AlertDialog.BUTTON_POSITIVE,"QUIT",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // on stoppe l'activité / fin du jeu
                        GameActivity.this.finish();
                    }
                });
                // SETUP ends the game, then opens the setup screen, using the decor view just for
                // its context.
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE,"SETUP",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // on stoppe l'activité / fin du jeu
                        GameActivity.this.finish();
                        // et go to setup
                        goToSetup(getWindow().getDecorView());
                    }
                });
                // RESTART relaunches the same intent, so a new onCreate reloads the settings and
                // restarts the countdown.
                dialog.setButton(AlertDialog.BUTTON_NEUTRAL,"RESTART",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // on stoppe l'activité / fin du jeu
                        Intent intent = getIntent();
                        GameActivity.this.finish();
                        // and restart the game
                        startActivity(intent);

                    }
                });
                dialog.show();
                    }
                });
                break;

            case R.id.ImageButtonToucheClear:
                tvAnswer.setText("");
                break;
            // Exceptions thrown by checkAnswer are caught here and not reported.
            case R.id.ImageButtonToucheValidate:
                try {
                    checkAnswer();
                } catch (Exception e) {
                }
                break;

        }
    }


    /**
     * The view supplies only the context; the setup screen is started with request code 0.
     */
    public void goToSetup(View vg) {
        //create a new Intent
        Intent subActivity = new Intent(vg.getContext(), SetupActivity2.class);

        //start the activity
        startActivityForResult(subActivity, 0);
    }
    /**
     * Appends while the entry is shorter than two characters, so answers range from 0 to 99: "8"
     * then "1" gives "81", and a third key press is ignored.
     */
    public void addNumber(String i) {
        TextView tvA = (TextView) findViewById(R.id.TextViewAnswer);
        if (tvA.length() < 2) {
            tvA.setText(tvA.getText() + i);
        }
    }

    /**
     * Judges the typed answer against myOpTable. It is reached from the validate key or from the
     * timer's onFinish, so it first stops the timer, the sounds and the cursor, whichever path
     * called it.
     */
    public void checkAnswer() throws InterruptedException {
        int answer = 0;

        CheckIn = true ;

        // Cancelling here keeps onFinish from judging the same question again after a manual
        // validate.
        timerOUT.cancel();

        stopPlaying();

        // kill the timeout cusor...
        // hopefully it is started !
        ImageView imViewCursor = (ImageView) findViewById(R.id.cursor);
        // Stops the cursor slide where it stands.
        imViewCursor.clearAnimation();

        // While paused, only the stopping steps above run and the answer is not judged.
        if ( ! GameInPause ) {


            TextView tvAnswer = (TextView) findViewById(R.id.TextViewAnswer);
            ImageButton iconBacon = (ImageButton) findViewById(R.id.iconBacon);
            TableLayout clavier = (TableLayout) findViewById(R.id.Clavier);
            // The keypad gives way to the grid so the marked cell can be seen.
            clavier.setVisibility(View.INVISIBLE);
            TableLayout grille = (TableLayout) findViewById(R.id.GrilleBG);
            grille.setVisibility(View.VISIBLE);

            String el = Integer.toString(myOpTable.getAnswer());

            // Cell ids are looked up by name: operands 3 and 7 give "cell3x7" and
            // "cellBackground3x7", so the layout needs such ids for every pair the table can ask.
            String cellID = "cell" + nombre1 + "x" + nombre2;
            String cellBID = "cellBackground" + nombre1 + "x" + nombre2;

            int resID = getResources().getIdentifier(cellID, "id", getPackageName());
            int resIDB = getResources().getIdentifier(cellBID, "id", getPackageName());

            TextView tvScore = (TextView) findViewById(R.id.TextViewscore);
            TextView tvPercentScore = (TextView) findViewById(R.id.TextViewPercentScore);

            TextView tView = (TextView) findViewById(resID);

            ImageView tViewB = (ImageView) findViewById(resIDB);

            tViewB.setImageBitmap(null);

            // An empty entry counts as 0, which is what a timeout with nothing typed submits.
            if (!((String) tvAnswer.getText()).isEmpty()) {
                answer = Integer.parseInt((String) tvAnswer.getText());
            }
            if (myOpTable.checkAnswer(answer)) {

                // Bonne réponse

                playSound(R.raw.good);


                // Passes the milliseconds left at the last tick; e.g. answering with about 9 s
                // shown passes roughly 9000.
                zeScore.incrementScore(lastAnswerTimeOut);
                score = zeScore.getScore();
                tvScore.setText(Integer.toString(score) + "pt");
                Log.d("BACONGAME", "Score :" + score);


                tViewB.setBackgroundColor(Color.TRANSPARENT);


                // The cell text is red when getPreviousWrongAnswer reports true, otherwise white.
                if (myOpTable.getPreviousWrongAnswer()) {
                    Log.d("BACONGAME", "PreviousWrongAnswer");
                    tView.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    tView.setTextColor(Color.parseColor("#FFFFFF"));
                }

                // set textView with el
                tView.setText(el);

                iconBacon.setImageBitmap(null);
                iconBacon.setImageResource(R.drawable.pr_bacon_yes_2);
                Log.d("BACONGAME", "top\n");

                // The next question comes 1500 ms later on a Timer thread; nextQuestion moves its
                // view work to the UI thread.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        nextQuestion();
                    }
                }, tempoquestion);


            } else {

                // Mauvaise réponse

                playSound(R.raw.bad);
                FrameLayout FrameCountDown;

                // A wrong answer marks the cell background with the alien image.
                tViewB.setBackgroundResource(R.drawable.alien);
                iconBacon.setImageBitmap(null);
                iconBacon.setImageResource(R.drawable.pr_bacon_no_2);

                final TextView txtViewGoodAnswer = (TextView) findViewById(R.id.GoodAnswer);
                FrameCountDown = (FrameLayout) findViewById(R.id.CountDownFrame);

                /// ANIMATION ALPA
                txtViewGoodAnswer.clearAnimation();
                // The correct answer starts at half opacity and fades to full over 4500 ms.
                txtViewGoodAnswer.setAlpha(0.5f);
                txtViewGoodAnswer.setVisibility(TextView.VISIBLE);
                FrameCountDown.setVisibility(View.VISIBLE); // for the background

                txtViewGoodAnswer.setText(Integer.toString(myOpTable.getAnswer()));

                // Both keypad and grid are hidden during the reveal, leaving the overlay in front.
                clavier.setVisibility(View.INVISIBLE);
                grille.setVisibility(View.INVISIBLE);

                // Fade the user answer, and quickly
                tvAnswer.animate().alpha(0.0f).setDuration(tempoquestion/2).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });

                // Display the correct answer
                txtViewGoodAnswer.animate().alpha(1f).setDuration(3*tempoquestion).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        FrameCountDown.setVisibility(View.INVISIBLE);
                        txtViewGoodAnswer.setVisibility(View.INVISIBLE);
                        // re display
                        clavier.setVisibility(View.VISIBLE);
                        grille.setVisibility(View.INVISIBLE);
                    }
                });

                // next question once the correct answer has been shown
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        nextQuestion();
                    }
                }, 3 * tempoquestion);

            } // end of : if myTable.CheckAnswer()

            // set score to 100% / number of operations
            tvPercentScore.setText(myOpTable.getPercentCompletion() + "%");

            // change square percent size
            ImageView imViewScore = (ImageView) findViewById(R.id.imageViewCorePercentScore);
            ImageView imViewScoreB = (ImageView) findViewById(R.id.imageViewFramePercentScore);
            // Multiplying before dividing keeps precision: 40% of a 300 px frame gives 12000/100 =
            // 120 px.
            int width = myOpTable.getPercentCompletion()*imViewScoreB.getWidth()/100;

            imViewScore.getLayoutParams().width = width;

            // Needed so the changed width is applied.
            imViewScore.requestLayout();

            // Reset only at the end of an unpaused check.
            CheckIn = false ;

        }

    }

    /**
     * Creates and starts a 13 s timer ticking each second; nothing is created while paused.
     */
    public void startTimeOut() {
        if ( ! GameInPause ) {
            Log.d("BACONGAME", "topTimeout\n");
            timerOUT = new CountDownTimer(timeoutQuestion, 1000) {
                TextView myTimeout = (TextView) findViewById(R.id.timeout);

                public void onTick(long millisUntilFinished) {
                    if ( ! GameInPause ) {
                        // Kept for scoring when the answer is validated.
                        lastAnswerTimeOut = millisUntilFinished ;
                        // Whole seconds in two digits: 12400 ms shows "12″", 3900 ms shows "03″".
                        myTimeout.setText(String.format("%02d", millisUntilFinished / 1000) + "″");
                        Log.d("BACONGAME", millisUntilFinished + "\n");
                        long sec = millisUntilFinished / 1000 ;
                        // For the last three seconds each tick plays tictac, and each call cuts
                        // off the previous one.
                        if ( sec <= 3 ) {
                            playSound(R.raw.tictac);
                        }
                    }
                }

                // Shows "OVER", plays the timeout sound unless paused, then judges whatever was
                // typed, 0 if nothing.
                public void onFinish() {
                    myTimeout.setText("OVER");
                    if ( ! GameInPause ) {
                        playSound(R.raw.timeout);
                    }
                    try {
                        checkAnswer();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Restarts the existing timerOUT from its full length, because CountDownTimer.start restarts
     * the count; startTimeOut must have created it first.
     */
    public void reStartTimeOut() {
        if ( ! GameInPause ) {
            Log.d("BACONGAME", "topTimeout\n");
            timerOUT.start();
        }
    }

    /**
     * Runs on a Timer thread. It advances the table and, unless the table reports "END", speaks
     * the new pair, then updates the views and restarts the timer on the UI thread.
     */
    public void nextQuestion() {
        if ( ! GameInPause ) {

            // Moving to the next question here also updates what getNumber1, getNumber2 and
            // getAnswer return.
            String result = myOpTable.nextQuestion() ;

            if (result != "END") {

                nombre1 = myOpTable.getNumber1();
                nombre2 = myOpTable.getNumber2();

                // Say schedules its words on its own HandlerThread, so calling it from the Timer
                // thread does not block.
                Say(nombre1, nombre2, operation, language);

                runOnUiThread(new Runnable() {
                    public void run() {

                        // The cursor slides again from the left, matching the restarted timer.
                        translateCursor();

                        // clear answer area
                        final TextView tvAnswer = (TextView) findViewById(R.id.TextViewAnswer);

                        // Undoes the fade applied after a wrong answer.
                        tvAnswer.setAlpha(1);

                        final ImageButton iconBacon = (ImageButton) findViewById(R.id.iconBacon);

                        String newNombre1 = Integer.toString(nombre1);
                        String newNombre2 = Integer.toString(nombre2);

                        TextView tvNombre1 = (TextView) findViewById(R.id.TextViewNumberOne);
                        TextView tvNombre2 = (TextView) findViewById(R.id.TextViewNumberTwo);

                        tvNombre1.setText(newNombre1);
                        tvNombre2.setText(newNombre2);

                        tvAnswer.setText("0");
                        tvAnswer.setText("");
                        iconBacon.setImageBitmap(null);
                        iconBacon.setImageResource(R.drawable.pr_bacon_wait_2);

                        // The keypad comes back for the new question and the grid is hidden.
                        TableLayout clavier = (TableLayout) findViewById(R.id.Clavier);
                        clavier.setVisibility(View.VISIBLE);
                        TableLayout grille = (TableLayout) findViewById(R.id.GrilleBG);
                        grille.setVisibility(View.INVISIBLE);

                        // Restarts the timer after the views are updated; this already runs on the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {

                                reStartTimeOut();

                            }
                        });
                    }
                });

            } else {

                // display game finished - win
                runOnUiThread(new Runnable() {
                    // The end dialog only dismisses; the timer is not restarted, so no further
                    // question is asked.
                    public void run() {

                        AlertDialog dialog = new AlertDialog.Builder(GameActivity.this).create();
                        dialog.setTitle("YES !");
                        dialog.setMessage("Good Game !");
                        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

            }

        }
    }

    /**
     * Slides the cursor across the ruler for timeoutQuestion ms; e.g. a 600 px ruler and a 40 px
     * cursor give a 560 px move over 13 s. Widths are read on the UI thread once the layout has
     * run.
     */
    public void translateCursor () {
        // unleash the timeout cusor
        runOnUiThread(new Runnable() {
            public void run() {
        ImageView imViewRegle = (ImageView) findViewById(R.id.regle);
        ImageView imViewCursor = (ImageView) findViewById(R.id.cursor);
        TranslateAnimation animate = new TranslateAnimation(0,imViewRegle.getWidth() - imViewCursor.getWidth(),0,0);
        animate.setDuration(timeoutQuestion);
        imViewCursor.startAnimation(animate);
            }
        });
    }

    /**
     * Walks the table with resetRun and nextQuestion, clearing each cell's background image, then
     * calls resetRun again so play starts from the first question.
     */
    public void initGrid(int newMaxRange) {


        myOpTable.resetRun();

        for (int i=0;i<=myOpTable.getSize();i++) {

            // The id is built now and captured as final, because the posted runnable runs later,
            // after the table has already moved on.
            final String resID2Init = "cellBackground" + myOpTable.getNumber1() + "x" + myOpTable.getNumber2();
            runOnUiThread(new Runnable() {
                public void run() {
                    int resIDB = getResources().getIdentifier(resID2Init, "id", getPackageName());
                    ImageView tViewInit = (ImageView) findViewById(resIDB);
                    tViewInit.setImageBitmap(null);
                }
            });

            myOpTable.nextQuestion();
        }
        myOpTable.resetRun();

    }

    /**
     * Copies the saved preferences into the Setup singleton, with a default for each missing key,
     * then into this activity's fields. onCreate's range and mode labels read Setup directly.
     */
    public void loadData() {
        SharedPreferences savedData = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        Setup.getInstance().setUser(savedData.getString("username", "JDOE"));
        Setup.getInstance().setMaxRange(savedData.getInt("maxrange", 9));
        Setup.getInstance().setRandomize(savedData.getString("randomize", "ON"));
        Setup.getInstance().setMode(savedData.getString("mode", "SQUARE"));
        Setup.getInstance().setOperation(savedData.getString("operation", "MULTIPLICATION"));
        Setup.getInstance().setLanguage(savedData.getString("language", "EN"));
        Setup.getInstance().setScoring(savedData.getString("scoring", "COMPETE"));

        userName = Setup.getInstance().getUser();
        maxRange = Setup.getInstance().getMaxRange();
        randomize = Setup.getInstance().getRandomize();
        mode = Setup.getInstance().getMode();
        operation = Setup.getInstance().getOperation();
        language = Setup.getInstance().getLanguage();
        scoring = Setup.getInstance().getScoring();

        Log.d ("BACONGAME","USERNAME LOADED BY GAMEACTIVITY : " + userName);
        Log.d ("BACONGAME","MAXRANGE LOADED BY GAMEACTIVITY : " + maxRange);
        Log.d ("BACONGAME","RANDOMIZE LOADED BY GAMEACTIVITY : " + randomize);
        Log.d ("BACONGAME","MODE LOADED BY GAMEACTIVITY : " + mode);
        Log.d ("BACONGAME","OPERATION LOADED BY GAMEACTIVITY : " + operation);
        Log.d ("BACONGAME","LANGUAGE LOADED BY GAMEACTIVITY : " + language);
        Log.d ("BACONGAME","SCORING LOADED BY GAMEACTIVITY : " + scoring);

    }

    /**
     * A new player is created for each effect after the old one is released.
     */
    private void playSound(int sndFile) {
        stopPlaying();
        mPlayer = MediaPlayer.create(this, sndFile);
        mPlayer.start();
    }

    /**
     * Plays soundID[index]; when more entries remain, its completion listener starts the next, so
     * an array of three plays 0, 1 and then 2, and the last gets no listener.
     */
    private void playSounds(final int[] soundID, final int index) {
        mPlayerV = MediaPlayer.create(this, soundID[index]);
        mPlayerV.start();

        // chain next sound that stop first
        if (index < soundID.length-1) {
            mPlayerV.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    Log.d("BACONGAME", "TABLEAU DE SON ID : " + index + "1");
                    playSounds(soundID, index + 1);
                }
            });
        }
    }

    /**
     * Stops, resets and releases each player and sets it to null, so a second call does nothing.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        if (mPlayerV != null) {
            if (mPlayerV.isPlaying()) {
                mPlayerV.stop();
            }
            mPlayerV.reset();
            mPlayerV.release();
            mPlayerV = null;
        }
    }

    /**
     * Speaks a question as four clips named from the language: "EN" with 3 × 7 loads en_3,
     * en_times, en_7 and en_equals. "WO" skips speech.
     */
    private void Say(int n1, int n2, String op, String lang) {
        if (!lang.equals("WO")) {
            String nf1, nf2, ft, fe;
            mLoaded = 0 ;

            String packageName = getPackageName();

            nf1 = lang.toLowerCase() + "_" + n1;
            nf2 = lang.toLowerCase() + "_" + n2;
            if (op.equals("MULTIPLICATION")) {
                ft = lang.toLowerCase() + "_times";
            } else {
                ft = lang.toLowerCase() + "_plus";
            }
            fe = lang.toLowerCase() + "_equals";
            Log.d ("BACONGAME", "Loaded - initi : "+ mLoaded);

            // the previous question's clips are freed before this one's are loaded
            for (int sound : mSounds) {
                soundPool.unload(sound);
            }

            // The listener only counts loads for logging; the plays below run on fixed delays and
            // do not wait for it.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    mLoaded++;
                    Log.d ("BACONGAME", "Loaded : "+ mLoaded);
                }
            });

            // The load priorities are 2, 2, 3 and 4, one per clip in speaking order.
            mSounds[0] = soundPool.load(this, getResources().getIdentifier(nf1, "raw", packageName), 2);
            Log.d ("BACONGAME", "SOUNDPOOL #0 : "+ mSounds[0]);
            mSounds[1] = soundPool.load(this, getResources().getIdentifier(ft, "raw", packageName), 2);
            Log.d ("BACONGAME", "SOUNDPOOL #1 : "+ mSounds[0]);
            mSounds[2] = soundPool.load(this, getResources().getIdentifier(nf2, "raw", packageName), 3);
            Log.d ("BACONGAME", "SOUNDPOOL #2 : "+ mSounds[0]);
            mSounds[3] = soundPool.load(this, getResources().getIdentifier(fe, "raw", packageName), 4);
            Log.d ("BACONGAME", "SOUNDPOOL #3 : "+ mSounds[0]);


            // A new thread is created for each question to hold that question's delayed plays.
            final HandlerThread handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
            final Handler handler = new Handler(handlerThread.getLooper());

                // Each play is posted on a new HandlerThread and skipped when the game is paused
                // or checking an answer.
                if ( ! GameInPause && ! CheckIn ) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("BACONGAME", "PLAY");
                            // Rechecked when the word is due, so a pause or an answer check after
                            // scheduling keeps it silent.
                            if ( ! GameInPause && ! CheckIn ) {
                                soundPool.play(mSounds[0], 1, 1, 1, 0, 1.0f);
                            }
                        }
                    }, 400);
                }

            // second sound
            if ( ! GameInPause && ! CheckIn ) {
                // Operator at 1000 ms, 600 ms after the first number.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BACONGAME", "PLAY");
                        if ( ! GameInPause && ! CheckIn ) {
                            soundPool.play(mSounds[1], 1, 1, 1, 0, 1.0f);
                        }
                    }
                }, 1000);
            }

            // Second number at 1600 ms.
            if ( ! GameInPause && ! CheckIn ) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BACONGAME", "PLAY");
                        if ( ! GameInPause && ! CheckIn ) {
                            soundPool.play(mSounds[2], 1, 1, 1, 0, 1.0f);
                        }
                    }
                }, 1600);
            }
            // "equals" at 2200 ms.
            if ( ! GameInPause && ! CheckIn ) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("BACONGAME", "PLAY");
                        if ( ! GameInPause && ! CheckIn ) {
                            soundPool.play(mSounds[3], 1, 1, 1, 0, 1.0f);
                        }
                    }
                }, 2200);
            }
            // the thread ends once the last word is due
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Posted after the last play with the same delay, so it is queued behind it
                    // and the final word plays before the looper stops.
                    handlerThread.quit();
                }
            }, 2200);

        }
    }

    /**
     * Called from Timer threads. A non-empty text shows that step with the countdown animation;
     * the empty string ends the countdown and starts the game.
     */
    public void countdown (final String txtCountDownToD) {


        // called from timer threads, views must be updated on the UI thread
        runOnUiThread(new Runnable() {
                public void run() {

                TextView txtViewCountDown = (TextView) findViewById(R.id.CountDownText);
                FrameLayout FrameCountDown = (FrameLayout) findViewById(R.id.CountDownFrame);
                txtViewCountDown.setText(txtCountDownToD);

                Animation countDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.countdown);

                TableLayout clavier = (TableLayout) findViewById(R.id.Clavier);
                TableLayout grille = (TableLayout) findViewById(R.id.GrilleBG);
                LinearLayout qLayout = (LinearLayout) findViewById(R.id.QuestionLayout);

                // The empty string is the cue: hide the overlay, show the keypad and question,
                // then start the timer.
                if (txtCountDownToD.equals("")) {

                    FrameCountDown.setVisibility(View.INVISIBLE);

                    clavier.setVisibility(View.VISIBLE);
                    grille.setVisibility(View.INVISIBLE);
                    qLayout.setVisibility(View.VISIBLE);

                    txtViewCountDown.setVisibility(View.INVISIBLE);
                    txtViewCountDown.clearAnimation();

                    // start the game
                    startTimeOut();

                    // The stop button becomes usable only now that timerOUT exists.
                    runOnUiThread(new Runnable() {
                            public void run() {
                            ButtonStop.setEnabled(true);
                        }
                    });

                    // Set after startTimeOut, so onPause only sees the flag once there is a timer
                    // to cancel.
                    GameStarted = true ;

                } else {
                    // Each step replays the same animation on the new text.
                    txtViewCountDown.startAnimation(countDown);
                }
                }
            });
    }



}
