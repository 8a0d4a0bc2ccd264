/*
 * Robolectric tests open SetupActivity2 with values stored in "MyPrefs" and check that its three
 * tabs, toggles, number picker and language radios show them. They also check that changing the
 * controls updates the Setup singleton, and that Play writes every setting back and starts
 * GameActivity. Tabs are switched by clicking the tab indicators of the static mTabHost, then
 * idling the main looper so the fragment transaction each change commits is run.
 */
package com.miterio.bacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupActivity2Test {

    /**
     * The same preferences file the setup screen reads at creation and writes on Play.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    private SetupActivity2 activity;

    private void open() {
        activity = Robolectric.buildActivity(SetupActivity2.class).setup().get();
    }

    /**
     * Idling after the click runs the fragment transaction the tab change committed, so the tab's
     * table is in place before it is checked.
     */
    private void showTab(int index) {
        SetupActivity2.mTabHost.getTabWidget().getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the shown tab's indicator may use tab_active and the other two tab, and of the three
     * tables only the shown one is VISIBLE while the others are GONE.
     */
    private void assertShown(int shownTab, int shownTable) {
        for (int tab = 0; tab < 3; tab++) {
            int background = shadowOf(SetupActivity2.mTabHost.getTabWidget().getChildAt(tab).getBackground())
                    .getCreatedFromResId();
            assertEquals(tab == shownTab ? R.drawable.tab_active : R.drawable.tab, background);
        }
        for (int table : new int[] {R.id.tabUser, R.id.tabMode, R.id.tabSound}) {
            assertEquals(table == shownTable ? View.VISIBLE : View.GONE,
                    activity.findViewById(table).getVisibility());
        }
    }

    private ToggleButton toggle(int id) {
        return (ToggleButton) activity.findViewById(id);
    }

    @Test
    public void tabsAndControlsEditSetupAndPlaySavesIt() {
        // Stored values pre-set the controls: mode LINE leaves the mode toggle unchecked, the
        // picker starts at 5, and DE selects its radio.
        prefs.edit().putString("mode", "LINE").putString("language", "DE").putInt("maxrange", 5).commit();
        open();
        assertShown(0, R.id.tabUser);
        ((EditText) activity.findViewById(R.id.setupName)).setText("BOB");

        showTab(1);
        assertShown(1, R.id.tabMode);
        assertFalse(toggle(R.id.toggleButtonMode).isChecked());
        NumberPicker picker = (NumberPicker) activity.findViewById(R.id.numberPicker);
        assertEquals(5, picker.getValue());
        // Calls the picker's listener directly, as a user moving it from 5 to 7 would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 5, 7);
        // Each click flips one setting; Play then saves randomize OFF, mode SQUARE, operation
        // ADDITION and scoring PRACTICE.
        toggle(R.id.toggleButtonRandomize).performClick();
        toggle(R.id.toggleButtonMode).performClick();
        toggle(R.id.toggleButtonOperation).performClick();
        toggle(R.id.toggleButtonScoring).performClick();

        showTab(2);
        assertShown(2, R.id.tabSound);
        assertEquals(R.id.radioButtonDE, ((RadioGroup) activity.findViewById(R.id.radioGroupLang)).getCheckedRadioButtonId());
        activity.findViewById(R.id.radioButtonFR).performClick();

        // Play writes every setting into the preferences and starts the game.
        activity.findViewById(R.id.ButtonPlay).performClick();
        assertEquals("BOB", prefs.getString("username", null));
        assertEquals(7, prefs.getInt("maxrange", 0));
        assertEquals("OFF", prefs.getString("randomize", null));
        assertEquals("SQUARE", prefs.getString("mode", null));
        assertEquals("ADDITION", prefs.getString("operation", null));
        assertEquals("FR", prefs.getString("language", null));
        assertEquals("PRACTICE", prefs.getString("scoring", null));
        assertEquals(GameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void controlsShowAndSetTheOtherValues() {
        // The opposite values to the previous test, so each toggle is checked flipping the other
        // way.
        prefs.edit().putString("randomize", "OFF").putString("mode", "SQUARE").putString("operation", "ADDITION")
                .putString("scoring", "PRACTICE").putString("language", "WO").commit();
        open();
        showTab(1);
        ToggleButton[] toggles = {toggle(R.id.toggleButtonRandomize), toggle(R.id.toggleButtonMode),
                toggle(R.id.toggleButtonOperation), toggle(R.id.toggleButtonScoring)};
        // Only mode SQUARE shows as checked; each click flips the value that the Setup singleton
        // then holds.
        boolean[] checked = {false, true, false, false};
        for (int i = 0; i < toggles.length; i++) {
            assertEquals(checked[i], toggles[i].isChecked());
            toggles[i].performClick();
        }
        assertEquals("ON", Setup.getInstance().getRandomize());
        assertEquals("LINE", Setup.getInstance().getMode());
        assertEquals("MULTIPLICATION", Setup.getInstance().getOperation());
        assertEquals("COMPETE", Setup.getInstance().getScoring());

        showTab(2);
        RadioGroup languages = (RadioGroup) activity.findViewById(R.id.radioGroupLang);
        assertEquals(R.id.radioButtonWO, languages.getCheckedRadioButtonId());
        // Codes and radio ids are paired by index; clicking each radio sets that code in Setup at
        // once.
        String[] codes = {"EN", "ES", "DE", "WO"};
        int[] buttons = {R.id.radioButtonEN, R.id.radioButtonES, R.id.radioButtonDE, R.id.radioButtonWO};
        for (int i = 0; i < codes.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(codes[i], Setup.getInstance().getLanguage());
        }
    }
}
