package cn.pelveza.csps;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the stand-in server on a free 127.0.0.1 port, the user's "Allow" for every
 * permission, the launcher intent of the manifest under Robolectric, each screen it passes through,
 * the texts of the last one and a PNG of it under target/screens/. With -DguideSeen=true the
 * first-run guide counts as seen, so the app runs on through LogoActivity to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Flow.grantAll();
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("guideSeen")) {
            app.getSharedPreferences("runconfig", 0).edit().putBoolean("isFirstRun", false).commit();
        }
        System.out.println("server: " + Flow.server.url());
        Activity a = Flow.launch();
        View root = a.getWindow().getDecorView();
        System.out.println("texts on " + a.getClass().getSimpleName() + ": " + Flow.texts(root));
        Bitmap bm = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, a.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
        Flow.server.stop();
    }
}
