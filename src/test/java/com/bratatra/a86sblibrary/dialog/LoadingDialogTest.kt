/*
 * Exercises the library's loading dialogs in a minimal BaseActivity that exposes its view model as
 * model. The first test posts showLoading twice and dismissLoading once, and expects a single
 * frame-animation dialog to open and then close. The second builds AlertDialogCustom directly and
 * waits for its Lottie composition to load. It then expects the animation to start when the dialog
 * is shown and to stop when it is dismissed.
 */
package com.bratatra.a86sblibrary.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.provider.Settings
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.aldavik.sbregquery.R
import com.bratatra.a86sblibrary.base.BaseActivity
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {

    /**
     * Keeps the view model that BaseActivity requests through initViewModel, so the test can post
     * loading events to it.
     */
    class ScreenWithModel : BaseActivity() {
        lateinit var model: BaseViewModel
        override fun getLayoutID() = R.layout.activity_intro
        override fun initViewModel(): BaseViewModel {
            model = getViewModel(BaseViewModel::class.java)
            return model
        }
    }

    @Test
    fun loadingEventsShowAndHideTheFrameDialog() {
        val screen = Robolectric.buildActivity(ScreenWithModel::class.java).setup().get()
        screen.model.showLoading()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<ImageView>(R.id.loading_dialog_img).drawable)
        screen.model.showLoading("again")
        // A second showLoading while the dialog is open must reuse it, not open another.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        screen.model.dismissLoading()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun lottieDialogPlaysWhileShown() {
        val activity = Robolectric.buildActivity(ScreenWithModel::class.java).setup().get()
        // Lottie only plays when the system's animations are on
        Settings.Global.putFloat(activity.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        val dialog = AlertDialogCustom(activity)
        val view: LottieAnimationView = dialog.animationView
        // The composition loads asynchronously, so the loop sleeps and drains the main looper for
        // up to five seconds.
        val end = System.currentTimeMillis() + 5000
        while (view.composition == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertNotNull(view.composition)
        var started = false
        view.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                started = true
            }
        })
        dialog.show()
        ShadowLooper.idleMainLooper()
        assertTrue(dialog.isShowing)
        assertTrue(started)
        dialog.dismiss()
        assertFalse(dialog.isShowing)
        // Dismissing must also stop the animation.
        assertFalse(view.isAnimating)
    }
}
