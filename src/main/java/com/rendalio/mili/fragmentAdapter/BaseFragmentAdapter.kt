package com.rendalio.mili.fragmentAdapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages a fixed list of fragments, one page each, in list order.
 */
class BaseFragmentAdapter<T : Fragment>(
    fm: FragmentManager,
    behavior: Int,
    private val fragments: List<T>
) : FragmentPagerAdapter(fm, behavior) {

    /**
     * The list is kept as given, so it must not change size while the pager shows it.
     */
    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * An empty list gives a pager with no pages.
     */
    override fun getCount(): Int = fragments.size
}
