/*
 * Launches MainActivity and renders its decor view into a bitmap, written as a PNG before any tab
 * changes. It then selects each tab in turn and prints a text outline of that tab's fragment view
 * tree. Fragments are found by the android:switcher:<pager id>:<index> tag that
 * FragmentPagerAdapter assigns, so the lookup only works while the pager uses that adapter.
 */
package com.miterix.agecalculatorandhoroscope;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The README's start example, not a test: Robolectric plays the device, launches MainActivity,
 * prints what each tab shows and saves a picture of the first screen to target/main-activity.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running posted main-looper work gives the decor view a measured size; a zero width or
        // height would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            // A second of simulated time lets the tab switch and any timed work finish before the
            // tree is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("== tab " + tabs.getTabAt(i).getText());
            print(activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).requireView());
        }
        System.out.println("picture of the first screen: target/main-activity.png");
    }

    /**
     * A depth-first walk that skips a hidden view together with all its children. TextInputLayout
     * is tested before ViewGroup, so it prints hint and text without its inner views being walked.
     * A plain view prints only when it has a content description.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextInputLayout) {
            System.out.println(((TextInputLayout) view).getHint() + ": " + ((TextInputLayout) view).getEditText().getText());
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getContentDescription() != null) {
            System.out.println("  [" + view.getContentDescription() + "]");
        }
    }
}
