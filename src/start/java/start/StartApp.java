/*
 * A Robolectric run that drives the app from its launcher activity through every screen it opens
 * and prints what each one shows. start() loops over three steps: launch() builds an activity and
 * takes it through its lifecycle; settle() runs the main looper until an app screen is requested
 * or nothing changes for 3 s; and, on the guide screen only, tapThroughGuide() pages the ViewPager
 * and clicks its button once. The screens list holds the controllers still alive, and its last
 * non-finishing entry is the top screen. lastToast and lastDialog let reportChanges print only new
 * toasts and dialogs.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.backend.ShopBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app as a phone does, against the backend stand-in on this machine. Robolectric
 * creates the App of the manifest; this launches the manifest's launcher activity, lets the main
 * looper and the network run until the flow rests, prints each screen reached with its visible texts
 * and writes a PNG of the resting screen (target/start-screen.png).
 * Run: mvn -q -B test -Dtest=start.StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Controllers are kept in launch order; launch() drops finished ones, and top() reads from the
     * end.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * These remember the last toast text and dialog reported, so the same one is not printed on
     * every 100 ms pass.
     */
    private String lastToast;
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + ShopBackend.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("app: " + app.getClass().getName());
        // This is the manifest's launcher intent; if it is null, the loop never runs and there is
        // no screen to draw.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        boolean guideDone = false;
        // The loop opens at most 12 screens, which bounds a flow that keeps starting activities.
        // It also ends as soon as settle returns null.
        for (int step = 0; step < 12 && next != null; step++) {
            Activity shown = launch(next);
            next = settle(app);
            // The guide is handled only when FristActivity came to rest without starting anything,
            // and guideDone stops a second visit from tapping again.
            if (next == null && !guideDone && shown.getClass().getSimpleName().equals("FristActivity")) {
                guideDone = true;
                next = tapThroughGuide(shown, app);
            }
        }
        Activity resting = top();
        System.out.println("resting on " + (resting == null ? "nothing" : resting.getClass().getName()));
        if (resting != null) {
            writePng(resting.getWindow().getDecorView(), new File("target/start-screen.png"));
        }
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // This needs an explicit component, which is why settle() only prints intents that have no
        // component instead of returning them.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity below = top();
        if (below != null) {
            // The current top screen is paused before the new one is created, in the order a
            // device uses.
            controllerOf(below).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        Activity activity = controller.get();
        // An activity that calls finish() in onCreate is left only created, never started or
        // resumed.
        if (!activity.isFinishing()) {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        screens.add(controller);
        // The loop iterates a copy because entries are removed. Every other screen is stopped, and
        // finished ones are also destroyed and dropped.
        for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
            if (c.get() != activity && c.get().isFinishing()) {
                c.stop().destroy();
                screens.remove(c);
            } else if (c.get() != activity) {
                c.stop();
            }
        }
        print(activity);
        return activity;
    }

    /** Runs the main looper, with the clock moving, until a screen starts another or all rests. */
    private Intent settle(Application app) throws InterruptedException {
        // quietSince resets on each toast, dialog or system screen, so the loop ends only after 3
        // s of real time with none.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 3000) {
            // Each pass moves the looper clock 100 ms and runs what is due by then; the 20 ms
            // sleep gives network threads time to post results. Example: a 2 s timer fires on
            // about the 20th pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                // not one of the app's screens: a system screen such as the permission request
                System.out.println("  system screen: " + started.getAction());
                quietSince = System.currentTimeMillis();
            } else if (started != null) {
                // Tasks already queued are run before the caller launches the next screen.
                shadowOf(Looper.getMainLooper()).idle();
                return started;
            }
            if (reportChanges()) {
                quietSince = System.currentTimeMillis();
            }
        }
        // null means the flow rested, with no app screen started within the quiet period.
        return null;
    }

    private Intent tapThroughGuide(Activity guide, Application app) throws InterruptedException {
        ViewPager pager = find(guide.getWindow().getDecorView(), ViewPager.class);
        if (pager != null && pager.getAdapter() != null) {
            // The loop starts at page 1 because page 0 is already shown, and gives each page 500
            // ms of looper time. Example: with 3 pages, it visits pages 1 and 2.
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            }
        }
        // find() searches children last to first, so the topmost shown Button is taken. With no
        // button, null ends the main loop.
        Button button = find(guide.getWindow().getDecorView(), Button.class);
        if (button == null) {
            return null;
        }
        System.out.println("  tap \"" + button.getText() + "\"");
        button.performClick();
        return settle(app);
    }

    private boolean reportChanges() {
        boolean changed = false;
        // Only the latest toast is compared, so the same text shown twice in a row is reported
        // once.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  toast: " + toast);
            lastToast = toast;
            changed = true;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The check is by identity and also requires isShowing(), so a dismissed or already
        // reported dialog is not counted.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
            changed = true;
        }
        return changed;
    }

    private Activity top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            // Finishing screens are skipped from the end, so an activity that finished in onCreate
            // is never the top screen.
            if (!screens.get(i).get().isFinishing()) {
                return screens.get(i).get();
            }
        }
        return null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : screens) {
            if (c.get() == activity) {
                return c;
            }
        }
        // Only activities added by launch() are known; asking for any other is an error.
        throw new IllegalStateException();
    }

    private static void print(Activity activity) {
        System.out.println("screen " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished in onCreate)" : ""));
        if (!activity.isFinishing()) {
            System.out.println("  texts: " + texts(activity.getWindow().getDecorView()));
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty EditText contributes its hint instead, which matches what is drawn.
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // isShown() also requires every ancestor to be visible and the view to be attached to a
        // window.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void writePng(View root, File file) throws Exception {
        // A view that was never laid out has size 0, so 480 x 800 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen picture: " + file.getPath());
    }
}
