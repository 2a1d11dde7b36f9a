/*
 * Robolectric tests for two splash activities. Each splash must be reachable from a launcher
 * entry, show a single FrameLayout, and open its next screen after a delay. The helpers launch
 * each splash through the manifest, find the splash's threads by nested-class name, and poll the
 * shadow activity for started intents. Interrupting those threads must open the next screen early,
 * and pausing must finish the splash and stop it from opening anything.
 */
package com.elnovel.CPSNDKSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreensTest {

    @Test
    public void loading01ShowsItsLayoutThenOpensAppReadyAndFinishesWhenPaused() throws Exception {
        assertSplashOpensNextScreen(Loading01.class, AppReady.class, 4000);
    }

    @Test
    public void loading02ShowsItsLayoutThenOpensMainActivityAndFinishesWhenPaused() throws Exception {
        assertSplashOpensNextScreen(Loading02.class, MainActivity.class, 5000);
    }

    @Test
    public void interruptedTimerOpensTheNextScreenAtOnce() throws Exception {
        assertInterruptedSplashOpensNextScreen(Loading01.class, AppReady.class);
        assertInterruptedSplashOpensNextScreen(Loading02.class, MainActivity.class);
    }

    @Test
    public void leavingDuringTheSplashOpensNoNextScreen() throws Exception {
        assertLeftSplashOpensNothing(Loading01.class);
        assertLeftSplashOpensNothing(Loading02.class);
    }

    private static void assertSplashOpensNextScreen(Class<?> splash, Class<?> next, long sleepMs) throws Exception {
        long start = System.currentTimeMillis();
        ActivityController<? extends Activity> controller = launch(splash);
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The content root must hold exactly one child, and it must be a FrameLayout.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);

        // The timeout leaves five seconds of slack past the expected delay, so a 4000 ms splash is
        // given up to 9000 ms.
        Intent opened = awaitNextStartedActivity(controller.get(), sleepMs + 5000);
        // The clock starts before launch, so this fails if the next screen opened before the
        // splash's delay ran out.
        assertTrue(System.currentTimeMillis() - start >= sleepMs);
        assertEquals(next.getName(), opened.getComponent().getClassName());
        // This checks that the opened intent can actually bring the next activity through setup.
        Robolectric.buildActivity(next.asSubclass(Activity.class), opened).setup();

        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    private static void assertInterruptedSplashOpensNextScreen(Class<?> splash, Class<?> next) throws Exception {
        ActivityController<? extends Activity> controller = launch(splash);
        long start = System.currentTimeMillis();
        // Only threads found while the splash is running are interrupted, so the next screen must
        // then open well before the 4000 or 5000 ms delay.
        for (Thread thread : timers(splash)) {
            thread.interrupt();
        }
        Intent opened = awaitNextStartedActivity(controller.get(), 2000);
        assertTrue(System.currentTimeMillis() - start < 2000);
        assertEquals(next.getName(), opened.getComponent().getClassName());
    }

    private static void assertLeftSplashOpensNothing(Class<?> splash) throws Exception {
        ActivityController<? extends Activity> controller = launch(splash);
        // The timers are collected before pausing, because a finished thread no longer appears in
        // Thread.getAllStackTraces.
        List<Thread> timers = timers(splash);
        controller.pause();
        for (Thread timer : timers) {
            // Each join waits up to 10 s, longer than either delay, so any timer that would still
            // fire has had time to do so before the check below.
            timer.join(10000);
        }
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    private static List<Thread> timers(Class<?> splash) {
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread matches when its class is nested in the splash, such as Loading01$1.
            if (thread.getClass().getName().startsWith(splash.getName() + "$")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** Starts the splash the way the launcher does: from its MAIN/LAUNCHER entry in the manifest. */
    private static ActivityController<? extends Activity> launch(Class<?> splash) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Activities are matched by fully qualified name, so a splash without a MAIN/LAUNCHER
        // entry ends in an AssertionError.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(splash.getName())) {
                Intent intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
                return Robolectric.buildActivity(splash.asSubclass(Activity.class), intent).setup();
            }
        }
        throw new AssertionError(splash.getName() + " has no launcher entry");
    }

    private static Intent awaitNextStartedActivity(Activity activity, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        Intent next;
        // The loop polls every 50 ms. An intent that shows up at the deadline is still returned,
        // because it is read before the time is checked.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertNotNull("no activity was started", next);
        return next;
    }
}
