/*
 * Starts the app with start(null), waits for the login and then idle(3), and prints the text of
 * every shown, non-empty TextView in the window. It then draws the whole decor view into an
 * ARGB_8888 bitmap of the same size and saves it as a PNG, so the screen can be checked by eye.
 */
package cn.com.tx.aus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app under Robolectric, its host here (see README), against the server
 * stand-in, prints the texts on screen and writes target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void run() throws Exception {
        start(null);
        waitForLogin();
        idle(3);
        View screen = main.getWindow().getDecorView();
        print(screen);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // mkdirs returns false when the folder already exists, which does no harm; if the folder
        // cannot be made, the FileOutputStream below throws instead.
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshots/start.png");
    }

    /**
     * Walks the tree depth-first, each view before its children; the loop's instanceof test makes
     * a plain View skip the loop.
     */
    static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("shown: " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
