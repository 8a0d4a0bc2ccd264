/*
 * Robolectric tests drive GameActivity through its countdown, questions, keypad answers,
 * per-question timeout, spoken question, stop dialog, pause and resume, and end of game. Before
 * each test, the settings in "MyPrefs" give a 2..3 square table asked in order with no voice, and
 * start() builds the activity and blocks until the first question is live. The game's tasks run on
 * real time, so waitFor polls on the wall clock and idles the main looper between checks so that
 * the work those tasks posted can run. idleFor, by contrast, moves the looper's own clock, and
 * that is what drives the visible per-question timeout.
 */
package com.miterio.bacon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowView;

/**
 * The game runs as the app joins it, with its real-time Timer tasks: each test waits for the tasks
 * it started, and pauses the game at the end, so that none of them reaches the next test.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The same preferences file the activities read when they are built, so a test must commit its
     * values before the activity is set up.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    /**
     * Runs before every test, so each test starts from these values and overrides only the keys it
     * commits itself.
     */
    @Before
    public void registerSoundsAndSettings() {
        // Otherwise each idle() runs a view animation to its end and moves the clock with it: the
        // cursor's 13 s would use up the question's timeout at once.
        ShadowView.setUseRealViewAnimations(true);
        // Every media source reports a 100 ms clip that is ready with no preparation delay, so
        // playback inside the game can prepare and finish under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // A 2..3 table in order: 2x2, 2x3, 3x2, 3x3.
        prefs.edit().putInt("maxrange", 3).putString("mode", "SQUARE").putString("randomize", "OFF")
                .putString("language", "WO").commit();
    }

    @After
    public void pauseGame() {
        // Pausing stops the game's running tasks, so none of them keeps posting into the next
        // test's looper.
        controller.pause();
    }

    /**
     * setup() runs the activity through create, start and resume, which starts the countdown; a
     * test that calls this can then assume the first question is shown and its timer is running.
     */
    private void start() throws InterruptedException {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // The last countdown task speaks the first question and starts the cursor.
        waitFor(this::cursorStarted);
    }

    /**
     * The cursor only has an animation once the last countdown task has started it, so a non-null
     * animation marks the first question as live.
     */
    private boolean cursorStarted() {
        return game.findViewById(R.id.cursor).getAnimation() != null;
    }

    /**
     * Gives up after 30 s of wall-clock time; the looper is idled once before the first check so
     * that work already posted counts, then again after each 20 ms sleep.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /**
     * Looks up the id by its resource name at run time, for ids built from a row and column such
     * as "cell2x2"; the return type is taken from the caller, so a wrong type fails at the call
     * site.
     */
    private <T extends View> T named(String name) {
        return game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    private TextView cell(String name) {
        return named(name);
    }

    private boolean visible(int id) {
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Clicks the keys in the given order, as successive keypad taps, so digits append in that
     * order.
     */
    private void press(int... keys) {
        for (int key : keys) {
            game.findViewById(key).performClick();
        }
    }

    /** Say's thread, alive until the question's last word is due. */
    private static boolean speaking() {
        // Tells the voice is still running only by thread name: true while any live thread is
        // called "HandlerThread".
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HandlerThread"));
    }

    /**
     * Joins the two operands and the operator as displayed, for example "2", "+" and "2" give
     * "2+2".
     */
    private String question() {
        return text(R.id.TextViewNumberOne) + text(R.id.TextViewOperator) + text(R.id.TextViewNumberTwo);
    }

    @Test
    public void countdownThenFirstQuestion() throws InterruptedException {
        prefs.edit().putString("username", "ALICE").putString("operation", "ADDITION").commit();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        assertEquals("ALICE", text(R.id.userName));
        assertEquals("3", text(R.id.maxRange));
        assertEquals("SQUARE", text(R.id.mode));
        assertFalse(game.findViewById(R.id.ButtonStop).isEnabled());
        // Each count is awaited in order on real time; the keypad stays hidden until the countdown
        // frame is gone.
        for (String count : new String[] {"3", "2", "1", "GO"}) {
            waitFor(() -> text(R.id.CountDownText).equals(count));
        }
        assertFalse(visible(R.id.Clavier));
        waitFor(() -> !visible(R.id.CountDownFrame));
        assertTrue(visible(R.id.Clavier) && visible(R.id.QuestionLayout));
        // With ADDITION stored, the first pair of the ordered 2..3 table, 2 and 2, shows as "2+2".
        assertEquals("2+2", question());
        assertTrue(game.findViewById(R.id.ButtonStop).isEnabled());
        waitFor(this::cursorStarted);
        // The first question is asked with language WO: no clip is loaded.
        assertArrayEquals(new int[4], game.mSounds);
    }

    @Test
    public void answersScoreFillTheGridAndMoveOn() throws InterruptedException {
        // Multiplication is the operation here, so the first question is 2×2.
        start();
        assertEquals("2\u00D72", question());
        // Digits append: pressing 1 then 2 shows "12", which Clear then empties before 4 is typed
        // and validated.
        press(R.id.ImageButtonTouche1, R.id.ImageButtonTouche2, R.id.ImageButtonTouche3);
        assertEquals("12", text(R.id.TextViewAnswer));
        press(R.id.ImageButtonToucheClear, R.id.ImageButtonTouche4, R.id.ImageButtonToucheValidate);
        // 13 s left: 13 points, halved with randomize OFF.
        assertEquals("6pt", text(R.id.TextViewscore));
        // The solved cell takes the product, 2×2 = 4, in white.
        assertEquals("4", cell("cell2x2").getText().toString());
        assertEquals(Color.WHITE, cell("cell2x2").getCurrentTextColor());
        // One of the four cells is solved, 1/4 = 25%, and the core bar's width is set to that
        // share of the frame's width.
        assertEquals("25%", text(R.id.TextViewPercentScore));
        assertEquals(game.findViewById(R.id.imageViewFramePercentScore).getWidth() / 4,
                game.findViewById(R.id.imageViewCorePercentScore).getLayoutParams().width);
        assertTrue(visible(R.id.GrilleBG));

        // After a right answer the next question, 2×3, comes on its own with the keypad back and
        // the answer field empty.
        waitFor(() -> question().equals("2\u00D73"));
        assertTrue(visible(R.id.Clavier));
        assertEquals("", text(R.id.TextViewAnswer));

        // An empty answer counts as 0: wrong, so the right one shows before the next question.
        press(R.id.ImageButtonToucheValidate);
        // The wrong answer reveals 6 and covers cell 2x3 with the alien drawable, while the score
        // and the percentage stay where they were.
        assertEquals("6", text(R.id.GoodAnswer));
        View cover = named("cellBackground2x3");
        assertEquals(R.drawable.alien, shadowOf(cover.getBackground()).getCreatedFromResId());
        assertTrue(visible(R.id.GoodAnswer));
        assertEquals("6pt", text(R.id.TextViewscore));
        assertEquals("25%", text(R.id.TextViewPercentScore));
        waitFor(() -> question().equals("3\u00D72"));
        assertTrue(visible(R.id.Clavier));
    }

    @Test
    public void timeoutChecksTheTypedAnswer() throws InterruptedException {
        // The timeout starts at 13 seconds; 4 is typed but never validated.
        start();
        assertEquals("13\u2033", text(R.id.timeout));
        press(R.id.ImageButtonTouche4);
        // idleFor moves the looper clock: 10 s of the 13 leave "03", and 3 more reach "OVER".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("03\u2033", text(R.id.timeout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("OVER", text(R.id.timeout));
        // On timeout the typed 4 is checked as the answer, so 2x2 is solved and 25% shows.
        assertEquals("4", cell("cell2x2").getText().toString());
        assertEquals("25%", text(R.id.TextViewPercentScore));
        waitFor(() -> question().equals("2\u00D73"));
    }

    @Test
    public void questionIsSpokenInTheStoredLanguage() throws InterruptedException {
        // FR voice with ADDITION, so the first question 2+2 is spoken as the clips for 2, plus, 2
        // and equals.
        prefs.edit().putString("language", "FR").putString("operation", "ADDITION").commit();
        start();
        // The looper clock is moved 2300 ms, and the test then waits on real time for the last
        // word and for the voice thread to end, so the playback counts are final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        ShadowSoundPool voice = shadowOf(game.soundPool);
        waitFor(() -> voice.wasResourcePlayed(R.raw.fr_equals));
        waitFor(() -> !speaking());
        // The clip for 2 plays twice, once for each operand.
        assertEquals(2, voice.getResourcePlaybacks(R.raw.fr_2).size());
        assertTrue(voice.wasResourcePlayed(R.raw.fr_plus));
        // Every language must have a raw clip for each number 2..9 and each word; getIdentifier
        // returns 0 for a name with no resource.
        for (String lang : new String[] {"en", "fr", "es", "de"}) {
            for (String word : new String[] {"2", "3", "4", "5", "6", "7", "8", "9", "times", "plus", "equals"}) {
                assertTrue(lang + "_" + word,
                        game.getResources().getIdentifier(lang + "_" + word, "raw", game.getPackageName()) != 0);
            }
        }
    }

    @Test
    public void stopDialogQuitsOpensSetupOrRestarts() throws InterruptedException {
        // The buttons are paired by index with the activity each should open: POSITIVE opens none,
        // NEGATIVE the setup screen, NEUTRAL a new game.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
        String[] opened = {null, SetupActivity2.class.getName(), GameActivity.class.getName()};
        for (int i = 0; i < buttons.length; i++) {
            // Each round builds a fresh game; the previous round's game has already been finished
            // by its dialog.
            start();
            press(R.id.ButtonStop);
            // 14 s is past the 13 s timeout, yet the timeout still reads 13, so Stop froze the
            // question's timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
            assertEquals("13\u2033", text(R.id.timeout));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("OK - GAME STOPPED", shadowOf(dialog).getTitle().toString());
            dialog.getButton(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Every choice finishes the game, whichever activity it opens.
            assertTrue(game.isFinishing());
            Intent next = shadowOf(game).getNextStartedActivity();
            assertEquals(opened[i], next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void stopCutsTheQuestionBeingSpoken() throws InterruptedException {
        // The EN voice is set, and Stop is pressed right after the first question starts being
        // spoken.
        prefs.edit().putString("language", "EN").commit();
        start();
        press(R.id.ButtonStop);
        // Even after the voice thread is gone, the last word's clip never played, so Stop cut the
        // question short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        waitFor(() -> !speaking());
        assertFalse(shadowOf(game.soundPool).wasResourcePlayed(R.raw.en_equals));
    }

    @Test
    public void leavingTheAppPausesTheTimerAndComingBackStartsItAgain() throws InterruptedException {
        start();
        // While paused, 14 s leave the timeout at 13; after resume the same 14 s run it out, and
        // the next question follows.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("13\u2033", text(R.id.timeout));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals("OVER", text(R.id.timeout));
        waitFor(() -> question().equals("2\u00D73"));
    }

    @Test
    public void noQuestionLeftEndsTheGame() throws InterruptedException {
        // With maxrange 2 the table holds only 2×2, so answering 4 solves the last question and
        // the game ends.
        prefs.edit().putInt("maxrange", 2).commit();
        start();
        press(R.id.ImageButtonTouche4, R.id.ImageButtonToucheValidate);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("YES !", shadowOf(dialog).getTitle().toString());
        assertEquals("Good Game !", shadowOf(dialog).getMessage().toString());
        // The neutral button closes the end dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
