/*
 * Declares final references to the views of the invite data screen, inflated from
 * R.layout.activity_invite_data. These include layout containers, a CrushMatchProgressBar,
 * numbered image, text and view fields, and a few named texts. The protected constructor only
 * copies its view arguments into these fields, so a concrete subclass decides which layout view
 * lands in which field. Callers get a binding from the static inflate methods and read the fields
 * directly; the short overload passes the default binding component to the deprecated one, which
 * does the inflation.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evroren.common.libs.widget.CrushMatchProgressBar;

public abstract class ActivityInviteDataBinding extends ViewDataBinding {

    /**
     * Assigned from the first view argument like every other field; the inflated layout's actual
     * root view is returned by getRoot().
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView image1;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final ImageView image3;

    @NonNull
    public final ImageView image4;

    @NonNull
    public final ImageView image5;

    @NonNull
    public final ImageView image6;

    @NonNull
    public final ImageView imgType;

    @NonNull
    public final ImageView image8;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final RelativeLayout relativeLayout;

    /**
     * Typed as the library's CrushMatchProgressBar, so the view supplied for it must be that
     * class.
     */
    @NonNull
    public final CrushMatchProgressBar progressBar;

    @NonNull
    public final ConstraintLayout constraintLayout2;

    @NonNull
    public final TextView text1;

    @NonNull
    public final TextView text2;

    @NonNull
    public final TextView text3;

    @NonNull
    public final TextView text4;

    @NonNull
    public final TextView text5;

    @NonNull
    public final TextView tvInviteL1;

    @NonNull
    public final TextView tvInviteL2;

    @NonNull
    public final TextView tvInvitePeople;

    @NonNull
    public final TextView text9;

    @NonNull
    public final TextView text10;

    @NonNull
    public final TextView text11;

    @NonNull
    public final TextView text12;

    @NonNull
    public final TextView text13;

    @NonNull
    public final TextView tvRewardsNum;

    @NonNull
    public final TextView tvSalary;

    @NonNull
    public final TextView text16;

    @NonNull
    public final TextView text17;

    @NonNull
    public final TextView text18;

    @NonNull
    public final TextView text19;

    @NonNull
    public final TextView text20;

    @NonNull
    public final TextView text21;

    @NonNull
    public final TextView text22;

    @NonNull
    public final TextView text23;

    @NonNull
    public final TextView text24;

    /**
     * view1 to view13 are typed as plain View, so only View methods such as setVisibility are
     * available on them without a cast.
     */
    @NonNull
    public final View view1;

    /**
     * constraintLayout3 and constraintLayout4 sit between view1, view2 and view3 in constructor
     * order, not next to constraintLayout2.
     */
    @NonNull
    public final ConstraintLayout constraintLayout3;

    @NonNull
    public final View view2;

    @NonNull
    public final ConstraintLayout constraintLayout4;

    @NonNull
    public final View view3;

    @NonNull
    public final View view4;

    @NonNull
    public final View view5;

    @NonNull
    public final View view6;

    @NonNull
    public final View view7;

    @NonNull
    public final View view8;

    @NonNull
    public final View view9;

    @NonNull
    public final View view10;

    @NonNull
    public final View view11;

    @NonNull
    public final View view12;

    @NonNull
    public final View view13;

    /**
     * Takes 52 views after the base-class arguments, in the same order as the fields above. Long
     * runs share a type, such as text16 to text24 as nine TextViews in a row and view3 to view13
     * as eleven Views. Swapping two such arguments still compiles and silently puts one view in
     * the other's field.
     */
    protected ActivityInviteDataBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout rootLayout, ImageView image1, ImageView image2, ImageView image3
        , ImageView image4, ImageView image5, ImageView image6, ImageView imgType, ImageView image8
        , LinearLayout linearLayout, RelativeLayout relativeLayout, CrushMatchProgressBar progressBar
        , ConstraintLayout constraintLayout2, TextView text1, TextView text2, TextView text3
        , TextView text4, TextView text5, TextView tvInviteL1, TextView tvInviteL2, TextView tvInvitePeople
        , TextView text9, TextView text10, TextView text11, TextView text12, TextView text13
        , TextView tvRewardsNum, TextView tvSalary, TextView text16, TextView text17, TextView text18
        , TextView text19, TextView text20, TextView text21, TextView text22, TextView text23
        , TextView text24, View view1, ConstraintLayout constraintLayout3, View view2
        , ConstraintLayout constraintLayout4, View view3, View view4, View view5, View view6
        , View view7, View view8, View view9, View view10, View view11, View view12, View view13) {
        // _localFieldCount goes to the base class as the number of observable slots it tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.image4 = image4;
        this.image5 = image5;
        this.image6 = image6;
        this.imgType = imgType;
        this.image8 = image8;
        this.linearLayout = linearLayout;
        this.relativeLayout = relativeLayout;
        this.progressBar = progressBar;
        this.constraintLayout2 = constraintLayout2;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.tvInviteL1 = tvInviteL1;
        this.tvInviteL2 = tvInviteL2;
        this.tvInvitePeople = tvInvitePeople;
        this.text9 = text9;
        this.text10 = text10;
        this.text11 = text11;
        this.text12 = text12;
        this.text13 = text13;
        this.tvRewardsNum = tvRewardsNum;
        this.tvSalary = tvSalary;
        this.text16 = text16;
        this.text17 = text17;
        this.text18 = text18;
        this.text19 = text19;
        this.text20 = text20;
        this.text21 = text21;
        this.text22 = text22;
        this.text23 = text23;
        this.text24 = text24;
        this.view1 = view1;
        this.constraintLayout3 = constraintLayout3;
        this.view2 = view2;
        this.constraintLayout4 = constraintLayout4;
        this.view3 = view3;
        this.view4 = view4;
        this.view5 = view5;
        this.view6 = view6;
        this.view7 = view7;
        this.view8 = view8;
        this.view9 = view9;
        this.view10 = view10;
        this.view11 = view11;
        this.view12 = view12;
        this.view13 = view13;
    }

    @NonNull
    public static ActivityInviteDataBinding inflate(@NonNull LayoutInflater inflater) {
        // getDefaultComponent() returns null unless a default component was set, and the overload
        // it calls accepts null.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
            }
    @Deprecated
    @NonNull
    public static ActivityInviteDataBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable Object component) {
        // Inflates with a null parent and attachToParent false. The view is not added anywhere, so
        // the caller must add getRoot() to a container. Because there is no parent, the root's
        // layout_ attributes are not turned into LayoutParams.
        return ViewDataBinding.<ActivityInviteDataBinding>inflateInternal(inflater, com.moon.kita.R.layout.activity_invite_data
                , null, false, component);
    }
}
