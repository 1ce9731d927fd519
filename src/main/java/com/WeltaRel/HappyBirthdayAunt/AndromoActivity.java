package com.WeltaRel.HappyBirthdayAunt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate sets the subclass's content view and shows the action bar
 * only when the subclass enables it, with Up where the parent is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses set their layout here, before the action bar is read and before their own
        // onCreate looks up views.
        setContentView();

        ActionBar actionBar = getSupportActionBar();
        // This is null where the theme gives no action bar, and then both toolbar settings are
        // skipped.
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    /**
     * Up finishes a detail screen, which returns to the screen below it. Elsewhere it first starts
     * the first parent class that exists, brought forward with CLEAR_TOP.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (!isDetailActivity()) {
            // Parents are tried in order, and only the first class that loads is started. If none
            // loads, Up only finishes this screen.
            for (String parent : getParentClassNamesArray()) {
                try {
                    Intent intent = new Intent(this, Class.forName(parent));
                    // CLEAR_TOP brings an existing instance of the parent forward and removes the
                    // screens above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActivityLauncher.launch(this, intent);
                    break;
                } catch (ClassNotFoundException e) {
                    // try the next parent
                }
            }
        }
        // This runs on both paths, so the screen is always finished after Up, whether or not a
        // parent started.
        finish();
        return true;
    }

    /** Sets the action bar's title. */
    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /** Called when a delayed ad is due; a screen with an ad slot loads its ad here. */
    public void onDelayedAdLoad() {
    }

    /**
     * This is called from onCreate before any action bar setup. Implementations pass their layout
     * to setContentView(int).
     */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /** @return an array of parent class names (strings containing Java class names) */
    public abstract String[] getParentClassNamesArray();

    /** Answers questions about the app's theme. */
    public static class ThemeHelper {

        /** Whether the app's theme style (R.string.theme_style) is the one named. */
        public boolean isThemeStyle(Context context, String style) {
            // The named style is the receiver, so a null style throws NullPointerException.
            return style.equals(context.getString(R.string.theme_style));
        }
    }
}
