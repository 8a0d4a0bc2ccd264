/*
 * A Robolectric test checks that the main screen shows the stored user name and that its Play and
 * Setup buttons start GameActivity and SetupActivity2.
 */
package com.miterio.bacon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsStoredNameAndOpensGameAndSetup() {
        // Stored before the activity is built, because the name is read when the screen is set up.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
                .edit().putString("username", "ALICE").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("ALICE", ((TextView) activity.findViewById(R.id.userName)).getText().toString());

        // getNextStartedActivity takes each intent off the list, so the second check sees only the
        // one the Setup button started.
        activity.findViewById(R.id.ButtonPlay).performClick();
        assertEquals(GameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ButtonSetup2).performClick();
        assertEquals(SetupActivity2.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
