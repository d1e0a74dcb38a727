/*
 * Loads an outlet's menu, shows it as a nested list and keeps a cart summary bar in sync with the
 * cart held by MainActivity. onViewCreated sets up navigation, then setupViewModel creates the
 * view models once and calls setupObservers. setupObservers requests the menu, turns the response
 * into a tree of MenuWrapper rows in itemList and hands that tree to setAdapter. Tapping an item
 * row goes through onClickRow, which stores the row's data on MainActivity before opening the
 * add-ons screen. Tapping the cart bar fetches the outlet's features and stores them on
 * MainActivity before opening the cart.
 */
package com.lorsara.curetomerv3.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.menu.MenuAddon
import com.lorsara.api.data.model.menu.MenuItem
import com.lorsara.api.data.model.menu.MenuResponseItem
import com.lorsara.api.data.model.menu.MenuWrapper
import com.lorsara.api.data.model.menu.RecyclerViewItem
import com.lorsara.api.data.model.menu.SubCategory
import com.lorsara.api.data.model.menu.request.MenuRequest
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.MenuViewModel
import com.lorsara.api.ui.main.viewmodel.OutletFeaturesViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.dialog.AlertDialogType
import com.lorsara.curetomerv3.dialog.ConfirmationAlertOnlyOK
import com.lorsara.curetomerv3.helper.AddOnDataClass
import com.lorsara.curetomerv3.helper.BaseFragment
import com.lorsara.curetomerv3.helper.OnItemClickForAddons
import com.lorsara.curetomerv3.multilevelview.MultiLevelRecyclerView
import com.nex3z.notificationbadge.NotificationBadge

class MenuFragment : BaseFragment() {

    /**
     * Created next to viewModel in setupViewModel and used only by getFeatures, so the cart bar
     * must not be tapped before setupViewModel has run.
     */
    private lateinit var viewModelFeatures: OutletFeaturesViewModel
    /**
     * Holds the inflated layout across view recreations so the same View, with its list and
     * adapter, is returned each time.
     */
    protected lateinit var view_: View

    private lateinit var viewModel: MenuViewModel
    /**
     * Top-level rows given to the adapter; cleared and rebuilt on every successful menu response.
     */
    val itemList: MutableList<MenuWrapper> = ArrayList()
    /**
     * Holds the row of the level-3 category being built; it is replaced for each such category in
     * the response.
     */
    lateinit var menuWrapper: MenuWrapper
    private var searchView: SearchView? = null
    private var queryTextListener: SearchView.OnQueryTextListener? = null
    private lateinit var navController: NavController
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates only on the first call; later calls return the same View, so coming back from
        // another screen keeps the list as it was.
        if (!::view_.isInitialized) {
            view_ = inflater.inflate(R.layout.fragment_menu, container, false)
        }
        return view_
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navController = Navigation.findNavController(view)
        // Any Int put under "key" in this back stack entry's saved state is used as an adapter
        // position: that row is redrawn and the cart bar is recomputed.
        navController.currentBackStackEntry?.savedStateHandle?.getLiveData<Int>("key")
            ?.observe(viewLifecycleOwner)
            { result ->
                requireView().findViewById<MultiLevelRecyclerView>(R.id.recyclerViewMenu).adapter?.notifyItemChanged(
                    result
                )
                manageGoToCart()

            }

        // Runs after navController is assigned, because the observers it starts use navController
        // to pop back on an empty menu.
        setupViewModel()
        // Tapping the cart bar first fetches the outlet features; the cart screen opens only when
        // that fetch succeeds.
        requireView().findViewById<RelativeLayout>(R.id.layCartView)!!.setOnClickListener {
            getFeatures()
        }
        setuptoolbar("Choose Menu Items", navController)
        // Because && binds tighter than ||, this means "ordering off, or both online and scheduled
        // ordering off". Example: ordering on, online off, scheduled on gives false || (true &&
        // false) = false, so the closed text stays hidden. Each !! throws if the outlet or a flag
        // is null.
        if (!(activity as MainActivity).getOutletListDataItem()?.isOrderingServices()!! || !(activity as MainActivity).getOutletListDataItem()?.isOnlineServices()!! && !(activity as MainActivity).getOutletListDataItem()?.isScheduleOrder()!!) {
            requireView().findViewById<TextView>(R.id.txtTextClose).visibility = View.VISIBLE
        }


    }


    /**
     * get features
     */
    private fun getFeatures() {
        // Each status toggles the shared waiting_bar and view_bg overlay on MainActivity: LOADING
        // shows it, while SUCCESS and ERROR hide it. ERROR does nothing else, so the user stays on
        // the menu.
        viewModelFeatures.getFeatures((activity as MainActivity).getOutletListDataItem()?.getId()!!)
            .observe(viewLifecycleOwner)
            {
                when (it.status) {
                    Status.SUCCESS -> {

                        (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility =
                            View.GONE
                        (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility =
                            View.GONE
                        (activity as MainActivity).setFeaturesResponse(it.data)
                        // The features are stored on MainActivity before navigating, so the cart
                        // screen can read them once it opens.
                        navController.navigate(R.id.action_menuFragment_to_viewCartFragment)
                    }
                    Status.ERROR -> {
                        (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility =
                            View.GONE
                        (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility =
                            View.GONE
                    }
                    Status.LOADING -> {
                        (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility =
                            View.VISIBLE
                        (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility =
                            View.VISIBLE
                    }

                }
            }
    }


    /**
     * manage cart view
     */
    private fun manageGoToCart() {


        // The bar is shown only while the temp cart has at least one entry; otherwise it is hidden
        // and reset.
        if ((activity as MainActivity).getTempCart().size > 0) {
            requireView().findViewById<RelativeLayout>(R.id.layCartView).visibility =
                View.VISIBLE

            var subTotal = 0.0
            var qty = 0
            for (i in 0 until (activity as MainActivity).getTempCart().size) {
                val item = (activity as MainActivity).getTempCart()[i]
                // The line price is the item's unit price plus every selected add-on's price,
                // counted once per unit.
                var price = item.addOnDataClass.getUnitPrice()
                for (addonIndex in item.addOnDataClassList.indices) {
                    if (item.addOnDataClassList[addonIndex].isSelected()) {
                        price += item.addOnDataClassList[addonIndex].getPrice()
                    }
                }
                // Worked example: unit price 5.0, one selected add-on at 1.5, quantity 2 gives
                // price 6.5, subTotal 13.0 and qty 2. A second entry with unit 3.0, no add-ons and
                // quantity 1 raises them to 16.0 and 3.
                qty += item.addOnDataClass.getQuantity()
                subTotal += price * item.addOnDataClass.getQuantity()
            }
            requireView().findViewById<TextView>(R.id.txtSubTotalPrice).text =
                (activity as MainActivity).getCurrency() + CommonUtils.decimalFormatFromSting(
                    subTotal.toString()
                )
            // The badge shows the total quantity across all entries, not the number of cart lines.
            requireView().findViewById<NotificationBadge>(R.id.badgeCount).setNumber(qty, true)

        } else {
            // An empty cart hides the bar and clears both the badge and the subtotal text, so no
            // stale totals remain.
            requireView().findViewById<RelativeLayout>(R.id.layCartView).visibility =
                View.GONE
            requireView().findViewById<NotificationBadge>(R.id.badgeCount).clear(true)
            requireView().findViewById<TextView>(R.id.txtSubTotalPrice).text = ""
        }

    }


    /**
     * setup View model and call api
     */
    private fun setupViewModel() {
        // The guard means the view models, the menu request and the list's layout manager are set
        // up once per fragment instance. Returning to this screen reuses the loaded menu instead
        // of requesting it again.
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProviders.of(
                this,
                ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
            ).get(MenuViewModel::class.java)
            viewModelFeatures = ViewModelProviders.of(
                this,
                ViewModelFactory(ApiHelper(RetrofitBuilder.getApiService(requireContext())))
            ).get(OutletFeaturesViewModel::class.java)
            setupObservers()
            requireView().findViewById<MultiLevelRecyclerView>(R.id.recyclerViewMenu).layoutManager =
                LinearLayoutManager(context)
            requireView().findViewById<MultiLevelRecyclerView>(R.id.recyclerViewMenu).itemAnimator =
                DefaultItemAnimator()
        }
    }

    /**
     * get menu list
     */
    private fun setupObservers() {
        // The request takes the outlet id (the !! throws if there is no outlet) and the scheduled
        // flag, date, time and offline flag, all read from MainActivity.
        viewModel.getMenu(
            MenuRequest(
                (activity as MainActivity).getOutletListDataItem()?.getId()!!,
                (activity as MainActivity).isScheduledOrder(),
                (activity as MainActivity).getDate(),
                (activity as MainActivity).getTime(),
                (activity as MainActivity).isOffline()
            )
        )
            .observe(viewLifecycleOwner) {
                if (it != null) {
                    when (it.status) {
                        Status.SUCCESS -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility = View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                            // Clearing first keeps a repeated SUCCESS from duplicating rows.
                            itemList.clear()

                            // it.data!! throws on a SUCCESS that carries no data.
                            for (i in 0 until it.data!!.size) {
                                val category: MenuResponseItem =
                                    it.data!![i]
                                // A level-3 category becomes a top-level row of level 0, with its
                                // subcategories (level 1) and their items (level 2) nested under
                                // it. Categories at any other level add no row of their own: their
                                // subcategories become top-level rows.
                                if (category.getMenuLevel() == 3) {
                                    menuWrapper = MenuWrapper(
                                        0,
                                        category.getName(),
                                        category.getId()
                                    )

                                    val childListSubCat: MutableList<RecyclerViewItem> =
                                        ArrayList()
                                    for (j in 0 until category.getSubCategory().size) {
                                        val subCategory: SubCategory =
                                            category.getSubCategory()[j]
                                        val subCategoryRow =
                                            MenuWrapper(
                                                1,
                                                subCategory.getName(),
                                                subCategory.getId()
                                            )


                                        val childListMenuItems: MutableList<RecyclerViewItem> =
                                            ArrayList()
                                        for (k in 0 until subCategory.getMenuItems().size) {
                                            val menuItem: MenuItem =
                                                subCategory.getMenuItems()[k]
                                            // The menu item id is passed twice and the unit price
                                            // twice. The category id comes from the enclosing
                                            // level-0 row, and the subcategory id from the level-1
                                            // row just built.
                                            val menuItemRow =
                                                MenuWrapper(
                                                    2,
                                                    menuItem.getItemName(),
                                                    menuItem.getDescription(),
                                                    menuItem.isImage(),
                                                    menuItem.getUnitPrice(),
                                                    menuItem.getImagePath(),
                                                    menuItem.getMenuAddons(),
                                                    menuItem.getId(),
                                                    menuItem.getBasePrice(),
                                                    menuItem.getId(),
                                                    menuWrapper.getId(),
                                                    subCategoryRow.getId(),
                                                    menuItem.getUnitPrice()
                                                )
                                            childListMenuItems.add(menuItemRow)
                                        }

                                        // Children are attached after the inner loop, so each
                                        // subcategory row has its full item list before it is
                                        // added to its parent.
                                        subCategoryRow.addChildren(childListMenuItems)
                                        childListSubCat.add(subCategoryRow)

                                    }
                                    menuWrapper.addChildren(childListSubCat)
                                } else {
                                    // Without a category row, each subcategory is appended
                                    // straight to itemList, but its items still carry
                                    // category.getId() as their category id.
                                    for (j in 0 until category.getSubCategory().size) {
                                        val subCategory: SubCategory =
                                            category.getSubCategory()[j]
                                        val subCategoryRow = MenuWrapper(
                                            1,
                                            subCategory.getName(),
                                            subCategory.getId()
                                        )


                                        val childListMenuItems: MutableList<RecyclerViewItem> =
                                            ArrayList()
                                        for (k in 0 until subCategory.getMenuItems().size) {
                                            val menuItem: MenuItem =
                                                subCategory.getMenuItems()[k]
                                            val menuItemRow =
                                                MenuWrapper(
                                                    2,
                                                    menuItem.getItemName(),
                                                    menuItem.getDescription(),
                                                    menuItem.isImage(),
                                                    menuItem.getUnitPrice(),
                                                    menuItem.getImagePath(),
                                                    menuItem.getMenuAddons(),
                                                    menuItem.getId(),
                                                    menuItem.getBasePrice(),
                                                    menuItem.getId(),
                                                    category.getId(),
                                                    subCategoryRow.getId(),
                                                    menuItem.getUnitPrice()
                                                )
                                            childListMenuItems.add(menuItemRow)
                                        }
                                        subCategoryRow.addChildren(childListMenuItems)
                                        itemList.add(subCategoryRow)
                                    }

                                }
                                // The level-3 category row is appended only after all its
                                // subcategories are attached. Top-level rows therefore follow the
                                // response order, with a category row placed where its category
                                // appeared.
                                if (category.getMenuLevel() == 3) {
                                    if (this::menuWrapper.isInitialized)
                                        itemList.add(menuWrapper)
                                }
                            }
                            // An empty result shows an info dialog whose OK button pops back to
                            // the previous screen. The empty adapter below is still set.
                            if (itemList.size == 0) {
                                // add dialog
                                val builder = AlertDialog.Builder(requireContext())
                                builder.setTitle("Info")
                                    .setMessage("Sorry! No Menu Items")
                                    .setPositiveButton(android.R.string.ok) { _, _ ->
                                        navController.popBackStack()
                                    }
                                builder.create().show()
                            }

                            // A new adapter is built on every successful response; the list is
                            // replaced, not updated in place.
                            setAdapter(itemList)

                        }
                        Status.ERROR -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility = View.GONE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.GONE
                        }
                        Status.LOADING -> {
                            activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)
                                ?.visibility = View.VISIBLE
                            activity?.findViewById<View>(R.id.view_bg)?.visibility = View.VISIBLE
                        }
                    }
                }
            }
    }

    /**
     * setAdapter
     * @param itemList list of menu wrappers to show
     */
    private fun setAdapter(itemList: List<MenuWrapper>) {
        // The cast to ArrayList holds only because the itemList field is an ArrayList; any other
        // List type passed here would throw ClassCastException.
        requireView().findViewById<MultiLevelRecyclerView>(R.id.recyclerViewMenu)
            .setAdapter(
                MenuAdapter(
                    activity as MainActivity,
                    context,
                    itemList as ArrayList<MenuWrapper>,
                    requireView().findViewById(R.id.recyclerViewMenu),
                    object : OnItemClickForAddons {
                        // Every adapter tap is forwarded to onClickRow with an empty note.
                        override fun OnClick(
                            position: Int,
                            itemName: String,
                            description: String,
                            basePrice: Double,
                            isImage: Boolean,
                            imagePath: String,
                            menuaddons: List<MenuAddon>,
                            i: Int,
                            unitPrice: Double,
                            menuItemId: Int,
                            categoryId: Int,
                            subCategoryId: Int
                        ) {
                            onClickRow(
                                position,
                                itemName,
                                description,
                                basePrice,
                                isImage,
                                imagePath,
                                menuaddons,
                                i,
                                unitPrice,
                                menuItemId,
                                categoryId,
                                subCategoryId,
                                ""
                            )
                        }

                    }
                )
            )
    }

    /**
     * Packs the tapped row's data into an AddOnDataClass stored on MainActivity, then opens the
     * add-ons screen. The data is stored before navigating, so it is in place when that screen
     * starts.
     */
    fun onClickRow(
        position: Int,
        itemName: String,
        description: String,
        basePrice: Double,
        isImage: Boolean,
        imagePath: String,
        menuaddons: List<MenuAddon>,
        i: Int,
        unitPrice: Double,
        menuItemId: Int,
        categoryId: Int,
        subCategoryId: Int,
        note: String
    ) {
        (activity as MainActivity).setAddOnDataClass(
            AddOnDataClass(
                position,
                itemName, description,
                basePrice, isImage, imagePath, menuaddons, i, unitPrice, menuItemId, categoryId,
                subCategoryId, note = note
            )
        )
        navController.navigate(R.id.action_menuFragment_to_addOnsFragment)
    }


    /**
     * For the toolbar's home button: an empty getCartSaveTempList pops back at once, otherwise a
     * confirmation dialog is shown first. super is called in both cases, and for any other item.
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if ((activity as MainActivity).getCartSaveTempList().isEmpty()) {
                navController.popBackStack()
            } else {
                showCartEmptyDialog()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * show cart Empty Dialog
     */
    fun showCartEmptyDialog() {
        // The dialog's button callback pops the back stack, so the user leaves this screen only
        // after confirming. activity!! throws if the fragment is detached.
        ConfirmationAlertOnlyOK(
            activity!!,
            getString(R.string.replace_cart_item),
            getString(R.string.replace_cart_msg),
            null,
            { _, _ ->
                navController.popBackStack()
            }, AlertDialogType.DeleteCart
        ).show()
    }


    /**
     * Leaves the options menu empty and does not call super.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    }

    /**
     * Redraws every row when resuming, so rows show any change made while another screen was open.
     * Any exception from the refresh is caught and ignored so onResume always finishes.
     */
    override fun onResume() {
        super.onResume()

        if (requireView().findViewById<MultiLevelRecyclerView>(R.id.recyclerViewMenu).adapter != null)
            try {
                requireView().findViewById<MultiLevelRecyclerView>(R.id.recyclerViewMenu).adapter!!.notifyDataSetChanged()
            } catch (e: Exception) {

            }
    }
}
