/*
 * Converts sizes and margins given in reference units into pixel LayoutParams for children of
 * LinearLayout, FrameLayout and RelativeLayout, and assigns them to a view. Each method reads the
 * current DisplayMetrics through the stored Context. Widths and left/right margins are scaled by
 * widthPixels/1080 and heights and top/bottom margins by heightPixels/1920, using integer math.
 * Each method then builds a new params object, optionally sets gravity, weight or RelativeLayout
 * rules, and ends with setLayoutParams. Only the Context is kept between calls, so calls are
 * independent and the last one on a view wins. The params type chosen must match the view's parent
 * layout.
 */
package ekaa.texton.video.utils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

// Sizes and margins are given for a 1080x1920 reference screen and scaled to the device's display.
public class EKAA_TEXTON_VIDEO_DesignHelper {
    /**
     * Source of Resources for every call; it must be non-null before any method runs, since each
     * method dereferences it at once and would throw NullPointerException otherwise.
     */
    Context mContext;

    /**
     * Only stores the reference and caches no metrics, so a later configuration change, such as
     * rotation swapping widthPixels and heightPixels, shows up in later calls.
     */
    public EKAA_TEXTON_VIDEO_DesignHelper(Context mContext) {

        this.mContext = mContext;
    }

    /**
     * Fixed scaled width and height for a LinearLayout child; the arguments are height before
     * width, while the params constructor takes width first. Example on a 720x1280 display: _h=96
     * and _w=540 give width 720*540/1080=360 and height 1280*96/1920=64.
     */
    public void _ViewParamsLinearLayout(View _view, int _h, int _w) {
        LinearLayout.LayoutParams _v_lp;
        // Multiplication runs before division so small reference values keep precision, and the
        // quotient truncates toward zero: _w=100 on 720 px gives 72000/1080=66, not 67. Negative
        // inputs are scaled too, so MATCH_PARENT (-1) passed as _w stays -1 only on a 1080-wide
        // display and becomes 0 on a 720-wide one; the methods that set MATCH_PARENT themselves
        // avoid this.
        _v_lp = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        // Replaces whatever params the view had, so margins, gravity, weight or rules set earlier
        // on this view are discarded.
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Unlike most methods here, width comes before height. Builds scaled RelativeLayout params and
     * scaled margins, sets one caller-chosen verb to true, and anchors the view below the sibling
     * whose id is _relativeId.
     */
    public void RelativeLayoutMarginBelow(View _view, int _w, int _h, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _addRule, int _relativeId) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        // setMargins takes left, top, right, bottom, while callers pass top, bottom, right, left,
        // so the arguments are reordered here. Horizontal margins scale by width and vertical ones
        // by height: on 720x1280, _marginLeft=30 and _marginTop=30 both give 20 px.
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        // One-argument addRule marks the verb as true with no anchor, so it suits verbs like
        // CENTER_HORIZONTAL or ALIGN_PARENT_TOP rather than ones that refer to a sibling.
        _v_lp.addRule(_addRule);
        // If _addRule is also BELOW, this anchored call overwrites it, because both write the same
        // verb slot.
        _v_lp.addRule(RelativeLayout.BELOW, _relativeId);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Weight is fixed at 1, so the scaled size is a starting size that LinearLayout then grows or
     * shrinks by this view's share of the remaining space along its orientation. The gravity is
     * the child's layout gravity within the parent.
     */
    public void LinearLayoutGravityWeight(View _view, int _h, int _w, int _gravity) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.gravity = _gravity;
        _v_lp.weight = 1;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Same sizing as the three-argument overload plus the child's layout gravity; weight stays at
     * its default of 0.
     */
    public void _ViewParamsLinearLayout(View _view, int _h, int _w, int _gravity) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Scaled size, scaled margins and layout gravity for a LinearLayout child; the eight-argument
     * _LinearLayoutMargin builds the same params from the same argument order.
     */
    public void _LinearLayoutMarginGravity(View _view, int _h, int _w, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _gravity) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * FrameLayout counterpart of _LinearLayoutMarginGravity. Margins and gravity are separate
     * fields, so setting them in either order gives the same result.
     */
    public void _FrameLayoutMarginGravity(View _view, int _h, int _w, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _gravity) {
        FrameLayout.LayoutParams _v_lp;
        _v_lp = new FrameLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Builds the same params as _FrameLayoutMarginGravity from the same argument order;
     * _ViewParamsFrameLayout and _FrameLayoutMargin with eight arguments take gravity before the
     * margins instead.
     */
    public void _ViewParamsFrameLayoutMargin(View _view, int _h, int _w, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _gravity) {
        FrameLayout.LayoutParams _v_lp;
        _v_lp = new FrameLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * The int weight is widened into the float weight field; 0 gives no share of the remaining
     * space, and equal nonzero weights among siblings split it evenly.
     */
    public void _ViewParamsLinearLayout(View _view, int _h, int _w, int _gravity, int _weight) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.gravity = _gravity;
        _v_lp.weight = _weight;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Width is MATCH_PARENT and is not scaled; only the height is converted, so _h=480 gives 480
     * px on a 1920-tall display and 320 px on a 1280-tall one.
     */
    public void _LinearLayoutHeightGravity(View _view, int _h, int _gravity) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }


    /**
     * Full-width LinearLayout child with a scaled height; it gives the same params as
     * _LinearLayoutVideoView.
     */
    public void _ViewParamsLinearLayout(View _view, int _h) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * RelativeLayout child with a scaled size and no rules, so RelativeLayout places it at the
     * parent's top-left unless rules are added later.
     */
    public void _ViewParamsRelativeLayout(View _view, int _h, int _w) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Places the view to the right of the sibling with id _relativeId. The anchor id comes before
     * the margins, which still arrive as top, bottom, right, left.
     */
    public void _RelativeLayoutRightOf(View _view, int _h, int _w, int _relativeId, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        // The rule and the margins touch separate fields, so adding the rule first changes
        // nothing.
        _v_lp.addRule(RelativeLayout.RIGHT_OF, _relativeId);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * FrameLayout params with full width and a scaled height, for a view whose parent is a
     * FrameLayout.
     */
    public void _ScrollViewParam(View _view, int _h) {
        FrameLayout.LayoutParams _v_lp;
        // LinearLayout.LayoutParams.MATCH_PARENT is the inherited ViewGroup.LayoutParams constant
        // -1, so it means the same in FrameLayout params.
        _v_lp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        // Fixed bottom gap of 25 reference units: 25 px on a 1920-tall display and 1280*25/1920=16
        // px (16.67 truncated) on a 1280-tall one; the other sides are 0.
        _v_lp.setMargins(0, 0, 0, mContext.getResources().getDisplayMetrics().heightPixels * 25 / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Scaled RelativeLayout size with one verb set to true, such as centring in the parent.
     */
    public void _ViewParamsRelativeLayout(View _view, int _h, int _w, int _addRule) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.addRule(_addRule);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Two verbs set to true. Each addRule writes its own verb slot, so the call order only matters
     * in that a repeated verb is simply set twice.
     */
    public void _ViewParamsRelativeLayout(View _view, int _h, int _w, int _addRule, int _addRule2) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.addRule(_addRule);
        _v_lp.addRule(_addRule2);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Combines the two-rule overload with scaled margins; rules come first, then margins as top,
     * bottom, right, left.
     */
    public void _ViewParamsRelativeLayout(View _view, int _h, int _w, int _addRule, int _addRule2, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.addRule(_addRule);
        _v_lp.addRule(_addRule2);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * FrameLayout child with a scaled size; _gravity positions it inside the FrameLayout.
     */
    public void _ViewParamsFrameLayout(View _view, int _h, int _w, int _gravity) {
        FrameLayout.LayoutParams _v_lp;
        _v_lp = new FrameLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Gravity comes before the margins in this signature. _FrameLayoutMarginGravity takes gravity
     * last but builds identical params.
     */
    public void _ViewParamsFrameLayout(View _view, int _h, int _w, int _gravity, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        FrameLayout.LayoutParams _v_lp;
        _v_lp = new FrameLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.gravity = _gravity;
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Same argument order and resulting params as the eight-argument _ViewParamsFrameLayout; only
     * the inner order of setting margins and gravity differs, which has no effect.
     */
    public void _FrameLayoutMargin(View _view, int _h, int _w, int _gravity, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        FrameLayout.LayoutParams _v_lp;
        _v_lp = new FrameLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * One RelativeLayout verb plus scaled size and margins; the rule is added after the margins
     * and is independent of them.
     */
    public void _RelativeLayoutMargin(View _view, int _h, int _w, int _addRule, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        // This value is passed to addRule, so it must be a RelativeLayout verb, not a Gravity
        // constant.
        _v_lp.addRule(_addRule);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Scaled size and scaled margins only, with no rules.
     */
    public void _RelativeLayoutMargin(View _view, int _h, int _w, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * The rules are added in reverse argument order, but each verb has its own slot, so the result
     * equals the nine-argument _ViewParamsRelativeLayout with the same arguments.
     */
    public void _RelativeLayoutMargin(View _view, int _h, int _w, int _addRule, int _addRule2, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.addRule(_addRule2);
        _v_lp.addRule(_addRule);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * RelativeLayout params with full width, a scaled height and no rules; the LinearLayout
     * constant is the shared value -1.
     */
    public void _RelativeLayoutVideoView(View _view, int _h) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * LinearLayout counterpart of _RelativeLayoutVideoView: full width and a scaled height.
     */
    public void _LinearLayoutVideoView(View _view, int _h) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Full width and content height, neither scaled; only the margins are converted, so
     * _marginLeft=54 gives widthPixels/20 on any display.
     */
    public void _LinearLayoutMargin(View _view, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Both dimensions wrap content, so the view's own measurement decides its size and only the
     * margins scale.
     */
    public void _LinearLayoutMarginLast(View _view, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Scaled size and scaled margins, with no gravity or weight.
     */
    public void _LinearLayoutMargin(View _view, int _h, int _w, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * LinearLayout child that fills the parent in both directions, less the scaled margins.
     */
    public void _Recycler(View _view, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Like _Recycler, filling the parent within scaled margins, but also sets the child's layout
     * gravity.
     */
    public void _LinearLayoutMargin(View _view, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _gravity) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Overload of _LinearLayoutMargin that adds layout gravity after the scaled size and margins;
     * the seven-argument form leaves gravity at its default.
     */
    public void _LinearLayoutMargin(View _view, int _h, int _w, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _gravity) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.gravity = _gravity;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Weight 1 makes the scaled size a starting size that LinearLayout grows or shrinks by this
     * view's share of the remaining space along its orientation; margins and gravity are applied
     * as elsewhere.
     */
    public void _LinearLayoutMarginWeight(View _view, int _h, int _w, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _gravity) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels * _w / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _h / 1920);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.gravity = _gravity;
        _v_lp.weight = 1;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Both dimensions are MATCH_PARENT and weight is 1, so the parent and the weight decide the
     * size, while the scaled margins and gravity still apply.
     */
    public void _LinearLayoutFillMarginWeight(View _view, int _h, int _w, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _gravity) {
        LinearLayout.LayoutParams _v_lp;
        _v_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.gravity = _gravity;
        _v_lp.weight = 1;
        _view.setLayoutParams(_v_lp);
    }

    /**
     * FrameLayout child filling the parent inside scaled margins, with no gravity set.
     */
    public void _FrameLayoutMargin(View _view, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        FrameLayout.LayoutParams _v_lp;
        _v_lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * RelativeLayout child filling the parent inside scaled margins, with no rules.
     */
    public void _RelativeLayoutMargin(View _view, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Same as the four-margin overload plus one verb set to true.
     */
    public void _RelativeLayoutMargin(View _view, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _addRules) {
        RelativeLayout.LayoutParams _v_lp;
        _v_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.addRule(_addRules);
        _view.setLayoutParams(_v_lp);
    }

    /**
     * Full width, content height, scaled margins and one verb set to true, for example
     * ALIGN_PARENT_BOTTOM to pin a wrapped bar to the parent's bottom edge.
     */
    public void _RelativeLayoutMarginWrapHeight(View _view, int _marginTop, int _marginBottom, int _marginRight, int _marginLeft, int _addRules) {
        RelativeLayout.LayoutParams _v_lp;
        // This builds RelativeLayout params, while _LinearLayoutMarginGravity builds LinearLayout
        // params. The view's parent must match the chosen method, or the parent may not read these
        // params as intended.
        _v_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the margins are scaled here; the content height is left for the view's own
        // measurement.
        _v_lp.setMargins(mContext.getResources().getDisplayMetrics().widthPixels * _marginLeft / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginTop / 1920, mContext.getResources().getDisplayMetrics().widthPixels * _marginRight / 1080, mContext.getResources().getDisplayMetrics().heightPixels * _marginBottom / 1920);
        _v_lp.addRule(_addRules);
        _view.setLayoutParams(_v_lp);
    }
}
