package com.torsavan.youping;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the app through the manifest's launcher intent with Robolectric as the host,
 * lets its timers run, follows each screen it opens and saves a picture of it to target/start/NN-Screen.png.
 * Run: mvn -B test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        File dir = new File("target/start");
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int n = 1; intent != null && n <= 10; n++) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idleFor(3000);
            View root = activity.getWindow().getDecorView();
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File file = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                System.out.println("start: " + type.getSimpleName() + " -> " + file);
            }
            intent = nextStarted();
        }
    }
}
