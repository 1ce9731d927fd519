package com.WeltaRel.HappyBirthdayAunt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does, in Robolectric, which stands in for the device: it
 * resolves the package's launch intent and starts that activity. Then it clicks, in order, what
 * -Dclick names (comma-separated): a view by its text, or by a number N a gallery's Nth photo,
 * following the screen each click starts.
 * It draws the last screen into target/start.png and prints that path and the texts on screen.
 * It asserts nothing, and `mvn test` doesn't run it: `mvn test -Dtest=Start [-Dclick=...]`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Screens.launch();
        // With no property, "" splits to one empty entry, which is skipped.
        for (String text : System.getProperty("click", "").split(",")) {
            if (text.isEmpty()) continue;
            // Numbers count from 1, so -Dclick=2 clicks child 1, the second photo. Only laid-out
            // children count; past them getChildAt gives null.
            View view = text.matches("\\d+")
                    ? ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(Integer.parseInt(text) - 1)
                    : find(activity.getWindow().getDecorView(), text);
            System.out.println("click: " + text + (view == null ? " (not on screen)" : ""));
            // performClick returns false when the view has no click listener, and then no next
            // screen is looked for.
            if (view != null && view.performClick()) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                // A click that starts nothing keeps the current screen for the next name.
                if (next != null) activity = Screens.start(next);
            }
        }

        View root = activity.getWindow().getDecorView();
        // The decor view has its laid-out size because Screens.start ran setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. Under Maven that is the project, whose
        // target folder exists during tests.
        File png = new File("target/start.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " drawn into " + png);
        printTexts(root);
    }

    private static View find(View view, String text) {
        // The label must equal the whole text, and the first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is hidden, so only visible text is
        // printed.
        if (view instanceof TextView && view.isShown()) System.out.println("text: " + ((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
