package app.register.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.evroren.common.libs.base.BaseFragment

class PageFragmentAdapter(fragmentActivity: FragmentActivity, fragmentList: ArrayList<BaseFragment>) :
    FragmentStateAdapter(fragmentActivity) {

    private val fragments: List<BaseFragment> = fragmentList

    override fun getItemCount(): Int {
        return fragments.size
    }

    /**
     * Returns the instance stored at this position instead of building a new one. The position
     * must be below the list size.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

}
