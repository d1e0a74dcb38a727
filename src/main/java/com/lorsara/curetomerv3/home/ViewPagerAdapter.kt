/*
 * Serves fragments in the order they were added. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT means only
 * the visible page reaches the resumed state.
 */
package com.lorsara.curetomerv3.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragments = ArrayList<Fragment>()

    fun addFragment(fragment: Fragment, title: String) {
        fragments.add(fragment)
    }

    /**
     * position must be below the number of fragments added so far.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
