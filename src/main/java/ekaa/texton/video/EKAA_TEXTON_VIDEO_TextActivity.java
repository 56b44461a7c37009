/*
 * Edits one text view, main_text, which starts with the shared entered text. The user can change
 * its wording, font, colour, size, opacity, texture shader, shadow depth and glow. The result is
 * then captured as a bitmap into the shared constants, and the activity finishes. Most toolbar
 * handlers hide the other option panels before showing their own. Two AsyncTasks list fonts and
 * textures from assets into static lists, then attach adapters on the UI thread, and later clicks
 * index those same lists by position. Saving waits for a loaded interstitial to close before
 * capturing; if none is loaded, it captures at once.
 */
package ekaa.texton.video;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import ekaa.texton.video.Constant.EKAA_TEXTON_VIDEO_Constant;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_Bg_Adapter;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_Fonts_Adapter;
import ekaa.texton.video.adapter.EKAA_TEXTON_VIDEO_RecyclerTouchListener;
import ekaa.texton.video.ambilwarna.EKAA_TEXTON_VIDEO_AmbilWarnaDialog;
import ekaa.texton.video.tabs.EKAA_TEXTON_VIDEO_NegativeSeekBar;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_DesignHelper;
import ekaa.texton.video.utils.EKAA_TEXTON_VIDEO_UtilMini;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class EKAA_TEXTON_VIDEO_TextActivity extends AppCompatActivity {

    /**
     * Static, so it outlives a single activity instance. onClickTexture empties it before each
     * reload. Entry 0 acts as the "no texture" choice in the recycler listener.
     */
    static final ArrayList<String> LIST_OF_TEXTURE = new ArrayList<>();
    /**
     * onClickFont empties it before each reload. Font dialog positions index it directly.
     */
    private static final ArrayList<String> FONT_LIST = new ArrayList<>();
    /**
     * The last colour confirmed in the picker. It is the picker's starting colour and also the
     * glow colour, and starts as black.
     */
    int COLOR = Color.BLACK;
    /**
     * The current text size passed to setTextSize, so it is in scaled pixels. It starts at 50
     * regardless of where the size seekbar starts.
     */
    Float SIZE = 50f;
    Shader shader;
    InterstitialAd interstitialAd;
    RecyclerView recyclerView;
    EKAA_TEXTON_VIDEO_UtilMini helper;
    TextView main_text;
    RelativeLayout text;
    ListView FONT_GRID;
    EKAA_TEXTON_VIDEO_DesignHelper design;
    ImageView addText, addColor, addStyle, addSize, addOpacity, addTexture;
    TextView size_COUNT, opacity_PERCENT, shadowSize;
    LinearLayout alpha_LAYOUT, size_LAYOUT, shadowLayout, alphaDes;
    SeekBar size_SEEK, alpha_SEEK;
    EKAA_TEXTON_VIDEO_NegativeSeekBar shadowSeek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ekaa_texton_video_activity_text);

        // interstitial ads
        loadInterstitial();

        // font

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("arialbd.ttf").setFontAttrId(R.attr.fontPath).build());


        design = new EKAA_TEXTON_VIDEO_DesignHelper(this);

        // This must be found before init_VIEWS runs, because init_VIEWS hides this panel and would
        // otherwise throw a NullPointerException.
        size_LAYOUT = findViewById(R.id.size_panel);

        // This runs after design is created, because init_VIEWS uses design to lay out the text
        // container.
        init_VIEWS();

        addText = findViewById(R.id.addText);
        addColor = findViewById(R.id.addColor);
        addStyle = findViewById(R.id.addStyle);
        addSize = findViewById(R.id.addSize);
        addOpacity = findViewById(R.id.addOpacity);
        addTexture = findViewById(R.id.addTexture);

        shadowSeek = findViewById(R.id.shadowSeek);
        shadowLayout = findViewById(R.id.shadowLayout);
        alphaDes = findViewById(R.id.alphaDes);

        shadowSize = findViewById(R.id.shadowSize);

        // Caps the shadow offset applied in onClick3D at 10 pixels.
        shadowSeek.setMax(10);
        shadowSeek.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);

        ImageView shadow = findViewById(R.id.shadow);

        design._ViewParamsLinearLayout(addText, 150, 155);

        design._ViewParamsLinearLayout(addColor, 150, 155);
        design._ViewParamsLinearLayout(addStyle, 150, 155);
        design._ViewParamsLinearLayout(addSize, 150, 155);
        design._ViewParamsLinearLayout(addOpacity, 150, 155);
        design._ViewParamsLinearLayout(addTexture, 150, 155);

        design._ViewParamsLinearLayout(shadow, 150, 155);

        design._ViewParamsLinearLayout(alphaDes, 220, 1020, Gravity.CENTER);
        design._ViewParamsLinearLayout(shadowLayout, 220, 1020, Gravity.CENTER);
        design._ViewParamsLinearLayout(size_LAYOUT, 220, 1020, Gravity.CENTER);

    }

    /**
     * Called first by most toolbar handlers. onClicSave and onClickGlow do not call it, so they
     * leave the shadow controls as they are.
     */
    public void hideShadowControls() {
        shadowSeek.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.GONE);
    }

    // initialize views
    public void init_VIEWS() {
        recyclerView = findViewById(R.id.recycler_text);
        // texture list, hidden until requested
        recyclerView.setVisibility(View.GONE);
        // This is a horizontal strip. Its adapter is set only later, by TextureLoader, so the list
        // is empty until a texture load finishes.
        recyclerView.setLayoutManager(new LinearLayoutManager(EKAA_TEXTON_VIDEO_TextActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        // The touch listener is attached once here. It outlives each adapter swap, so repeated
        // texture loads do not stack listeners.
        recycler_LISTENER(recyclerView);
        text = findViewById(R.id.text_container);
        main_text = findViewById(R.id.main_text);
        size_COUNT = findViewById(R.id.size_percent);
        size_LAYOUT.setVisibility(View.GONE);
        alpha_LAYOUT = findViewById(R.id.alpha_layout);

        // helper
        helper = new EKAA_TEXTON_VIDEO_UtilMini(this);

        size_SEEK = findViewById(R.id.seek_size);
        // This must follow the lookups of size_COUNT and main_text, which size_CHANGE uses at
        // once.
        size_CHANGE(size_SEEK);
        alpha_SEEK = findViewById(R.id.alpha_seek);
        opacity_PERCENT = findViewById(R.id.opacity_percent);
        alpha_LAYOUT.setVisibility(View.GONE);
        // This must follow the lookup of opacity_PERCENT, which alpha_CHANGE writes to
        // immediately.
        alpha_CHANGE(alpha_SEEK);


        // Seeds the view from the shared text that another screen set before opening this one.
        main_text.setText(EKAA_TEXTON_VIDEO_Constant.enteredText);

        // params of text contains layout
        design.RelativeLayoutMarginBelow(text, 1080, 1080, 20, 20, 20, 20, RelativeLayout.CENTER_IN_PARENT, R.id.header);
    }

    // change size on seekbar change
    public void size_CHANGE(SeekBar sek) {

        // The label shows the seekbar's own starting progress, while the text itself gets SIZE.
        // The two can differ until the user moves the bar.
        size_COUNT.setText("(" + String.valueOf(sek.getProgress()) + ")");

        main_text.setTextSize(SIZE);
        // seekbar listener
        sek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 10 or less is ignored for sizing, so the text keeps the last size
                // above 10. For example, dragging down to 8 leaves the text at 11 or more while
                // the label reads (8).
                if (progress > 10) {
                    SIZE = (float) progress;
                    main_text.setTextSize(SIZE);
                }

                size_COUNT.setText("(" + String.valueOf(progress) + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    // apply texture

    public void apply_Texture(String bmp) {

        // The bmp argument is an asset path taken from LIST_OF_TEXTURE, not a bitmap.
        Bitmap bitmap = getBitmapFromAsset(bmp);

        // REPEAT in both directions tiles the texture image across every glyph, however large the
        // text is.
        shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The view is switched to a software layer before the shader is set on its paint. Position
        // 0 in the texture list later clears this shader.
        main_text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        main_text.getPaint().setShader(shader);

    }

    // get bitmap from asset folder
    public Bitmap getBitmapFromAsset(String filePath) {
        // Works like the sticker screen's loader: it returns null when the asset cannot be opened
        // or decoded, and it never throws.
        AssetManager assetManager = getAssets();
        InputStream istr;

        Bitmap bitmap = null;
        try {
            istr = assetManager.open(filePath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.toString();
        }

        return bitmap;
    }

    // recycler view listener
    public void recycler_LISTENER(RecyclerView rc) {
        rc.addOnItemTouchListener(new EKAA_TEXTON_VIDEO_RecyclerTouchListener(this, rc, new EKAA_TEXTON_VIDEO_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Position 0 is the no-texture entry. The text is reassigned to itself and the
                // paint's shader is cleared, and any exception there is ignored. Every other
                // position indexes LIST_OF_TEXTURE, so the adapter's order must match that list.
                if (position == 0) {
                    main_text.setText(main_text.getText().toString());
                    try {
                        main_text.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        main_text.getPaint().setShader(null);
                    } catch (Exception e) {

                    }
                } else {
                    apply_Texture(LIST_OF_TEXTURE.get(position));
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    // alpha chanage on seekbar
    public void alpha_CHANGE(SeekBar sek) {
        // The range is 0 to 200 and the bar starts at 200. Because withAlpha takes 0 to 255, the
        // text never returns to full opacity once the bar moves. For example, progress 100 gives
        // an alpha of 100 out of 255. The label shows raw progress, not a percentage.
        sek.setMax(200);
        sek.setProgress(200);
        opacity_PERCENT.setText("(" + String.valueOf(sek.getProgress()) + ")");

        sek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress > 10) {
                    // withAlpha keeps the current text colour and replaces only its alpha. A later
                    // colour pick sets a whole new colour, which discards this alpha.
                    main_text.setTextColor(main_text.getTextColors().withAlpha(progress));
                }
                opacity_PERCENT.setText("(" + String.valueOf(progress) + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    // a dialog to edit the text
    public void showEditTextDialog() {
        // Empty input is rejected with a toast and the dialog stays open. Only equality with "" is
        // checked, so whitespace-only text is accepted and applied.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.ekaa_texton_video_custom_dialog, null);
        dialogBuilder.setView(dialogView);

        final EditText edt = dialogView.findViewById(R.id.edit1);
        ImageView iv_done = dialogView.findViewById(R.id.dialog_ok);
        LinearLayout mainLayout = dialogView.findViewById(R.id.mainLayout);


        // The dialog's sizes are set before create() and show(), so they apply on first display.
        design._ViewParamsLinearLayout(mainLayout, 526, 897, Gravity.CENTER);

        design.LinearLayoutGravityWeight(iv_done, 133, 282, Gravity.CENTER);


        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String TEXT = edt.getText().toString();
                if (TEXT.equals("")) {
                    helper.TOAST("Please enter text");
                } else {
                    main_text.setText(TEXT);
                    alertDialog.dismiss();
                }
            }
        });


    }


    // show font dialog
    public void showFontDialog() {
        // Builds and shows the font dialog without an adapter. It assigns the FONT_GRID field that
        // FontLoader fills afterwards. A tapped position indexes FONT_LIST to pick the typeface,
        // and the dialog then closes.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EKAA_TEXTON_VIDEO_TextActivity.this);
        final View dialogView = getLayoutInflater().inflate(R.layout.ekaa_texton_video_custom_font_dialog, null);

        LinearLayout fontDialog = dialogView.findViewById(R.id.fontDialog);

        // A second helper instance is created locally here, alongside the activity's design field.
        EKAA_TEXTON_VIDEO_DesignHelper design = new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_TextActivity.this);

        design._ViewParamsLinearLayout(fontDialog, 1220, 870, Gravity.CENTER);

        dialogBuilder.setView(dialogView);

        FONT_GRID = dialogView.findViewById(R.id.font_grid);

        EKAA_TEXTON_VIDEO_DesignHelper designHelper = new EKAA_TEXTON_VIDEO_DesignHelper(EKAA_TEXTON_VIDEO_TextActivity.this);

        designHelper._LinearLayoutMargin(FONT_GRID, 30, 0, 0, 0);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // The background is made transparent after show(), on the dialog's live window.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FONT_GRID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                helper.setTYPEFACE(FONT_LIST.get(position), main_text);
                alertDialog.dismiss();
            }
        });

    }

    /**
     * Shows a progress dialog on the UI thread, then lists the "textture" asset folder into
     * LIST_OF_TEXTURE on a worker thread. Afterwards it reveals the texture strip with a fresh
     * adapter and closes the progress dialog. onClickTexture empties the list before starting it.
     */
    class TextureLoader extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        public TextureLoader(Context mContext) {
            dialog = new ProgressDialog(mContext);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Pleawse wait....");
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the UI thread and writes to the static list. Nothing reads the list until
            // onPostExecute builds the adapter.
            helper.list_Images(EKAA_TEXTON_VIDEO_TextActivity.this, "textture", LIST_OF_TEXTURE);

            return null;
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new EKAA_TEXTON_VIDEO_Bg_Adapter(EKAA_TEXTON_VIDEO_TextActivity.this, LIST_OF_TEXTURE));

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Loads font file names from the "fonts" asset folder into FONT_LIST on a worker thread. When
     * it finishes, it opens the font dialog and fills its list on the UI thread.
     */
    class FontLoader extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;

        public FontLoader(Context mContext) {
            dialog = new ProgressDialog(mContext);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Pleawse wait....");
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {

           helper.listAssetFiles("fonts", FONT_LIST);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // This must run before setAdapter, because showFontDialog is what assigns FONT_GRID
            // for the new dialog.
            showFontDialog();

            FONT_GRID.setAdapter(new EKAA_TEXTON_VIDEO_Fonts_Adapter(EKAA_TEXTON_VIDEO_TextActivity.this, FONT_LIST));

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // click listeners
    public void onClickTextSize(View v) {
        hideShadowControls();
        recyclerView.setVisibility(View.GONE);
        alpha_LAYOUT.setVisibility(View.GONE);
        size_LAYOUT.setVisibility(View.VISIBLE);
    }

    public void onClickAddText(View v) {
        hideShadowControls();
        recyclerView.setVisibility(View.GONE);
        size_LAYOUT.setVisibility(View.GONE);
        alpha_LAYOUT.setVisibility(View.GONE);
        showEditTextDialog();
    }

    public void onClickColor(View v) {
        hideShadowControls();
        alpha_LAYOUT.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        size_LAYOUT.setVisibility(View.GONE);
        // The picker opens on the last confirmed colour. OK updates both the text colour and
        // COLOR, which also sets the glow colour. Cancel leaves both unchanged.
        EKAA_TEXTON_VIDEO_AmbilWarnaDialog dialog = new EKAA_TEXTON_VIDEO_AmbilWarnaDialog(this, COLOR, new EKAA_TEXTON_VIDEO_AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(EKAA_TEXTON_VIDEO_AmbilWarnaDialog dialog, int color) {
                main_text.setTextColor(color);
                COLOR = color;
            }

            @Override
            public void onCancel(EKAA_TEXTON_VIDEO_AmbilWarnaDialog dialog) {

            }
        });
        dialog.show();
    }

    public void onClicSave(View v) {

        // If an ad is loaded, the capture waits until the ad is closed. Otherwise it happens at
        // once. Both paths store the bitmap of main_text and its height and width in the shared
        // constants, then finish.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    recyclerView.setVisibility(View.GONE);
                    size_LAYOUT.setVisibility(View.GONE);
                    alpha_LAYOUT.setVisibility(View.GONE);
                    Bitmap bmp = helper.getDrawingCache(main_text);
                    EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = bmp;
                    EKAA_TEXTON_VIDEO_Constant.stickerHeight = bmp.getHeight();
                    EKAA_TEXTON_VIDEO_Constant.stickerWidth = bmp.getWidth();
                    finish();

                    // A new interstitial is requested by building a fresh instance after the
                    // capture.
                    loadInterstitial();
                }
            });
            interstitialAd.show();

        } else {
            recyclerView.setVisibility(View.GONE);
            size_LAYOUT.setVisibility(View.GONE);
            alpha_LAYOUT.setVisibility(View.GONE);
            Bitmap bmp = helper.getDrawingCache(main_text);
            EKAA_TEXTON_VIDEO_Constant.CroppedBitmap = bmp;
            EKAA_TEXTON_VIDEO_Constant.stickerHeight = bmp.getHeight();
            EKAA_TEXTON_VIDEO_Constant.stickerWidth = bmp.getWidth();
            finish();
        }
    }

    public void onClickTexture(View v) {
        hideShadowControls();
        alpha_LAYOUT.setVisibility(View.GONE);
        // Removing the list from itself empties it, so repeated taps do not append duplicate
        // textures.
        LIST_OF_TEXTURE.removeAll(LIST_OF_TEXTURE);
        size_LAYOUT.setVisibility(View.GONE);
        new TextureLoader(this).execute();
    }

    public void onClickAlpha(View v) {
        hideShadowControls();
        alpha_LAYOUT.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        size_LAYOUT.setVisibility(View.GONE);
    }

    public void onClickFont(View v) {
        hideShadowControls();
        // Empties the list before reloading so the font dialog does not show each font twice on
        // later taps.
        FONT_LIST.removeAll(FONT_LIST);
        recyclerView.setVisibility(View.GONE);
        size_LAYOUT.setVisibility(View.GONE);
        alpha_LAYOUT.setVisibility(View.GONE);
        new FontLoader(this).execute();
    }

    public void onClickFinish(View v) {
        hideShadowControls();
        finish();
    }

    /**
     * Unlike the other panel handlers, this one does not hide the size panel. It registers a new
     * seekbar listener on each tap, which replaces the previous one.
     */
    public void onClick3D(View view) {
        hideShadowControls();
        recyclerView.setVisibility(View.GONE);
        alpha_LAYOUT.setVisibility(View.GONE);
        shadowLayout.setVisibility(View.VISIBLE);
        shadowSeek.setVisibility(View.VISIBLE);

        shadowSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A black shadow with radius 1, offset right and down by the progress value. For
                // example, progress 4 gives an offset of 4,4. This replaces any glow, because a
                // view keeps one shadow layer.
                main_text.setShadowLayer(1, progress, progress, Color.BLACK);

                shadowSize.setText("(" + String.valueOf(progress) + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    // glow color
    public void onClickGlow(View view) {
        // A radius-30 shadow with no offset, in COLOR, forms the glow. It replaces any 3D shadow,
        // and with the default COLOR the glow is black.
        main_text.setShadowLayer(30, 0, 0, COLOR);
    }

    // for interstitial ads
    private void loadInterstitial() {
        // Each call builds a new InterstitialAd with the unit id from string resources and a
        // request built by ConsentSDK.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

}
