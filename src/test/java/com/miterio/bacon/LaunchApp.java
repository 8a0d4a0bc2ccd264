package com.miterio.bacon;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: opens the app as Android does when its icon is tapped, and prints what the main
 * screen shows. Not part of the test run; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The launcher activity comes from the manifest through the package manager, not from a
        // class named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.miterio.bacon");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // Built with the launch intent and taken through create, start and resume before its views
        // are read.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        TextView userName = (TextView) activity.findViewById(R.id.userName);
        System.out.println(activity.getClass().getSimpleName() + " shows user name: " + userName.getText());
    }
}
