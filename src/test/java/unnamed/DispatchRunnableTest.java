/* DispatchRunnable: each code on its real target, and StartStopObserver. */
package unnamed;

import static android.credentials.GetCredentialException.TYPE_UNKNOWN;
import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static androidx.lifecycle.Lifecycle.Event.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import com.google.android.material.sidesheet.SideSheetBehavior;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Each test runs DispatchRunnable codes against real targets and checks the effect on that target.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    /**
     * The runnable is built and run synchronously. Idling the main looper afterwards runs anything
     * it posted before the caller asserts.
     */
    static void run(int code, Object target) {
        new DispatchRunnable(code, target).run();
        shadowOf(getMainLooper()).idle();
    }

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void activityCodesRebuildMenuAndRecreateUnlessFinishing() {
        ActivityController<OptionsMenuActivity> c = Robolectric.buildActivity(OptionsMenuActivity.class).setup();
        OptionsMenuActivity a = c.get();
        a.items.add("A");
        // Code 2 rebuilds the options menu from items. Code 0 recreates the activity, so the
        // controller hands back a new instance. Once the activity is finishing, code 0 leaves it
        // in place.
        run(2, a);
        assertEquals("A", shadowOf(a).getOptionsMenu().getItem(0).getTitle());
        run(0, a);
        // The old a is evaluated before the assignment, so the comparison is old against new, and
        // later lines use the recreated activity.
        assertNotSame(a, a = c.get());
        a.finish();
        run(0, a);
        assertSame(a, c.get());
    }

    /**
     * The returned callback ignores results and only records errors in the given list.
     */
    static CredentialCallback into(List<CredentialException> errors) {
        return new CredentialCallback() {
            public void onResult(CredentialResponse r) {}
            public void onError(CredentialException e) { errors.add(e); }
        };
    }

    @Test
    public void targetCodesActOnTheirTarget() {
        View v = new View(ctx());
        // Laying out the view clears its pending layout request, so the flag turning true can only
        // come from code 4.
        v.layout(0, 0, 1, 1);
        assertFalse(v.isLayoutRequested());
        run(4, new LayoutHelper(v));
        assertTrue(v.isLayoutRequested());
        List<CredentialException> errors = new ArrayList<>();
        // Runnable::run delivers the error inline. Code 5 on a SelectorRequest fails with
        // TYPE_UNKNOWN and a message naming "Activity-based".
        run(5, new SelectorRequest(new CredentialCallbackDispatcher(Runnable::run, into(errors))));
        assertEquals(TYPE_UNKNOWN, errors.get(0).type);
        assertTrue(errors.get(0).getMessage().contains("Activity-based"));
        SharedPreferences prefs = ctx().getSharedPreferences("t", 0);
        // Code 8 stores the queue as each item followed by a comma, giving "a,b," for [a, b].
        run(8, new DataHolder(new ArrayDeque<>(asList("a", "b")), prefs));
        assertEquals("a,b,", prefs.getString("topic_operation_queue", null));
        TaskSource source = new TaskSource();
        // Code 10 completes the task with a null result and logs the timeout message under the
        // FirebaseMessaging tag.
        run(10, new IntentTask(new Intent("X"), source));
        assertTrue(source.task.complete);
        assertNull(source.task.result);
        assertEquals("Service took too long to process intent: X finishing.",
                ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg);
    }

    @Test
    public void tickRunsOnceAndSideSheetSettlesOnlyFrom2() {
        int[] n = {0};
        PendingTick tick = new PendingTick(() -> n[0]++);
        // The second run of the same tick does nothing, so the counter stays at 1. A throwing tick
        // rethrows and keeps its tick field set.
        run(3, tick);
        run(3, tick);
        assertEquals(1, n[0]);
        PendingTick failing = new PendingTick(() -> { throw new IllegalStateException(); });
        assertThrows(IllegalStateException.class, () -> run(3, failing));
        assertNotNull(failing.tick);
        SideSheetBehavior b = new SideSheetBehavior(), other = new SideSheetBehavior();
        b.state = 2;
        other.state = 1;
        // Code 9 moves a sheet from state 2 to 0. A sheet in state 1 is left unchanged.
        run(9, new BehaviorRef(b));
        run(9, new BehaviorRef(other));
        assertEquals(0, b.state);
        assertEquals(1, other.state);
    }

    static EmojiProcessor font(ByteBuffer bytes, RequestState request) throws IOException {
        File f = File.createTempFile("font", ".ttf");
        f.deleteOnExit();
        // array() writes the whole backing array, whatever the buffer's position.
        Files.write(f.toPath(), bytes.array());
        return new EmojiProcessor(ctx(), Uri.fromFile(f), request);
    }

    @Test
    public void emojiFontLoadsThenDefaultIndexesItsMetaTable() throws Exception {
        // The table record at offset 12 points to a table at offset 28 of length 30. Inside that
        // table, a count of 1 sits at 40 and one entry at 44 gives offset 28 and length 2. The
        // entry offset counts from the table start, 28 + 28 = 56, so it lands on the two letters
        // at bytes 56 and 57.
        ByteBuffer b = ByteBuffer.allocate(58).putInt(0x10000).putShort((short) 1).putInt(12, 0x6D657461)
                .putInt(20, 28).putInt(24, 30).putInt(40, 1).putInt(44, 0x656D6A69).putInt(48, 28).putInt(52, 2)
                .put(56, (byte) 'h').put(57, (byte) 'i');
        RequestState r = new RequestState();
        EmojiProcessor p = font(b, r);
        run(6, p);
        assertNull(r.failure);
        assertNull(p.mRequest);
        // After code -1 on the repo, the entry's data is readable as a buffer of limit 2 holding
        // 'h' then 'i'.
        run(-1, r.repo);
        ByteBuffer data = r.repo.dataMaps.get("emji");
        assertEquals('h' << 8 | 'i', data.getShort(0));
        assertEquals(2, data.limit());
    }

    @Test
    public void emojiFontFailuresReachOnFailed() throws Exception {
        RequestState missing = new RequestState(), noMeta = new RequestState();
        // A missing file yields a failure whose message ends in "(1)". Sixteen zero bytes yield an
        // IOException and no repo.
        run(6, new EmojiProcessor(ctx(), Uri.fromFile(new File("/no/font.ttf")), missing));
        assertEquals("fetchFonts result is not OK. (1)", missing.failure.getMessage());
        run(6, font(ByteBuffer.allocate(16), noMeta));
        assertTrue(noMeta.failure instanceof IOException);
        assertNull(noMeta.repo);
    }

    static List<Lifecycle.Event> observe(LifecycleObserverState s, StartStopTracker t) {
        List<Lifecycle.Event> seen = new ArrayList<>();
        // StartStopObserver is registered before the recording lambda, and ON_START marks the
        // tracker started.
        s.registry.addObserver(new StartStopObserver(t));
        s.registry.addObserver((LifecycleEventObserver) (owner, e) -> seen.add(e));
        s.registry.handleEvent(ON_START);
        return seen;
    }

    @Test
    public void pauseThenStopReachStartStopObserver() {
        LifecycleObserverState s = new LifecycleObserverState(), started = new LifecycleObserverState();
        StartStopTracker t = new StartStopTracker(), u = new StartStopTracker();
        List<Lifecycle.Event> seen = observe(s, t);
        assertTrue(t.started);
        // Code 7 with no recorded starts sends ON_PAUSE then ON_STOP, and the stop reaches the
        // tracker. With startCount 1, only ON_PAUSE is sent and the tracker stays started.
        run(7, s);
        assertEquals(asList(ON_START, ON_PAUSE, ON_STOP), seen);
        assertFalse(t.started);
        assertTrue(s.paused && s.stopped);
        started.startCount = 1;
        seen = observe(started, u);
        run(7, started);
        assertEquals(asList(ON_START, ON_PAUSE), seen);
        assertTrue(u.started);
        assertFalse(started.stopped);
    }
}
