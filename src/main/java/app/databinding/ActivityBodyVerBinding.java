/*
 * Gives callers typed, public, final references to the views of the activity_body_ver layout, so
 * code reaches each view as a field instead of looking it up. A subclass supplies every view
 * through the protected constructor, which hands the binding component, root view and local field
 * count to ViewDataBinding and then stores each view once. The static inflate methods build the
 * layout through ViewDataBinding.inflateInternal with no parent and cast the result back to this
 * type. The caller must therefore attach the returned root itself, for example with
 * setContentView(binding.getRoot()).
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.evroren.common.libs.widget.RoundCornerLayout;
import com.evroren.texting.me.wallet.widget.FaceOutlineGuideView;
import com.moon.kita.R;
import com.netease.nis.alivedetected.NISCameraPreview;

/**
 * Being abstract, it is never created directly; the instance that inflate returns is whatever
 * ViewDataBinding creates for R.layout.activity_body_ver, which must be this class or a subclass
 * for the cast to hold.
 */
public abstract class ActivityBodyVerBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout layoutHeader;

    @NonNull
    public final ConstraintLayout layoutBody;

    @NonNull
    public final ConstraintLayout layoutFooter;

    @NonNull
    public final ConstraintLayout layoutCamera;

    @NonNull
    public final ConstraintLayout layoutOverlay;

    @NonNull
    public final FaceOutlineGuideView faceGuide;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final ImageView iconBack;

    @NonNull
    public final ImageView iconClose;

    @NonNull
    public final ImageView iconHelp;

    @NonNull
    public final ImageView iconStatus;

    @NonNull
    public final ImageView iconArrow;

    @NonNull
    public final ImageView iconCheck;

    @NonNull
    public final ImageView iconInfo;

    @NonNull
    public final ImageView iconMore;

    @NonNull
    public final LinearLayout panelTop;

    @NonNull
    public final LinearLayout panelBottom;

    @NonNull
    public final RelativeLayout panelStart;

    @NonNull
    public final LinearLayout panelCenter;

    @NonNull
    public final LinearLayout panelEnd;

    @NonNull
    public final LinearLayout panelExtra;

    @NonNull
    public final LinearLayout panelFooter;

    @NonNull
    public final RelativeLayout panelOverlay;

    @NonNull
    public final LinearLayout panelNote;

    @NonNull
    public final RelativeLayout panelTip;

    @NonNull
    public final RelativeLayout panelAction;

    @NonNull
    public final LinearLayout bodyPanel;

    @NonNull
    public final RoundCornerLayout roundCornerTop;

    @NonNull
    public final RoundCornerLayout roundCornerBottom;

    @NonNull
    public final RelativeLayout rowFirst;

    @NonNull
    public final RelativeLayout rowSecond;

    @NonNull
    public final TextView rowThird;

    @NonNull
    public final RelativeLayout rowFourth;

    @NonNull
    public final ConstraintLayout contentRoot;

    /** The date and time shown on the passed result. */
    @NonNull
    public final TextView textDate;

    /** Scrim and panel shown while detection is blocked; the panel swallows Back. */
    @NonNull
    public final View blockedMask;

    @NonNull
    public final ConstraintLayout blockedPanel;

    /**
     * Typed as NISCameraPreview rather than a plain platform view, so that widget's own methods
     * are reachable through this field without a cast.
     */
    @NonNull
    public final NISCameraPreview cameraPreview;

    @NonNull
    public final TextView labelTitle;

    @NonNull
    public final TextView labelSubtitle;

    @NonNull
    public final TextView textPrimary;

    @NonNull
    public final TextView textSecondary;

    @NonNull
    public final TextView textTertiary;

    @NonNull
    public final TextView textSubmit;

    @NonNull
    public final TextView textCancel;

    @NonNull
    public final TextView textNext;

    @NonNull
    public final TextView textBack;

    @NonNull
    public final TextView textSkip;

    @NonNull
    public final TextView textError;

    @NonNull
    public final TextView textWarning;

    @NonNull
    public final TextView textInfo;

    @NonNull
    public final TextView textCaption;

    @NonNull
    public final TextView textLabelOne;

    @NonNull
    public final TextView textLabelTwo;

    @NonNull
    public final TextView textLabelThree;

    @NonNull
    public final TextView textLabelFour;

    @NonNull
    public final TextView textLabelFive;

    @NonNull
    public final TextView textLabelSix;

    @NonNull
    public final TextView textLabelSeven;

    @NonNull
    public final TextView textLabelEight;

    @NonNull
    public final TextView textLabelNine;

    @NonNull
    public final TextView textLabelTen;

    @NonNull
    public final TextView textValue;

    @NonNull
    public final TextView textUnit;

    @NonNull
    public final TextView textSuffix;

    @NonNull
    public final TextView textPrefix;

    @NonNull
    public final TextView textCounter;

    @NonNull
    public final TextView textTimer;

    @NonNull
    public final TextView textFooter;

    /**
     * The six divider fields are plain View references; nothing in this class sets any property on
     * them or on any other view, so visibility and appearance changes are up to the code holding
     * the binding.
     */
    @NonNull
    public final View dividerA;

    @NonNull
    public final View dividerB;

    @NonNull
    public final View dividerC;

    @NonNull
    public final View dividerD;

    @NonNull
    public final View dividerE;

    @NonNull
    public final View dividerF;

    /**
     * Takes views in its own parameter order, which is not the field order. textDate, blockedMask
     * and blockedPanel are declared right after contentRoot but come last here, after dividerF, so
     * a subclass must follow this list, not the declarations. Every other argument follows
     * declaration order.
     */
    protected ActivityBodyVerBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ConstraintLayout layoutHeader, ConstraintLayout layoutBody, ConstraintLayout layoutFooter,
            ConstraintLayout layoutCamera, ConstraintLayout layoutOverlay, FaceOutlineGuideView faceGuide,
            FrameLayout frameContainer, ImageView iconBack, ImageView iconClose, ImageView iconHelp,
            ImageView iconStatus, ImageView iconArrow, ImageView iconCheck, ImageView iconInfo,
            ImageView iconMore, LinearLayout panelTop, LinearLayout panelBottom, RelativeLayout panelStart,
            LinearLayout panelCenter, LinearLayout panelEnd, LinearLayout panelExtra, LinearLayout panelFooter,
            RelativeLayout panelOverlay, LinearLayout panelNote, RelativeLayout panelTip,
            RelativeLayout panelAction, LinearLayout bodyPanel, RoundCornerLayout roundCornerTop,
            RoundCornerLayout roundCornerBottom, RelativeLayout rowFirst, RelativeLayout rowSecond,
            TextView rowThird, RelativeLayout rowFourth, ConstraintLayout contentRoot,
            NISCameraPreview cameraPreview, TextView labelTitle, TextView labelSubtitle, TextView textPrimary,
            TextView textSecondary, TextView textTertiary, TextView textSubmit, TextView textCancel,
            TextView textNext, TextView textBack, TextView textSkip, TextView textError, TextView textWarning,
            TextView textInfo, TextView textCaption, TextView textLabelOne, TextView textLabelTwo,
            TextView textLabelThree, TextView textLabelFour, TextView textLabelFive, TextView textLabelSix,
            TextView textLabelSeven, TextView textLabelEight, TextView textLabelNine, TextView textLabelTen,
            TextView textValue, TextView textUnit, TextView textSuffix, TextView textPrefix,
            TextView textCounter, TextView textTimer, TextView textFooter, View dividerA, View dividerB,
            View dividerC, View dividerD, View dividerE, View dividerF, TextView textDate,
            View blockedMask, ConstraintLayout blockedPanel) {
        // Must come first, as Java requires; ViewDataBinding keeps the component and root and
        // sizes its table of observed local fields from _localFieldCount, for which the Impl
        // classes in this package pass 0.
        super(_bindingComponent, _root, _localFieldCount);
        // These stores carry no logic and none reads another field, so their order has no effect;
        // each field ends up holding exactly the argument of the same name.
        this.layoutHeader = layoutHeader;
        this.layoutBody = layoutBody;
        this.layoutFooter = layoutFooter;
        this.layoutCamera = layoutCamera;
        this.layoutOverlay = layoutOverlay;
        this.faceGuide = faceGuide;
        this.frameContainer = frameContainer;
        this.iconBack = iconBack;
        this.iconClose = iconClose;
        this.iconHelp = iconHelp;
        this.iconStatus = iconStatus;
        this.iconArrow = iconArrow;
        this.iconCheck = iconCheck;
        this.iconInfo = iconInfo;
        this.iconMore = iconMore;
        this.panelTop = panelTop;
        this.panelBottom = panelBottom;
        this.panelStart = panelStart;
        this.panelCenter = panelCenter;
        this.panelEnd = panelEnd;
        this.panelExtra = panelExtra;
        this.panelFooter = panelFooter;
        this.panelOverlay = panelOverlay;
        this.panelNote = panelNote;
        this.panelTip = panelTip;
        this.panelAction = panelAction;
        this.bodyPanel = bodyPanel;
        this.roundCornerTop = roundCornerTop;
        this.roundCornerBottom = roundCornerBottom;
        this.rowFirst = rowFirst;
        this.rowSecond = rowSecond;
        this.rowThird = rowThird;
        this.rowFourth = rowFourth;
        this.contentRoot = contentRoot;
        this.cameraPreview = cameraPreview;
        this.labelTitle = labelTitle;
        this.labelSubtitle = labelSubtitle;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.textTertiary = textTertiary;
        this.textSubmit = textSubmit;
        this.textCancel = textCancel;
        this.textNext = textNext;
        this.textBack = textBack;
        this.textSkip = textSkip;
        this.textError = textError;
        this.textWarning = textWarning;
        this.textInfo = textInfo;
        this.textCaption = textCaption;
        this.textLabelOne = textLabelOne;
        this.textLabelTwo = textLabelTwo;
        this.textLabelThree = textLabelThree;
        this.textLabelFour = textLabelFour;
        this.textLabelFive = textLabelFive;
        this.textLabelSix = textLabelSix;
        this.textLabelSeven = textLabelSeven;
        this.textLabelEight = textLabelEight;
        this.textLabelNine = textLabelNine;
        this.textLabelTen = textLabelTen;
        this.textValue = textValue;
        this.textUnit = textUnit;
        this.textSuffix = textSuffix;
        this.textPrefix = textPrefix;
        this.textCounter = textCounter;
        this.textTimer = textTimer;
        this.textFooter = textFooter;
        this.dividerA = dividerA;
        this.dividerB = dividerB;
        this.dividerC = dividerC;
        this.dividerD = dividerD;
        this.dividerE = dividerE;
        this.dividerF = dividerF;
        // Stored last, matching their place in the parameter list, although the fields themselves
        // are declared earlier.
        this.textDate = textDate;
        this.blockedMask = blockedMask;
        this.blockedPanel = blockedPanel;
    }

    /**
     * Returns a new binding whose root has no parent, since the chain below passes null as the
     * parent; each call inflates a fresh view tree.
     */
    @NonNull
    public static ActivityBodyVerBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses DataBindingUtil.getDefaultComponent() as the component. inflateWithComponent is the only way to pass another one.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The only way to pass a component other than the default; the Deprecated mark warns callers
     * off it but does not change what it does, and a null component is accepted.
     */
    @Deprecated
    @NonNull
    public static ActivityBodyVerBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and attachToParent false, the root gets no layout params from a
        // container and is not added to any view. The cast succeeds only if the binding made for
        // R.layout.activity_body_ver is an ActivityBodyVerBinding; otherwise it throws
        // ClassCastException.
        return (ActivityBodyVerBinding) inflateInternal(inflater, R.layout.activity_body_ver, null, false, component);
    }
}
