/*
 * Starts the main screen under Robolectric with native graphics and checks that the category list
 * opens with the expected first groups while the app is not yet marked ready. It then lays the
 * window out at a fixed 720 by 1280 size, draws it into a bitmap and writes it as a PNG. The PNG's
 * path comes from the screenshot system property, with a default under target.
 */
package fmo.TcmMedicineCh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: the app's own start shows the categories. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppTestBase
{
    @Test
    public void startShowsCategoriesAndWritesScreenshot() throws Exception
    {
        MainActivity activity = startMain();
        // Asserted before the test touches ready, so the list checked below is the one a fresh
        // start builds.
        assertFalse(MyApplication.instance.ready);
        ExpandableListAdapter adapter = activity.categoryList.getExpandableListAdapter();
        System.out.println("Title: " + activity.getTitle());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getGroupCount(); i++)
        {
            rows.append(adapter.getGroup(i)).append(' ');
            System.out.println("Category: " + adapter.getGroup(i) + " (" + adapter.getChildrenCount(i) + ")");
        }
        // Each group name is followed by a space, so this prefix check fixes the order of the
        // first three groups without fixing the rest.
        assertTrue(rows.toString().startsWith("解表药 化湿药 温里药"));

        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY specs and laying out at the same 720 by 1280 gives the view tree
        // the size of the bitmap, so draw fills the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("screenshot", "target/main-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png))
        {
            // The quality argument is a hint that PNG, being lossless, ignores.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // A nonzero length only shows that compress wrote bytes; the image is not read back.
        assertTrue(png.length() > 0);
    }
}
