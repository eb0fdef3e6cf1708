/*
 * Lets a screen follow its BaseViewModel: initViewModelEvent subscribes to actionLiveData and maps
 * each action code to one of the screen's own methods, with toasts going to ToastHolder instead. A
 * screen that keeps the default initViewModel gets no subscription.
 */
package com.bratatra.a86sblibrary.http

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bratatra.a86sblibrary.holder.ToastHolder
import com.bratatra.a86sblibrary.http.viewmodel.BaseViewModel

/**
 * 页面一方: turns the events of its view model into loading, toast, finish and pop.
 */
interface IIBaseViewModelEventObserver {

    fun getLContext(): Context

    fun getLifecycleOwner(): LifecycleOwner

    fun finishView()

    fun showLoading(msg: String)

    fun dismissLoading()

    fun pop()

    /**
     * 页面的ViewModel, 没有则为null
     */
    fun initViewModel(): BaseViewModel? {
        return null
    }

    fun initViewModelEvent() {
        val viewModel = initViewModel() ?: return
        // Tied to getLifecycleOwner(), and every call adds another observer, so calling this twice
        // runs each event twice; codes outside the five constants fall through the when.
        viewModel.actionLiveData.observe(getLifecycleOwner(), Observer {
            when (it.action) {
                BaseViewModel.SHOW_LOADING -> showLoading(it.message)
                BaseViewModel.DISMISS_LOADING -> dismissLoading()
                BaseViewModel.SHOW_TOAST -> ToastHolder.showToast(it.message)
                BaseViewModel.FINISH -> finishView()
                BaseViewModel.POP -> pop()
            }
        })
    }
}
