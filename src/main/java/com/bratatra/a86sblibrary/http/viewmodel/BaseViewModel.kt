/*
 * Each IBaseViewModelEvent method becomes an ActionEvent posted on actionLiveData, which a screen
 * observes through IIBaseViewModelEventObserver and maps back to UI calls by the constant codes.
 */
package com.bratatra.a86sblibrary.http.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bratatra.a86sblibrary.http.IBaseViewModelEvent

/**
 * 所有ViewModel的基类, 把页面事件交给观察它的页面
 */
open class BaseViewModel : ViewModel(), IBaseViewModelEvent {

    class ActionEvent(val action: Int, val message: String = "")

    companion object {
        const val SHOW_LOADING = 1
        const val DISMISS_LOADING = 2
        const val SHOW_TOAST = 3
        const val FINISH = 4
        const val POP = 5
    }

    /**
     * Setting value must happen on the main thread, and LiveData keeps only the latest event, so a
     * burst sent while the screen is inactive delivers just the last one.
     */
    val actionLiveData = MutableLiveData<ActionEvent>()

    override fun showLoading(msg: String) {
        actionLiveData.value = ActionEvent(SHOW_LOADING, msg)
    }

    override fun showLoading() {
        showLoading("")
    }

    override fun dismissLoading() {
        actionLiveData.value = ActionEvent(DISMISS_LOADING)
    }

    override fun showToast(msg: String) {
        actionLiveData.value = ActionEvent(SHOW_TOAST, msg)
    }

    override fun finish() {
        actionLiveData.value = ActionEvent(FINISH)
    }

    override fun pop() {
        actionLiveData.value = ActionEvent(POP)
    }
}
