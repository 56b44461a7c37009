/*
 * Collects a line of text from an in-app keyboard and passes it to the text screen through a
 * shared static field. The system soft keyboard is kept hidden while the custom keyboard view
 * slides up from the bottom. That keyboard's listener switches between several keyboard layouts on
 * special key codes, inserts key text at the cursor, and turns the delete code into a key event
 * sent to the activity. Touching the field hides the system keyboard again and places the cursor
 * by hand from the touch point. The OK button accepts only non-empty input, then closes this
 * screen before starting the next.
 */
package ekaa.texton.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.custominputmethod.EKAA_TEXTON_VIDEO_CustomKeyboardView;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_InputTextActivity extends AppCompatActivity {
  
  LinearLayout addTextLayout, editTextLayout;
  ImageView dialog_ok;
  EKAA_TEXTON_VIDEO_CustomKeyboardView keyboardView;
  EditText inputText;
  @Override
  protected void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // requestWindowFeature must come before setContentView, or Android throws when the feature is
    // requested after content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.ekaa_texton_video_activity_input_text);
    CalligraphyConfig.initDefault(
        new CalligraphyConfig.Builder()
            .setDefaultFontPath("arialbd.ttf")
            .setFontAttrId(R.attr.fontPath)
            
            .build());
    // Keeps the system keyboard from opening with the window, since input comes from keyboardView.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    
    addTextLayout = findViewById(R.id.addTextLayout);
    editTextLayout = findViewById(R.id.editTextLayout);
    
    dialog_ok = findViewById(R.id.dialog_ok);
    inputText = findViewById(R.id.inputText);
    
    dialog_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick (View view) {
        // An empty field shows a toast and stays on screen; a field of only spaces is not equal to
        // "" and is accepted.
        if (!inputText.getText().toString().equals("")) {
          EKAA_TEXTON_VIDEO_Constant.enteredText = inputText.getText().toString();
          Intent intent = new Intent(EKAA_TEXTON_VIDEO_InputTextActivity.this, EKAA_TEXTON_VIDEO_TextActivity.class);
          // Calling finish before startActivity takes this screen off the back stack, so Back from
          // the text screen does not return here.
          finish();
          startActivity(intent);
        }
        else {
          new EKAA_TEXTON_VIDEO_UtilMini(EKAA_TEXTON_VIDEO_InputTextActivity.this).TOAST("Please enter text.!");
        }
      }
    });
    
    new EKAA_TEXTON_VIDEO_DesignHelper(this)._LinearLayoutMarginWeight(editTextLayout,30, 700, 70, 0, 0, 0, Gravity.CENTER);
    new EKAA_TEXTON_VIDEO_DesignHelper(this)._LinearLayoutMarginWeight(dialog_ok,133, 283, 0, 30, 0, 0, Gravity.CENTER);
    new EKAA_TEXTON_VIDEO_DesignHelper(this)._ViewParamsLinearLayout(addTextLayout,520, 800, Gravity.CENTER);
    
    
    keyboardView = findViewById(R.id.keyboardView);
    
    // The first layout shown is hindi_text, the same one the -107 and -4 codes switch back to.
    Keyboard keyboard = new Keyboard(this, R.xml.hindi_text);
    keyboardView.setKeyboard(keyboard);
    keyboardView.setEnabled(true);
    keyboardView.setPreviewEnabled(true);
    
    Animation slide_from_bottom = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
    keyboardView.showWithAnimation(slide_from_bottom);
    
    // The listener gets this activity so it can dispatch the delete key event to it, and it gets
    // the field so it can insert text.
    keyboardView.setOnKeyboardActionListener(new BasicOnKeyboardActionListener(this, inputText, keyboardView));
    inputText.setCursorVisible(true);
    
    // Installs the touch handler on the field and hides any system keyboard before the user first
    // touches it.
    selectKeyboard();
    
  }
  
  
  /**
   * Shows the system keyboard and removes the custom touch handler, so taps reach the field's own
   * handling again.
   */
  public void showDefault () {
    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(inputText, 0);
    inputText.setOnTouchListener(null);
  }
  
  public void selectKeyboard () {
    
    keyboardView.setPreviewEnabled(false);
    hideSoftKeyboard(this, inputText);
    
    inputText.setOnTouchListener(new View.OnTouchListener() {
      
      @Override
      public boolean onTouch (View v, MotionEvent event) {
        // Runs on every touch event, not just ACTION_UP, so the system keyboard is hidden again on
        // down, move and up.
        selectKeyboard();
        switch (event.getAction()) {
          case MotionEvent.ACTION_UP:
            // The cursor is placed by hand because returning true below keeps the field from
            // handling the touch itself.
            Layout layout = ((EditText) v).getLayout();
            // Adding the scroll offsets turns view coordinates into layout coordinates when the
            // field has scrolled.
            float x = event.getX() + inputText.getScrollX();
            float y = event.getY() + inputText.getScrollY();
            int line = layout.getLineForVertical((int) y);
            int offset = layout.getOffsetForHorizontal(line, x);
            
            // Offset 0 leaves the selection unchanged. For example, with line max 80 a tap at x 90
            // giving offset 5 sets selection 5, while a tap at x 40 giving offset 3 sets selection
            // 2.
            if (offset > 0) {
              // The tapped line's width picks the left or right choice.
              if (x > layout.getLineMax(line)) {
                inputText.setSelection(offset);     // touch was to the right of the last word
              }
              else {
                inputText.setSelection(offset - 1); // touch was to the left of the last word
              }
            }
            inputText.setCursorVisible(true);
            break;
        }
        // Returning true consumes every touch, so the field's default handling, which would raise
        // the system keyboard, never runs.
        return true;
      }
      
    });
  }
  
  
  /**
   * Hides whatever soft keyboard is open for the window that holds the given field.
   */
  public void hideSoftKeyboard (Activity activity, EditText input) {
    InputMethodManager inputMethodManager =
        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
  }
  
  public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
    
    private Activity mTargetActivity;
    EditText editText;
    EKAA_TEXTON_VIDEO_CustomKeyboardView displayKeyboardView;
    
    public BasicOnKeyboardActionListener (Activity mTargetActivity, EditText editText, EKAA_TEXTON_VIDEO_CustomKeyboardView displayKeyboardView) {
      super();
      this.mTargetActivity = mTargetActivity;
      this.editText = editText;
      this.displayKeyboardView = displayKeyboardView;
    }
    
    @Override
    public void onKey (int primaryCode, int[] keyCodes) {
      
      // Each listed code loads a new Keyboard from its XML; for example -6003 gives english_number
      // and -106 gives hindi_number. Other codes are ignored, so text reaches the field only
      // through onText.
      switch (primaryCode) {
        case -107:
          displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.hindi_text));
          break;
        // Enter switches the layout to english_text and inserts no newline.
        case KeyEvent.KEYCODE_ENTER:
          displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.english_text));
          break;
        case -1:
          displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.english_lower));
          break;
        case -4:
          displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.hindi_text));
          break;
        case -6003:
          displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.english_number));
          break;
        case -106:
          displayKeyboardView.setKeyboard(new Keyboard(mTargetActivity, R.xml.hindi_number));
          break;
        // Delete is sent to the activity as an ACTION_DOWN event with the same key code, and the
        // activity routes it to the focused view.
        case KeyEvent.KEYCODE_DEL: {
          long eventTime = System.currentTimeMillis();
          
          KeyEvent event =
              new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN,
                  primaryCode, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
          mTargetActivity.dispatchKeyEvent(event);
          break;
        }
        default:
          break;
      }
      
    }
    
    @Override
    public void onPress (int primaryCode) {
      
    }
    
    @Override
    public void onRelease (int primaryCode) {
      
    }
    
    @Override
    public void onText (CharSequence text) {
      
      // The selection end is the insertion point, so a selected range is kept and the text goes
      // after it. For example, "abc" with the cursor at 2 and input "x" gives "abxc" with the
      // cursor at 3.
      int cursorPosition = editText.getSelectionEnd();
      String textInField = editText.getText().toString();
      String startText = textInField.substring(0, cursorPosition);
      String endText = textInField.substring(cursorPosition);
      // insert the text at the cursor and move the cursor past it
      editText.setText(startText + text + endText);
      editText.setSelection(cursorPosition + text.length());
    }
    
    @Override
    public void swipeDown () {
      
    }
    
    @Override
    public void swipeLeft () {
      
    }
    
    @Override
    public void swipeRight () {
      
    }
    
    @Override
    public void swipeUp () {
      
    }
  }
}
