/*
 * Root screen of the app: onCreate wires both gallery buttons to this activity, and onClick starts
 * the gallery whose button was tapped. Its hook overrides show the toolbar without an Up arrow and
 * name no parents.
 */
package com.WeltaRel.HappyBirthdayAunt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/** The app's root screen: a button per gallery. It has no parent. */
public class Activity000 extends AndromoActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: AndromoActivity's onCreate sets the content view, and before that
        // findViewById would find no buttons.
        super.onCreate(savedInstanceState);
        findViewById(R.id.Gallery107889).setOnClickListener(this);
        findViewById(R.id.Gallery225238).setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        // Any id other than Gallery107889's maps to Gallery225238; only the two buttons registered
        // in onCreate reach here.
        Class<?> gallery = button.getId() == R.id.Gallery107889 ? Gallery107889.class : Gallery225238.class;
        ActivityLauncher.launch(this, new Intent(this, gallery));
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Dashboard";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Empty, so Up's parent loop in AndromoActivity starts nothing and only finishes.
        return new String[0];
    }
}
