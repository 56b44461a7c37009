/*
 * Robolectric tests of the text-entry screen with its own keyboard. press() finds a key on the
 * shown keyboard by its label and feeds it to the view's action listener as KeyboardView does:
 * keys that have text go through onText, the rest through onKey with their codes. typeAndOk checks
 * that empty input is refused and that OK stores the text in enteredText and starts the text
 * screen. layoutKeysAndDelete checks which layout each switch key loads and how DEL and
 * multi-character text move the cursor.
 */
package ekaa.texton.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    EKAA_TEXTON_VIDEO_InputTextActivity a;

    @Before
    public void setUp() {
        // Cleared so the later check of enteredText sees only what OK stored.
        EKAA_TEXTON_VIDEO_Constant.enteredText = null;
        a = Robolectric.setupActivity(EKAA_TEXTON_VIDEO_InputTextActivity.class);
    }

    /** The listener the keyboard view reports its keys to. */
    KeyboardView.OnKeyboardActionListener listener() {
        // KeyboardView's getter for the listener is not public, so it is called through
        // reflection.
        return ReflectionHelpers.callInstanceMethod(a.keyboardView, "getOnKeyboardActionListener");
    }

    /** Presses the shown key with this label as KeyboardView does; returns its first code. */
    int press(String label) {
        for (Keyboard.Key k : a.keyboardView.getKeyboard().getKeys()) {
            // String.valueOf turns a null label into "null", so icon keys without labels never
            // match and never throw.
            if (label.equals(String.valueOf(k.label))) {
                KeyboardView.OnKeyboardActionListener l = listener();
                if (k.text != null) l.onText(k.text);
                else l.onKey(k.codes[0], k.codes);
                // Idles the main looper so any layout switch posted by the key is done before the
                // next check.
                shadowOf(Looper.getMainLooper()).idle();
                return k.codes[0];
            }
        }
        throw new AssertionError("no key " + label);
    }

    List<String> labels(Keyboard kb) {
        List<String> l = new ArrayList<>();
        for (Keyboard.Key k : kb.getKeys()) l.add(String.valueOf(k.label));
        return l;
    }

    void shows(int xml) {
        // Compares the label lists of a freshly inflated layout and the shown one; the same labels
        // in the same order count as the same layout.
        assertEquals(labels(new Keyboard(a, xml)), labels(a.keyboardView.getKeyboard()));
    }

    /** Empty text is refused; typed keys fill the field and OK opens the text screen. */
    @Test
    public void typeAndOk() {
        a.dialog_ok.performClick();
        assertEquals("Please enter text.!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        for (String k : new String[]{"न", "म", "space", "ABC", "H", "I"}) press(k);
        assertEquals("नम HI", a.inputText.getText().toString());
        a.dialog_ok.performClick();
        assertEquals("नम HI", EKAA_TEXTON_VIDEO_Constant.enteredText);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EKAA_TEXTON_VIDEO_TextActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Rule: each layout key's code switches to its layout; DEL deletes the char before the cursor; a key of several
     * characters leaves the cursor after them.
     */
    @Test
    public void layoutKeysAndDelete() {
        shows(R.xml.hindi_text);
        // press returns the key's first code, so each switch key's code is checked together with
        // the layout it loads.
        assertEquals(66, press("ABC"));
        shows(R.xml.english_text);
        assertEquals(-1, press("abc"));
        shows(R.xml.english_lower);
        assertEquals(-6003, press("123"));
        shows(R.xml.english_number);
        assertEquals(-106, press("१२३"));
        shows(R.xml.hindi_number);
        assertEquals(-4, press("हिंदी"));
        shows(R.xml.hindi_text);
        press("ABC");
        // The "हिंदी" key of the English layout has a different code from the one on the number
        // layout (-107 against -4), yet both load hindi_text.
        assertEquals(-107, press("हिंदी"));
        shows(R.xml.hindi_text);
        press("ABC");
        press("abc");
        for (String k : new String[]{"a", "b", "c"}) press(k);
        // The cursor sits between b and c, so DEL removes b, which leaves "ac" with the cursor at
        // 1.
        a.inputText.setSelection(2);
        assertEquals(67, press("DEL"));
        assertEquals("ac", a.inputText.getText().toString());
        assertEquals(1, a.inputText.getSelectionEnd());
        // This string is three chars (क, ् and ष), so the cursor moves from 1 to 4, after all of
        // them.
        listener().onText("क्ष");
        assertEquals("aक्षc", a.inputText.getText().toString());
        assertEquals(4, a.inputText.getSelectionEnd());
    }
}
