/*
 * Base activity that sets the status-bar text style, inflates the subclass layout and then runs
 * view-model event setup before initView. It answers the view-model observer interface by
 * returning itself as both context and lifecycle owner. Loading calls share one dialog that is
 * created lazily.
 */
package com.bratatra.a86sblibrary.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import com.bratatra.a86sblibrary.dialog.AlertDialogCustom
import com.bratatra.a86sblibrary.http.IIBaseViewModelEventObserver
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel
import com.bratatra.a86sblibrary.util.ScreenUtil
import com.bratatra.a86sblibrary.util.Util

abstract class BaseActivity: AppCompatActivity(), IIBaseViewModelEventObserver {

    /**
     * One dialog per activity, created on the first showLoading call and reused afterwards.
     */
    private var loadDialog: AlertDialogCustom? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so an override of setStatusDark must not
        // read views or fields that initView sets.
        changeStatusDark(setStatusDark())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutID())

        // Event setup runs after the layout is set and before initView, so both can find views by
        // id.
        initViewModelEvent()
        initView()
    }

    /**
     * 改变状态栏颜色
     * 默认 白底黑色
     */
    fun changeStatusDark(bool:Boolean = true){
        ScreenUtil.setAndroidNativeStatusBar(this,bool)
    }

    override fun getLContext(): Context {
        return this
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    override fun finishView() {
        finish()
    }

    override fun showLoading(msg: String) {
        if(loadDialog == null){
            loadDialog = AlertDialogCustom(getLContext(), true)
        }
        // The isShowing check means repeated showLoading calls leave a single visible dialog.
        if(loadDialog != null && !loadDialog!!.isShowing) {
            loadDialog!!.show()
        }
    }

    override fun dismissLoading() {
        if(loadDialog != null && loadDialog!!.isShowing) {
            loadDialog!!.dismiss()
        }
    }

    override fun pop() {

    }

    /**
     * 获取ViewModel, 不依赖fragment
     */
    fun<T: BaseViewModel> getViewModel(clazz: Class<T>): T{
        // Scoped to this activity, so asking twice for the same class returns the same instance
        // while the activity lives.
        return ViewModelProviders.of(this).get(clazz)
    }

    /**
     * 获取状态栏高度
     */
    protected fun getStatusBarHeight():Int{
        var result = 0
        // getIdentifier returns 0 when the framework has no such dimen, so the height stays 0.
        val resourceId =  resources.getIdentifier("status_bar_height","dimen","android");
        if(resourceId > 0){
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    abstract fun getLayoutID(): Int

    /**
     * 初始化视图
     */
    open fun initView(){
    }

    /**
     * 默认黑色状态栏字体
     */
    open fun setStatusDark(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // The keyboard is closed after the default back handling has run.
        super.onBackPressed()
        Util.closeKeyboard(this)
    }
}
