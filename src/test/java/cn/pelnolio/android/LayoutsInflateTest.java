/*
 * Inflates every XML file in the layout resource folder inside an AppCompat activity that carries
 * the app theme. Each layout whose inflation throws adds one line to a list, and the test fails
 * with all those lines at once instead of stopping at the first broken layout.
 */
package cn.pelnolio.android;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout of src/main/res inflates under the app's theme: no missing view class or attribute. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    @Test
    public void everyLayoutInflates() {
        // The activity is fully set up, so its resources, package name and inflater resolve as
        // they do when the app runs.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        List<String> failures = new ArrayList<>();
        for (File file : new File("src/main/res/layout").listFiles()) {
            // A file such as activity_main.xml becomes the resource name activity_main, which
            // getIdentifier turns into the generated layout id.
            String name = file.getName().replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            try {
                // Attaching to a throwaway FrameLayout lets the root tag's layout attributes
                // apply, as they do when a screen sets its content.
                activity.getLayoutInflater().inflate(id, new FrameLayout(activity), true);
            } catch (RuntimeException e) {
                // The deepest cause is reported because the root error, such as a missing class or
                // attribute, sits under the outer exception.
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failures.add(name + ": " + cause);
            }
        }
        // The joined failures are the assertion message, so one run names every broken layout.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
