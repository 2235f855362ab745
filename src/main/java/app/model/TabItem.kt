package app.model

import com.flyco.tablayout.listener.CustomTabEntity

/** A tab of a CommonTabLayout: its title and its selected and unselected icons. */
class TabItem(private val title: String, private val selectedIcon: Int, private val unselectedIcon: Int) : CustomTabEntity {
    override fun getTabTitle(): String = title
    /**
     * Both icons are drawable resource ids, which CommonTabLayout reads from these getters.
     */
    override fun getTabSelectedIcon(): Int = selectedIcon
    override fun getTabUnselectedIcon(): Int = unselectedIcon
}
