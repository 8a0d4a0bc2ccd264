/*
 * Stand-in for the support library's AppCompatActivity, which no registry serves. Written from its
 * callers only: MainActivity and GameActivity need nothing beyond a FragmentActivity.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * This stub has no getSupportActionBar or other AppCompat methods, unlike the library's class.
 */
public class AppCompatActivity extends FragmentActivity {
}
