/*
 * Wraps an AppCompat AlertDialog that shows either a Lottie animation or a frame-by-frame loading
 * image, and builds it in a constructor so callers only show and dismiss it afterwards. The Lottie
 * variant keeps its view in a field, so show starts playback and dismiss cancels it. The
 * loading-image variant starts its animation at construction and leaves that field null, so show
 * and dismiss only touch the dialog.
 */
package com.bratatra.a86sblibrary.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.bratatra.a86sblibrary.R;

public class AlertDialogCustom {
    private AlertDialog dialog;
    /**
     * Set only by the first constructor; the null checks in show and dismiss rely on it staying
     * null for the loading variant.
     */
    LottieAnimationView animationView;

    public AlertDialogCustom(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.lottie_dialog, null);
        animationView = view.findViewById(R.id.animation_view);
        // The animation's image references load from the "images" assets folder, so data.json and
        // those images must both be in assets.
        animationView.setImageAssetsFolder("images");
        animationView.setAnimation("data.json");
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
    }

    public AlertDialogCustom(Context context, boolean isComplete) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ImageView img = view.findViewById(R.id.loading_dialog_img);
        // The cast throws ClassCastException unless the layout's image drawable is an
        // AnimationDrawable.
        AnimationDrawable animation = (AnimationDrawable) img.getDrawable();
        animation.start();
        builder.setView(view);
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }


    public void show() {
        if (dialog != null) {
            if (animationView != null) {
                animationView.playAnimation();
            }
            dialog.show();
        }
    }

    public void dismiss() {
        // The isShowing check makes repeated dismiss calls do nothing.
        if (dialog != null && dialog.isShowing()) {
            if (animationView != null) {
                animationView.cancelAnimation();
            }
            dialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
