/*
 * Feeds a ViewPager2 from a fixed list of fragments: the page count is the list size, and each
 * position returns the list's fragment at that index.
 */
package app.register.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class PageFragmentAdapter(fragmentActivity: FragmentActivity, fragmentList: List<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {

    private val fragments: List<Fragment> = fragmentList

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

}
