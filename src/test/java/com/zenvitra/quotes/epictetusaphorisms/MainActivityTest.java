/*
 * Drives MainActivity under Robolectric through its real lifecycle and checks what the user sees
 * and what is kept between runs. The helpers form one path: start the activity and let queued
 * main-looper work run, feed touch events to the pager, then run one scroll step and read the
 * TextView under the scroll position. Saved state lives in the app's SharedPreferences, which a
 * test fills either by stopping an activity or by editing it directly before the next start.
 * Expected citation text is read from the raw resources through readRawTextFile, so the assertions
 * hold whatever the citations say.
 */
package com.zenvitra.quotes.epictetusaphorisms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as Android does and lets the two-step splash run to its end. */
    static ActivityController<MainActivity> startAfterSplash() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The paused main looper runs no delayed task by itself; idling four seconds of its clock
        // lets the posted splash steps fire before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return controller;
    }

    static String citation(int number) {
        Context context = RuntimeEnvironment.getApplication();
        // Citation n is looked up by name as the raw resource "n" followed by the number, so
        // citation(3) opens raw/n3.
        int id = context.getResources().getIdentifier("n" + number, "raw", context.getPackageName());
        return MainActivity.readRawTextFile(context.getResources().openRawResource(id));
    }

    static HorizontalPager pager(MainActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    /** The page that the pager's scroll shows. Robolectric draws no frames: the scroll step that a frame runs is run here. */
    static String onScreen(MainActivity activity) {
        HorizontalPager pager = pager(activity);
        // Idling first lets posted work and the scroller's clock move on; the single computeScroll
        // then moves the pager to the scroller's current position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll();
        // Integer division maps the scroll offset to a child: with a width of 480, a scroll of
        // 1440 gives child 3.
        return ((TextView) pager.getChildAt(pager.getScrollX() / pager.getWidth())).getText().toString();
    }

    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    /** A sideways drag across the pager: a finger moving from right to left turns to the next page. */
    private static void swipe(HorizontalPager pager, int fromX, int toX) {
        long downTime = SystemClock.uptimeMillis();
        int y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int step = 1; step <= 4; step++) {
            // With a width of 480, a forward swipe runs from 460 to 20, and the moves land at 350,
            // 240, 130 and 20. Each step is a quarter of the span with no vertical change, so the
            // first move past the touch slop lets onInterceptTouchEvent take the gesture.
            int x = fromX + (toX - fromX) * step / 4;
            pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event ends the gesture after 100 ms of event time, so the drag's speed is
        // measured over that span.
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static void swipeOn(HorizontalPager pager) {
        swipe(pager, pager.getWidth() - 20, 20);
    }

    private static void swipeBack(HorizontalPager pager) {
        swipe(pager, 20, pager.getWidth() - 20);
    }

    @Test
    public void startShowsTheFirstCitationAfterTheSplash() {
        MainActivity activity = startAfterSplash().get();

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.splash_mteresa).getVisibility());
        for (int id : new int[] {R.id.pager, R.id.button_share, R.id.TopLayot, R.id.bottom_layot}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(citation(1), onScreen(activity));
    }

    @Test
    public void shareSendsTheCitationOnScreen() {
        MainActivity activity = startAfterSplash().get();
        HorizontalPager pager = pager(activity);
        // Page 3 is set straight on the pager, without a swipe, so no snap is under way when the
        // button is pressed.
        pager.setCurrentPage(3);

        activity.findViewById(R.id.button_share).performClick();

        // The share button starts a chooser whose EXTRA_INTENT carries the plain-text send intent
        // with the citation.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(citation(3), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void thePlaceSavedOnStopIsRestoredOnStart() {
        ActivityController<MainActivity> first = startAfterSplash();
        pager(first.get()).setCurrentPage(7);
        // Pausing and stopping is what writes the place to the preferences read on the next start.
        first.pause().stop();
        assertEquals(citation(7), onScreen(startAfterSplash().get()));

        // The second block, citations 21 to 25, saved as the app saves it.
        settings().edit().putInt(MainActivity.APP_PREFERENCES_LAST_QUOTE, 21)
                .putInt(MainActivity.APP_PREFERENCES_START_PAGE, 20)
                .putInt(MainActivity.APP_PREFERENCES_CURR_PAGE, 25)
                .putInt(MainActivity.APP_PREFERENCES_PAGE, 3).commit();
        // These assertions fix how a place maps to a citation: start page 20 plus pager page 3
        // gives citation 23, and page 4 in the same block gives 24.
        ActivityController<MainActivity> second = startAfterSplash();
        assertEquals(citation(23), onScreen(second.get()));
        pager(second.get()).setCurrentPage(4);
        second.pause().stop();
        assertEquals(citation(24), onScreen(startAfterSplash().get()));
    }

    @Test
    public void aChangedLanguageAnOlderQuotesVersionOrARemovedCitationStartsAtTheFirst() {
        List<Consumer<SharedPreferences.Editor>> resets = List.of(
                editor -> editor.putString(MainActivity.APP_PREFERENCES_LAST_LANGUAGE, "xx"),
                editor -> editor.putInt(MainActivity.APP_PREFERENCES_LAST_VERSION_QUOTES, 3),
                editor -> editor.putInt(MainActivity.APP_PREFERENCES_LAST_QUOTE, 26));
        // Each edit is applied on its own over a freshly saved place at page 7, so any one of them
        // alone must send the next start back to citation 1.
        for (Consumer<SharedPreferences.Editor> reset : resets) {
            ActivityController<MainActivity> saved = startAfterSplash();
            pager(saved.get()).setCurrentPage(7);
            saved.pause().stop();
            SharedPreferences.Editor editor = settings().edit();
            reset.accept(editor);
            editor.commit();
            assertEquals(citation(1), onScreen(startAfterSplash().get()));
        }
    }

    @Test
    public void readRawTextFileEndsEachLineAndGivesNullOnAFailedRead() {
        // The last line has no newline in the input yet gets one in the output, so every line
        // comes back ending in a newline.
        assertEquals("first\nsecond\n",
                MainActivity.readRawTextFile(new ByteArrayInputStream("first\nsecond".getBytes())));
        InputStream failing = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        };
        // The stream fails on its first read, and the result is null rather than an empty string.
        assertNull(MainActivity.readRawTextFile(failing));
    }

    @Test
    public void aSwipeTurnsOneCitationWithinABlockAndSnapsBackAtTheFirst() {
        MainActivity activity = startAfterSplash().get();
        HorizontalPager pager = pager(activity);

        swipeOn(pager);
        assertEquals(citation(2), onScreen(activity));
        swipeBack(pager);
        assertEquals(citation(1), onScreen(activity));
        // A backward swipe on the first citation is expected to leave the same citation on screen.
        swipeBack(pager);
        assertEquals(citation(1), onScreen(activity));
    }

    @Test
    public void aSwipePastTheBlockLoadsTheNextOrPreviousBlock() {
        // Background work now runs at once on the test thread, while the task's result is still
        // posted to the main looper. This is why the progress bar stays visible until idle() runs
        // that result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = startAfterSplash().get();
        HorizontalPager pager = pager(activity);
        View progress = activity.findViewById(R.id.pbLoad);
        pager.setCurrentPage(20);

        swipeOn(pager);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        // A forward swipe from page 20 loads the next block and shows citation 21.
        assertEquals(citation(21), onScreen(activity));

        pager.setCurrentPage(5);
        swipeOn(pager);
        // Inside the loaded block page 5 maps to citation 25 with no new load, so the forward
        // swipe is expected to leave 25 on screen.
        assertEquals(citation(25), onScreen(activity));

        pager.setCurrentPage(1);
        swipeBack(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // A backward swipe from page 1 of the block that starts at 21 loads the previous block and
        // shows citation 20.
        assertEquals(citation(20), onScreen(activity));
    }
}
