/*
 * Application subclass that fills in the base application's setup hooks. It chains a logging crash
 * handler in front of the previous one, names the database and preferences file, and derives every
 * cache path from the app's cache directory.
 */
package com.aldavik.sbregquery

import android.util.Log
import com.bratatra.a86sblibrary.base.BaseAppApplication
import java.util.Locale

class App : BaseAppApplication() {

    override fun initCrash() {
        // The previous handler is captured before it is replaced, so a crash is logged and then
        // passed on; if there was none, the crash is only logged.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            Log.e("CRASH", "uncaught in " + thread.name, e)
            handler?.uncaughtException(thread, e)
        }
    }

    override fun initDB() {
        DATABASE_NAME = "sbregquery.db"
        PREFERENCE_NAME = "sbregquery"
    }

    override fun initEvn() {
        mAppName = getString(R.string.app_name)
        language = Locale.getDefault().language
        mSdcardCache = cacheDir.absolutePath
        mSdcardImageCache = "$mSdcardCache/image"
        mSdcardImageScale = "$mSdcardCache/scale"
        mSdcardImageCamera = "$mSdcardCache/camera"
        mAppDownloads = "$mSdcardCache/downloads"
    }
}
