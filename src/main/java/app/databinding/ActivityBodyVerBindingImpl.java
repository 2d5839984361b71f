/*
 * Connects a layout of 74 identified views, plus the root, to the typed fields of
 * ActivityBodyVerBinding. At class load a table maps each view id to a slot number. The public
 * constructor has mapBindings fill the slot array from the inflated root, and the private one
 * casts every slot and passes it to the superclass. The layout declares no variables, so the rest
 * of the class only manages one dirty flag: invalidateAll sets it and requests a rebind,
 * executeBindings clears it, and hasPendingBindings reads it, all under the instance lock.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.evroren.common.libs.widget.RoundCornerLayout;
import com.evroren.texting.me.wallet.widget.FaceOutlineGuideView;
import com.moon.kita.R;
import com.netease.nis.alivedetected.NISCameraPreview;

// 人脸检测界面绑定实现类
public class ActivityBodyVerBindingImpl extends ActivityBodyVerBinding {

    /**
     * Maps each view id in the layout to its slot in the bindings array. Slot 0 belongs to the
     * root, so ids start at 1. It is marked nullable, but the static block always fills it.
     */
    @Nullable
    private static final SparseIntArray viewIndexes;

    /**
     * All bits set (-1) marks everything dirty before the first pass. Any nonzero value means a
     * rebind is pending.
     */
    private long mDirtyFlags = -1L;

    static {
        // Built once at class load and shared by all instances. Views whose ids are not listed
        // here get no slot and no field.
        viewIndexes = new SparseIntArray();
        // Slot 1 holds cl_guide and slot 11 holds cl_detect. The constructor still passes
        // bindings[11] first, because it follows the superclass's parameter order rather than slot
        // order.
        viewIndexes.put(R.id.cl_guide, 1);
        viewIndexes.put(R.id.ll_top, 2);
        viewIndexes.put(R.id.iv_back, 3);
        viewIndexes.put(R.id.iv_halo, 4);
        viewIndexes.put(R.id.tv_guide_heading, 5);
        viewIndexes.put(R.id.tv_guide_body, 6);
        // Slot numbers need not follow the line order: tv_guide_benefits takes 8 and tv_start
        // takes 7. The constructor reads bindings[7] and bindings[8] by those numbers, not by
        // position in this list.
        viewIndexes.put(R.id.tv_guide_benefits, 8);
        viewIndexes.put(R.id.tv_start, 7);
        // tv_agreement and iv_check sit at 32 and 36, far from their neighbours. The table still
        // uses each slot from 1 to 74 exactly once, and the constructor reads every slot for
        // exactly one field.
        viewIndexes.put(R.id.tv_agreement, 32);
        viewIndexes.put(R.id.iv_check, 36);
        viewIndexes.put(R.id.cl_detect, 11);
        // Despite its prefix, slot 12 is cast to RelativeLayout. So are ll_top, ll_success_top and
        // ll_failed_top, so the prefix says nothing about a view's class.
        viewIndexes.put(R.id.ll_detect_top, 12);
        // Example: iv_detect_back maps to 55, so mapBindings puts that view in bindings[55]. The
        // constructor casts it to ImageView as the ninth view argument, just after iv_back from
        // slot 3.
        viewIndexes.put(R.id.iv_detect_back, 55);
        viewIndexes.put(R.id.fl_preview, 14);
        // surface_view at slot 15 is cast to the imported camera preview class, and
        // face_outline_guide at 16 to FaceOutlineGuideView. Both casts fail if the layout declares
        // other classes there.
        viewIndexes.put(R.id.surface_view, 15);
        viewIndexes.put(R.id.face_outline_guide, 16);
        viewIndexes.put(R.id.tv_detect_heading, 18);
        viewIndexes.put(R.id.tv_detect_body, 17);
        viewIndexes.put(R.id.ll_detect_ready, 19);
        viewIndexes.put(R.id.ll_detect_state, 20);
        viewIndexes.put(R.id.tv_detect_state, 21);
        viewIndexes.put(R.id.iv_detect_action_gif, 22);
        viewIndexes.put(R.id.ll_verifying_progress, 23);
        viewIndexes.put(R.id.tv_detect_action, 24);
        viewIndexes.put(R.id.cl_success, 25);
        viewIndexes.put(R.id.ll_success_top, 26);
        viewIndexes.put(R.id.iv_success_back, 27);
        viewIndexes.put(R.id.rl_success_mark, 28);
        viewIndexes.put(R.id.tv_success_heading, 29);
        viewIndexes.put(R.id.tv_success_body, 30);
        viewIndexes.put(R.id.ll_success_detail, 31);
        // tv_success_time uses the low slot 9, and iv_failed_back below uses 13, well away from
        // the ids listed around them.
        viewIndexes.put(R.id.tv_success_time, 9);
        viewIndexes.put(R.id.tv_success_ok, 33);
        viewIndexes.put(R.id.cl_failed, 34);
        viewIndexes.put(R.id.ll_failed_top, 35);
        viewIndexes.put(R.id.iv_failed_back, 13);
        viewIndexes.put(R.id.rl_failed_content, 37);
        viewIndexes.put(R.id.rl_failed_mark, 38);
        viewIndexes.put(R.id.tv_failed_title, 39);
        viewIndexes.put(R.id.tv_failed_body, 40);
        viewIndexes.put(R.id.ll_failed_tips, 41);
        viewIndexes.put(R.id.ll_failed_tip1, 42);
        // The three tip dots, at slots 43, 46 and 49, are plain Views. They are passed together
        // near the end of the argument list, right after the exit scrim from slot 66.
        viewIndexes.put(R.id.view_failed_tip1_dot, 43);
        viewIndexes.put(R.id.tv_failed_tip1, 44);
        viewIndexes.put(R.id.ll_failed_tip2, 45);
        viewIndexes.put(R.id.view_failed_tip2_dot, 46);
        viewIndexes.put(R.id.tv_failed_tip2, 47);
        viewIndexes.put(R.id.ll_failed_tip3, 48);
        viewIndexes.put(R.id.view_failed_tip3_dot, 49);
        viewIndexes.put(R.id.tv_failed_tip3, 50);
        // tv_failed_retry and tv_failed_cancel take 52 and 51, reversed from their line order, and
        // the constructor passes bindings[52] before bindings[51].
        viewIndexes.put(R.id.tv_failed_retry, 52);
        viewIndexes.put(R.id.tv_failed_cancel, 51);
        viewIndexes.put(R.id.view_scrim, 53);
        viewIndexes.put(R.id.cl_permission_sheet, 54);
        // iv_camera_art gets slot 10, while the ids around it use 53 to 59.
        viewIndexes.put(R.id.iv_camera_art, 10);
        viewIndexes.put(R.id.tv_permission_title, 56);
        viewIndexes.put(R.id.tv_permission_body, 57);
        viewIndexes.put(R.id.tv_permission_allow, 58);
        viewIndexes.put(R.id.tv_permission_not_now, 59);
        viewIndexes.put(R.id.view_timeout_scrim, 60);
        viewIndexes.put(R.id.rcl_timeout_dialog, 61);
        viewIndexes.put(R.id.tv_timeout_title, 62);
        viewIndexes.put(R.id.tv_timeout_body, 63);
        viewIndexes.put(R.id.tv_timeout_back, 64);
        viewIndexes.put(R.id.tv_timeout_retry, 65);
        viewIndexes.put(R.id.view_exit_scrim, 66);
        viewIndexes.put(R.id.rcl_exit_dialog, 67);
        viewIndexes.put(R.id.tv_exit_title, 68);
        viewIndexes.put(R.id.tv_exit_body, 69);
        viewIndexes.put(R.id.tv_exit_confirm, 70);
        viewIndexes.put(R.id.tv_exit_stay, 71);
        // The last three ids, slots 72 to 74, are also the last three superclass arguments: a
        // TextView, a View and a ConstraintLayout, in that order. A new id needs both a slot here
        // and a matching parameter there.
        viewIndexes.put(R.id.tv_date, 72);
        viewIndexes.put(R.id.view_blocked_mask, 73);
        viewIndexes.put(R.id.cl_blocked_panel, 74);
    }

    /**
     * The count 75 is the 74 mapped ids plus the root at slot 0. It must grow with every id added
     * to the table above.
     */
    public ActivityBodyVerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The null argument means no included layouts are bound, so only the ids in the table get
        // slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 75, null, viewIndexes));
    }

    /**
     * Each slot is cast to the type the layout declares. If a view's class changes in the layout
     * but not in the cast here, construction throws ClassCastException. An id absent from the
     * inflated layout leaves its slot null.
     */
    private ActivityBodyVerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order. The 0
        // means there are no observable local fields.
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[11],
                (ConstraintLayout) bindings[34],
                (ConstraintLayout) bindings[1],
                (ConstraintLayout) bindings[54],
                (ConstraintLayout) bindings[25],
                (FaceOutlineGuideView) bindings[16],
                (FrameLayout) bindings[14],
                (ImageView) bindings[3],
                (ImageView) bindings[55],
                (ImageView) bindings[10],
                (ImageView) bindings[22],
                (ImageView) bindings[13],
                (ImageView) bindings[36],
                (ImageView) bindings[4],
                (ImageView) bindings[27],
                (LinearLayout) bindings[19],
                (LinearLayout) bindings[20],
                (RelativeLayout) bindings[12],
                (LinearLayout) bindings[42],
                (LinearLayout) bindings[45],
                (LinearLayout) bindings[48],
                (LinearLayout) bindings[41],
                (RelativeLayout) bindings[35],
                (LinearLayout) bindings[31],
                (RelativeLayout) bindings[26],
                (RelativeLayout) bindings[2],
                (LinearLayout) bindings[23],
                (RoundCornerLayout) bindings[67],
                (RoundCornerLayout) bindings[61],
                (RelativeLayout) bindings[37],
                (RelativeLayout) bindings[38],
                (TextView) bindings[7],
                (RelativeLayout) bindings[28],
                (ConstraintLayout) bindings[0],
                (NISCameraPreview) bindings[15],
                (TextView) bindings[9],
                (TextView) bindings[24],
                (TextView) bindings[18],
                (TextView) bindings[17],
                (TextView) bindings[21],
                (TextView) bindings[69],
                (TextView) bindings[70],
                (TextView) bindings[71],
                (TextView) bindings[68],
                (TextView) bindings[40],
                (TextView) bindings[52],
                (TextView) bindings[51],
                (TextView) bindings[44],
                (TextView) bindings[47],
                (TextView) bindings[50],
                (TextView) bindings[39],
                (TextView) bindings[6],
                (TextView) bindings[5],
                (TextView) bindings[58],
                (TextView) bindings[57],
                (TextView) bindings[59],
                (TextView) bindings[56],
                (TextView) bindings[8],
                (TextView) bindings[30],
                (TextView) bindings[29],
                (TextView) bindings[33],
                (TextView) bindings[32],
                (TextView) bindings[64],
                (TextView) bindings[63],
                (TextView) bindings[65],
                (TextView) bindings[62],
                (View) bindings[66],
                (View) bindings[43],
                (View) bindings[46],
                (View) bindings[49],
                (View) bindings[53],
                (View) bindings[60],
                (TextView) bindings[72],
                (View) bindings[73],
                (ConstraintLayout) bindings[74]);
        // Clears the tag the library used to locate the root, so the root no longer reads as an
        // unbound layout.
        contentRoot.setTag(null);

        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Forces a first bind pass even though no variables are set.
        invalidateAll();
    }

    /**
     * Runs when a requested rebind executes. Leaving the flag at 0 makes hasPendingBindings false
     * until invalidateAll runs again.
     */
    @Override
    protected void executeBindings() {
        // Only the flag reset happens here, because there are no variables or expressions to
        // apply.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock as the writers, so a flag set on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from the constructor, so every new instance has its flag at 1 and a rebind requested
     * before any caller touches it.
     */
    @Override
    public void invalidateAll() {
        // Bit 1 is the only flag used. requestRebind is called outside the lock and schedules
        // executeBindings.
        synchronized (this) {
            // This replaces the -1 start value with 1. Both count as pending, since every test of
            // the flag compares it with 0.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Always false: nothing is observed, so a field change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
