/* The small helper classes, each through its real collaborators. */
package unnamed;

import static android.text.TextDirectionHeuristics.LTR;
import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.res.*;
import android.credentials.GetCredentialException;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.LocaleList;
import android.text.*;
import com.google.firebase.encoders.*;
import com.valdanix.apk.R;
import java.lang.reflect.Proxy;
import java.net.*;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    static OptionsMenuActivity activity() {
        return Robolectric.buildActivity(OptionsMenuActivity.class).setup().get();
    }

    /**
     * Reflection reads the tick mark's private tint fields from its constant state.
     */
    static Object tint(SeekBarView v, String f) {
        return getField(v.helper.tickMark.getConstantState(), f);
    }

    @Test
    public void seekBarTintsAndDrawsMaxPlusOneTicks() {
        var a = activity();
        var s = Robolectric.buildAttributeSet().addAttribute(R.attr.tickMark, "@android:drawable/star_on");
        // The untinted set is built before the tint attributes are added, so only v carries them.
        var untinted = s.build();
        var v = new SeekBarView(a, s.addAttribute(R.attr.tickMarkTint, "#f00").addAttribute(R.attr.tickMarkTintMode, "src_in").build());
        assertEquals(Color.RED, ((ColorStateList) tint(v, "mTint")).getDefaultColor());
        assertEquals(BlendMode.SRC_IN, tint(v, "mBlendMode"));
        assertNull(tint(new SeekBarView(a, untinted), "mTint"));
        var log = new StringBuilder();
        v.helper.tickMark = new ColorDrawable() {
            public void draw(Canvas c) { log.append(" d" + getBounds()); }
        };
        var canvas = new Canvas() {
            public void translate(float dx, float dy) { log.append(" t" + dx + "," + dy); }
        };
        // Padding of 10 on each side leaves a 200-wide track. With max 4 there are 5 ticks, spaced
        // 200 / 4 = 50 apart. The canvas first moves to (10, 20), the left padding and half of the
        // height 40. Each tick is drawn with 2x2 bounds around the origin, then the canvas moves
        // 50 to the right.
        v.setPadding(10, 0, 10, 0);
        v.setMax(4);
        v.layout(0, 0, 220, 40);
        v.draw(canvas);
        assertTrue(log.toString().endsWith(" t10.0,20.0" + " dRect(-1, -1 - 1, 1) t50.0,0.0".repeat(5)));
    }

    @Test
    public void textLayoutParamsReadThePaintAsItIsNow() {
        var p = new TextPaint();
        var a = new TextLayoutParams(p, LTR, 1, 1);
        var b = new TextLayoutParams(new TextPaint(), LTR, 1, 1);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Changing the shared paint after construction changes the result of equals and of
        // toString, so a no longer equals b.
        p.setTextSize(99);
        assertNotEquals(a, b);
        assertTrue(a.toString().matches("\\{textSize=99.0, .*variationSettings=.*breakStrategy=1, hyphenationFrequency=1}"));
    }

    @Test
    public void trieInsertSharesPrefixes() {
        var root = new TrieNode(1);
        KeyMapper k = new KeyMapper(1, 2, 3), m = new KeyMapper(1, 2, 4);
        // The keys are [1, 2, 3] and [1, 2, 4], and inserting from index 0 to 2 builds a
        // three-level path. The prefix 1→2 is one shared node with no value, and the last keys
        // branch to the two mappers.
        root.insert(k, 0, 2);
        root.insert(m, 0, 2);
        var shared = (TrieNode) ((TrieNode) root.children.get(1)).children.get(2);
        assertNull(shared.value);
        assertSame(k, ((TrieNode) shared.children.get(3)).value);
        assertSame(m, ((TrieNode) shared.children.get(4)).value);
    }

    static Configuration config(String tags) {
        var c = new Configuration();
        c.setLocales(LocaleList.forLanguageTags(tags));
        return c;
    }

    @Test
    public void localeUtilsCopyOnlyChangedLocales() {
        var out = config("de");
        // With equal old and new configurations, nothing is copied, so out keeps "de". Copying
        // against fr-FR then sets out.locale to France.
        LocaleUtils.copyLocales(config("en"), config("en"), out);
        LocaleUtils.setDefaultLocales(LocaleUtils.localeOf(out));
        assertEquals("de", LocaleList.getDefault().toLanguageTags());
        LocaleUtils.copyLocales(out, config("fr-FR"), out);
        assertEquals(Locale.FRANCE, out.locale);
        LocaleUtils.setLocales(out, LocaleListCompat.forLanguageTags("it,ja"));
        assertEquals("it,ja", out.getLocales().toLanguageTags());
    }

    @Test
    public void semaphoreReadsPropertiesOrDefaults() throws Exception {
        assertEquals(List.of(100, 16), List.of(SemaphoreConstants.MAX_SPIN_CYCLES, SemaphoreConstants.SEGMENT_SIZE));
        var p = "kotlinx.coroutines.semaphore.";
        System.setProperty(p + "maxSpinCycles", "7");
        System.setProperty(p + "segmentSize", "32");
        // A loader with a null parent reloads the class from target/classes, so its static
        // initializers read the new properties. The properties are removed before the assertion,
        // so other tests never see them.
        var c = new URLClassLoader(new URL[] {new URL("file:target/classes/")}, null).loadClass("unnamed.SemaphoreConstants");
        var spinAndSize = List.of(c.getField("MAX_SPIN_CYCLES").get(null), c.getField("SEGMENT_SIZE").get(null));
        System.getProperties().keySet().removeIf(k -> k.toString().startsWith(p));
        assertEquals(List.of(7, 32), spinAndSize);
    }

    @Test
    public void syntheticPropertySetNeedsReflection() {
        var ref = new SyntheticPropertyReference(null, String.class, "x", "getX()I", 0);
        // Flag 0 fails for lack of reflection support, while flag 2 is unsupported.
        assertThrows(ReflectionUnavailableError.class, () -> ref.set(null, 1));
        assertThrows(UnsupportedOperationException.class,
                () -> new SyntheticPropertyReference(null, String.class, "x", "getX()I", 2).set(null, 1));
    }

    @Test
    public void taskModesAndNoCredentialType() {
        var items = new Items();
        items.add(1);
        items.add(items);
        assertEquals("[1, (this Collection)]", items.toString());
        var queued = new ArrayList<Runnable>();
        var errors = new ArrayList<CredentialException>();
        var none = new NoCredentialException("none");
        assertEquals(GetCredentialException.TYPE_NO_CREDENTIAL, none.type);
        // Mode 1 queues the error on the provider's executor. Nothing arrives until the queued
        // runnable runs, and then the same exception instance is delivered.
        new Task(1, new SelectorProvider(queued::add, DispatchRunnableTest.into(errors))).apply(none);
        assertEquals(0, errors.size());
        queued.get(0).run();
        assertSame(none, errors.get(0));
        new Task(new Storage(), "k").apply(new StorageWriter());
        assertEquals(Map.of(Storage.key, "k"), Storage.records.get("k"));
        var done = new Completer();
        new Task(done, new CompletionContext()).apply(null);
        assertTrue(done.completed);
    }

    @Test
    public void encoderWritesIdAndPlatformIsDefaultOn35() throws Exception {
        var fields = new HashMap<String, Object>();
        // The proxy records each field name and value, and it returns the context so chained
        // encode calls keep working.
        var out = (ObjectEncoderContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ObjectEncoderContext.class},
                (context, method, args) -> { fields.put(((FieldDescriptor) args[0]).getName(), args[1]); return context; });
        OriginAssociatedProductIdEncoder.INSTANCE.encode(new ProductRecordData(7), out);
        assertEquals(Map.of("originAssociatedProductId", 7), fields);
        assertTrue(PlatformFactory.platform instanceof DefaultPlatform);
    }

    @Test
    public void backCallbacksReachWindowDispatcherAtOverlayPriority() {
        var a = activity();
        // With the back-callback flag enabled, callbacks on the activity dispatcher reach the
        // window's dispatcher. The first back press goes to the overlay callback (+1). After it is
        // unregistered, the priority-0 callback gets the next press (+10), for a total of 11.
        a.getApplicationInfo().setEnableOnBackInvokedCallback(true);
        int[] n = {0};
        var d = a.getOnBackInvokedDispatcher();
        var top = a.getWindow().getDecorView().getViewRootImpl().getOnBackInvokedDispatcher();
        var b = BackCallbackCompat.INSTANCE;
        var overlay = b.createCallback(() -> n[0]++);
        CompatUtils.registerBackCallback(d, (BackCallback) overlay);
        b.registerCallback(d, 0, b.createCallback(() -> n[0] += 10));
        top.getTopCallback().onBackInvoked();
        b.unregisterCallback(d, overlay);
        top.getTopCallback().onBackInvoked();
        assertEquals(11, n[0]);
    }
}
