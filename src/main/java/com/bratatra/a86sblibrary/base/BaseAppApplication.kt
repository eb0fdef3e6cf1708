/*
 * Abstract Application that stores itself in a companion object for app-wide context access and
 * holds shared settings that subclasses fill. onCreate sets the context first, then calls the
 * crash, database and environment hooks in that order, and reads the package version last.
 */
package com.bratatra.a86sblibrary.base

import android.app.Application
import android.content.pm.PackageManager

/**
 * 项目的Application类, 必须继承该类
 * 全局调用Context
 */
abstract class BaseAppApplication: Application() {

    companion object {
        /**
         * A getter with no backing field: each read returns 100 and it cannot be assigned.
         */
        val localCode: Int
            get() = 100
        /**
         * 系统的版本号
         */
        var mVersionCode:Int? = 0
        /**
         * 系统的版本名
         */
        var mVersionName = "0"

        /**
         * 是否显示log等调试输出
         * 如果是压缩包的时候可以配置成false
         */
        var debuggable = true
        /**
         * 数据库名称
         */
        var DATABASE_NAME: String? = null

        var PREFERENCE_NAME: String? = null

        /**
         * 手机系统的语言
         */
        var language: String? = null

        /**
         * lateinit with a private setter: only onCreate assigns it, and reading it before that
         * throws UninitializedPropertyAccessException.
         */
        lateinit var context: BaseAppApplication
            private set
        /**
         * 封装的App名称
         */
        var mAppName: String? = null

        /**
         * 缓存目录
         */
        var mSdcardCache: String? = null
        /**
         * 图片缓存SD卡存储目录
         */
        var mSdcardImageCache: String? = null
        /**
         * 图片压缩SD卡存储目录
         */
        var mSdcardImageScale: String? = null
        /**
         * 图片SD卡存储目录
         */
        var mSdcardImageCamera: String? = null
        /**
         * 下载APP目录
         */
        var mAppDownloads: String? = null

    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the hooks so initCrash, initDB and initEvn can already use the companion
        // context.
        context = this
        initCrash()
        initDB()
        initEvn()

        // Runs after the hooks, so inside them mVersionCode is still 0 and mVersionName is still
        // "0".
        initLocalVersion()
    }

    /**
     * 获取出本地版本号
     */
    fun initLocalVersion(){
        val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS)
        try {
            mVersionCode = packageInfo.versionCode
            mVersionName = packageInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 捕获错误
     */
    abstract fun initCrash()

    /**
     * 数据库的初识化
     */
    abstract fun initDB()

    /**
     * 具体的环境配置
     */
    abstract fun initEvn()
}
