/*
 * Shows a match banner as an overlay window at the top of an activity, animates it in, and removes
 * it again after a countdown, an upward swipe or a tap. All state lives in static fields, so one
 * banner at a time is tracked: show fills them, update reloads the avatars and restarts the
 * countdown, and dismissWindow or the tap handler removes the view and clears the references. The
 * card drops in from above, then the two avatars slide in from opposite sides. When the timer
 * completes, slideOutCard moves the card up and dismissWindow removes it. A tap also posts an
 * UnmatchEvent and finishes the activity.
 */
package com.evroren.common.libs.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.evroren.common.libs.R;
import com.evroren.common.libs.custom.EventBusHelper;
import com.evroren.common.libs.utils.AppUtils;
import com.evroren.common.libs.utils.ImageLoader;
import com.evroren.common.libs.widget.image.ShapeImageView;

import eventbus_events.MatchWindowEvent;
import eventbus_events.UnmatchEvent;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Flowable;

import io.reactivex.rxjava3.functions.Action;

/**
 * @Class: MatchWindowHelper
 * 匹面板实现
 */
public class MatchWindowHelper {
    /**
     * One-element holder for the WindowManager that owns matchView; it is set to null once the
     * view is removed, and the null checks rely on that to avoid removing the view twice.
     */
    static WindowManager[] windowManagers;
    static View matchView;
    static CardView cardView;
    static ShapeImageView myAvatar, otherAvatar;
    static View otherAvatarContainer;
    static View myAvatarContainer;
    static ObjectAnimator animator;
    /**
     * Countdown subscription; disposing it stops the automatic slide-out.
     */
    static Disposable disposable;
    static String userId;
    /**
     * Touch coordinates used to tell an upward swipe on the card apart from a tap.
     */
    private static float touchDownY;
    private static float touchLastY;

    static void resetState() {
        clearViews();
    }

    public static void dismissWindow(Activity activity) {
        // The view is removed only while the activity is still valid and the view is still
        // attached; the timer is disposed and the references are cleared in every case.
        if (windowManagers != null && windowManagers[0] != null && matchView != null && AppUtils.isActivityValid(activity)) {
            if (matchView.isAttachedToWindow()) {
                windowManagers[0].removeViewImmediate(matchView);
                windowManagers[0] = null;
                windowManagers = null;
            }
        }
        if (disposable != null) {
            disposable.dispose();
        }
        clearViews();
    }

    private static void slideOutCard(Activity activity) {
        if (cardView != null) {
            // Moves the card from its rest position up by a full screen height over 500 ms, and
            // removes the window when the animation ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(cardView, "translationY", 0F, -AppUtils.getScreenHeight());
            animator.setDuration(500);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    dismissWindow(activity);
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
            // When the activity is no longer valid the animation is not started, so this path does
            // not remove the window.
            if (AppUtils.isActivityValid(activity))
                animator.start();
        }
    }

    private static boolean onCardTouch(Activity activity, View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A downward drag does nothing; an upward drag of more than 25 px starts the
                // slide-out. E.g. down at y 80 and last move at y 40 gives -40, so the card
                // leaves; down at 80 and last move at 100 gives +20, and nothing happens.
                if ((touchLastY - touchDownY > 0 && Math.abs(touchLastY - touchDownY) > 25)) {

                } else if ((touchLastY - touchDownY < 0 && Math.abs(touchLastY - touchDownY) > 25)) {
                    slideOutCard(activity);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchLastY = ev.getY();
                break;
        }


        // Returning false leaves the event to the card, so its click listener still runs on a tap.
        return false;
    }

    /**
     * Clears only the inflated view, the card and the two avatar images; the avatar containers,
     * the animator and userId keep their values.
     */
    private static void clearViews() {
        matchView = null;
        cardView = null;
        myAvatar = null;
        otherAvatar = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void show(Activity activity, final MatchWindowEvent matchWindowEvent) {
        userId = matchWindowEvent.getUserId();
        matchView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.window_match, null);
        windowManagers = new WindowManager[1];
        windowManagers[0] = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        if (windowManagers[0] == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        // NOT_TOUCH_MODAL lets touches outside the banner reach the activity beneath, and
        // NOT_FOCUSABLE leaves focus and key input with the activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width and a fixed height from a dimension resource, pinned to the top by the
        // gravity above.
        layoutParams.height = (int) activity.getResources().getDimension(R.dimen.qb_px_104);

        cardView = matchView.findViewById(R.id.cd_main_top);
        // Swipe detection runs alongside normal click handling because the listener returns false.
        cardView.setOnTouchListener((v, event) -> {
            onCardTouch(activity, v, event);
            return false;
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap removes the banner at once without the slide-out, stops the countdown,
                // reports the unmatch for the target id and finishes the activity.
                if (windowManagers != null && windowManagers[0] != null && matchView != null && AppUtils.isActivityValid(activity)) {
                    windowManagers[0].removeViewImmediate(matchView);
                    windowManagers[0] = null;
                }
                if (disposable != null) {
                    disposable.dispose();
                }

                resetState();
                EventBusHelper.getInstance().post(new UnmatchEvent(matchWindowEvent.getTargetId()));
                activity.finish();
            }
        });
        myAvatar = matchView.findViewById(R.id.si_match_avatar_my);
        otherAvatar = matchView.findViewById(R.id.si_match_avatar_other);
        otherAvatarContainer = matchView.findViewById(R.id.match_avatar_other);
        myAvatarContainer = matchView.findViewById(R.id.match_avatar_my);
        ImageLoader.loadResourceId(otherAvatar, matchWindowEvent.getOtherAvatar());
        ImageLoader.loadResourceId(myAvatar, matchWindowEvent.getMyAvatar());

        if (cardView != null) {
            // The card starts one screen height above its rest position and settles at 0 with a
            // slight overshoot over one second; the avatar entrance waits until this animation
            // ends.
            animator = ObjectAnimator.ofFloat(cardView, "translationY", -AppUtils.getScreenHeight(), 0F);
            animator.setInterpolator(new OvershootInterpolator(0.5f));
            animator.setDuration(1000);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationEnd(@NonNull Animator animation) {
                    if (myAvatarContainer != null) {
                        animateAvatar(myAvatarContainer, 0.2F);
                    }
                    if (otherAvatarContainer != null) {
                        animateAvatar(otherAvatarContainer, -0.2f);
                    }
                }

                @Override
                public void onAnimationCancel(@NonNull Animator animation) {

                }

                @Override
                public void onAnimationRepeat(@NonNull Animator animation) {

                }
            });
            animator.start();
        }


        windowManagers[0].addView(matchView, layoutParams);

        // intervalRange emits the values 0 to 6, the first at once and then one per second, and
        // completes right after the seventh, about six seconds after showing; the completion runs
        // on the main thread and starts the slide-out.
        disposable = Flowable.intervalRange(0L, 7L, 0L, 1L, TimeUnit.SECONDS).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                slideOutCard(activity);
            }
        }).subscribe();
    }

    /**
     * i is the start offset as a fraction of the view's own width: 0.2 starts it 20% to the right
     * and -0.2 starts it 20% to the left. The view moves into place with an overshoot while fading
     * in over 600 ms, and fillAfter keeps the end state.
     */
    private static void animateAvatar(View view, float i) {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.setFillAfter(true);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, i,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(600);
        translateAnimation.setInterpolator(new OvershootInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(600);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        view.startAnimation(animationSet);
    }

    public static void update(Activity activity, final MatchWindowEvent matchEvent) {
        // userId is replaced only when an earlier show has already set one.
        if (userId != null)
            userId = matchEvent.getUserId();
        // Both avatars are reloaded only while the banner's views exist.
        if (otherAvatar != null) {
            ImageLoader.loadResourceId(otherAvatar, matchEvent.getOtherAvatar());
            ImageLoader.loadResourceId(myAvatar, matchEvent.getMyAvatar());
        }
        // The countdown restarts only when disposable is set; the new one keeps the same
        // seven-tick timing and repeats the slide-out and removal of slideOutCard.
        if (disposable != null) {
            disposable.dispose();
            disposable = Flowable.intervalRange(0L, 7L,
                            0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (cardView != null) {
                                ObjectAnimator animator = ObjectAnimator.ofFloat(cardView, "translationY", 0F, -AppUtils.getScreenHeight());
                                animator.setDuration(500);
                                animator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(@NonNull Animator animation) {
                                        dismissWindow(activity);
                                    }

                                    @Override
                                    public void onAnimationCancel(@NonNull Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(@NonNull Animator animation) {

                                    }
                                });
                                if (AppUtils.isActivityValid(activity))
                                    animator.start();
                            }
                        }
                    }).subscribe();
        }
    }
}
