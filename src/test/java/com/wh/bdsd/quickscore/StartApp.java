/*
 * Starts the app through AppTestCase.startApp and waits until the main tab's ranking list has an
 * adapter. It then calls idle(0), walks the decor view's shown tree to print every non-empty text,
 * and draws that same view into an ARGB bitmap saved as a PNG. The order matters: the view tree is
 * read and drawn only after the wait, so the printout and the picture come from the same state.
 */
package com.wh.bdsd.quickscore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.wh.bdsd.quickscore.ui.BaseActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README (not a test): starts the app the way the host does, from the
 * manifest's launcher with the stand-in server running, prints what the main screen shows and saves
 * a picture of it as target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws IOException {
        BaseActivity main = startApp();
        // Searching under R.id.content limits the lookup to the main tab, because more than one
        // view in the window carries the id listView.
        ListView ranking = (ListView) main.findViewById(R.id.content).findViewById(R.id.listView);
        waitFor(() -> ranking.getAdapter() != null);
        idle(0);
        View root = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size; Android's createBitmap throws
        // IllegalArgumentException for a width or height of 0, so this needs the screen to have
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        File picture = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so Android ignores the quality value 100 for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + picture.getAbsolutePath());
    }

    /**
     * Walks depth first in child order. isShown is false when the view or any ancestor is not
     * visible, so a whole hidden subtree is skipped at its root.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
