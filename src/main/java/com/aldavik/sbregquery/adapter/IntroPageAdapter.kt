/*
 * Feeds a pager three full-screen intro images, one fragment per page; only the visible page is
 * resumed.
 */
package com.aldavik.sbregquery.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.aldavik.sbregquery.R

/**
 * 引导页, 每页一张图
 */
class IntroPageAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = intArrayOf(R.mipmap.intro_1, R.mipmap.intro_2, R.mipmap.intro_3)

    override fun getCount(): Int = pages.size

    /**
     * The image id goes through arguments rather than a constructor, so a fragment the system
     * recreates still knows its page.
     */
    override fun getItem(position: Int): Fragment =
        IntroPageFragment().apply { arguments = Bundle().apply { putInt("img", pages[position]) } }

    class IntroPageFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ImageView(inflater.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // requireArguments throws if the fragment was created without arguments.
                setImageResource(requireArguments().getInt("img"))
            }
    }
}
