/*
 * Shows the add-on choice screen for one menu item held by MainActivity, and hands the chosen
 * add-ons and quantity back to it. onViewCreated reads the item from MainActivity.addOnDataClass
 * and builds a two-level list of AddOnWrapper groups and their items for AddOnAdapter. It also
 * seeds the selection and the running price from items already marked selected. The adapter's
 * OnAddonSelected callback keeps selectedAdonList and totalPrice in step, and updateTotalPrice
 * shows totalPrice times quantity. The add-to-cart tap checks each group's minimum against
 * selectedAdonList before it writes the note and quantity to MainActivity.
 */
package com.lorsara.curetomerv3.menu.addons

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.textfield.TextInputEditText
import com.lorsara.api.data.api.ApiHelper
import com.lorsara.api.data.api.RetrofitBuilder
import com.lorsara.api.data.model.cart.MenuAddonItem
import com.lorsara.api.data.model.menu.AddOnWrapper
import com.lorsara.api.data.model.menu.RecyclerViewItem
import com.lorsara.api.ui.base.ViewModelFactory
import com.lorsara.api.ui.main.viewmodel.OutletFeaturesViewModel
import com.lorsara.api.utils.CommonUtils
import com.lorsara.api.utils.Status
import com.lorsara.curetomerv3.CartSaveTemp
import com.lorsara.curetomerv3.MainActivity
import com.lorsara.curetomerv3.MyLog
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView
import com.lorsara.curetomerv3.helper.AddOnDataClass
import com.lorsara.curetomerv3.helper.BaseFragment
import com.lorsara.curetomerv3.helper.OnAddonSelected
import com.lorsara.curetomerv3.multilevelview.MultiLevelRecyclerView
import com.squareup.picasso.Picasso

class AddOnsFragment : BaseFragment() {

    /**
     * Add-ons currently chosen, in tap order; the adapter callback adds and removes entries, and
     * the add-to-cart check counts them per group name.
     */
    private val selectedAdonList = ArrayList<MenuAddonItem>()
    /**
     * Item count, never below 1 because the minus button stops there; as a field it outlives a
     * rebuilt view, while totalPrice is reset on each onViewCreated.
     */
    private var quantity = 1
    /**
     * Price of one item with its chosen add-ons, without quantity; updateTotalPrice multiplies it
     * out. For example, a unit price of 5.0 plus one 1.5 add-on gives 6.5.
     */
    private var totalPrice: Double = 0.0
    private var unitPrice: Double = 0.0
    private lateinit var viewModelFeatures: OutletFeaturesViewModel

    /**
     * One entry per add-on group, in list order, holding what the add-to-cart check needs; rebuilt
     * on every onViewCreated.
     */
    private var groupChecks = ArrayList<addonCheck>()


    /**
     * Per-group minimum check: minCount comes from the group's minChoice, and realCount is
     * recounted on each add-to-cart tap. groupName is matched against the selected add-ons'
     * groupName, and message is shown as a toast when the minimum is not met.
     */
    class addonCheck {

        var minCount = 0
        var realCount = 0
        var groupName = ""
        var message = ""
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_ons, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = Navigation.findNavController(view)
        setuptoolbar("Choose Addons", navController)

        // Hide ordering controls when the outlet takes no orders, or takes neither online nor scheduled ones
        if (!(activity as MainActivity).outletListDataItem?.isOrderingServices!!
            || (!(activity as MainActivity).outletListDataItem?.isOnlineServices!!
                    && !(activity as MainActivity).outletListDataItem?.isScheduleOrder!!)
        ) {
            requireView().findViewById<RelativeLayout>(R.id.layBottom).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txtTextClose).visibility = View.VISIBLE
        }

        // Features are requested only while the activity has none cached: a cached
        // featuresResponse decides the note field at once, otherwise getFeatures sets it when the
        // response arrives.
        if ((activity as MainActivity).featuresResponse == null) {
            getFeatures()
        } else {
            if ((activity as MainActivity).featuresResponse?.menuNote!!) {
                requireView().findViewById<LinearLayout>(R.id.layNote).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.layNote).visibility = View.GONE
            }
        }


        // The item must already be set on MainActivity before this fragment shows; the !! check
        // below throws if it or its isImage flag is null.
        val addOnDataClass = (activity as MainActivity).addOnDataClass
        if (addOnDataClass?.isImage!!) {
            requireView().findViewById<ImageView>(R.id.iv_image).visibility = View.VISIBLE

            Picasso.get().load(
                addOnDataClass.imagePath
            )
                .into(requireView().findViewById<ImageView>(R.id.iv_image))
        } else {
            requireView().findViewById<ImageView>(R.id.iv_image).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.txtItemName).text = addOnDataClass.itemName
        requireView().findViewById<TextView>(R.id.txtItemDesc).text = addOnDataClass.description

        // Start from the bare unit price; the seeding loop further down adds the prices of
        // pre-selected add-ons.
        this.totalPrice = addOnDataClass.unitPrice!!
        this.unitPrice = addOnDataClass.unitPrice!!



        // Shows the quantity held, so the label and the field agree before any tap, also when the
        // view is made again for the same fragment.
        requireView().findViewById<TextView>(R.id.txtQty).setText("" + quantity)

        requireView().findViewById<ImageView>(R.id.imgQtyPlus).setOnClickListener {
            quantity++
            requireView().findViewById<TextView>(R.id.txtQty).setText("" + quantity)
            updateTotalPrice()
        }

        // At 1 the tap does nothing, so quantity stays at least 1 and the price is never shown for
        // zero items.
        requireView().findViewById<ImageView>(R.id.imgQtyMinus).setOnClickListener {
            if (quantity > 1) {
                quantity--
                requireView().findViewById<TextView>(R.id.txtQty).text = "" + quantity
                updateTotalPrice()
            }
        }

        val groupsAddOns = ArrayList<AddOnWrapper>()
        // The groups and their selections are built again below for a new view.
        selectedAdonList.clear()
        groupChecks.clear()
        // If building any group throws, for example a group with no items failing at
        // menuAddonItems[0], the error is only logged and the groups built before it are kept.
        // Fewer groups are then shown and checked.
        try {

            for (i in 0 until addOnDataClass.menuAddonList?.size!!) {

                val addOnsGroup = addOnDataClass.menuAddonList!![i]
                val groupsWrapper = AddOnWrapper(0, addOnsGroup.groupName)

                groupsWrapper.min = addOnsGroup.minChoice

                groupsWrapper.max = addOnsGroup.maxChoice

                val groupCheck = addonCheck()
                groupCheck.groupName = addOnsGroup.menuAddonItems[0].groupName
                groupCheck.minCount = groupsWrapper.min
                // The group's own name doubles as the toast text when its minimum is not met,
                // while matching uses the first item's groupName.
                groupCheck.message = addOnsGroup.groupName
                groupChecks.add(groupCheck)

                val addonItems: List<com.lorsara.api.data.model.menu.MenuAddonItem> =
                    addOnsGroup.menuAddonItems

                val itemViews: MutableList<RecyclerViewItem> = ArrayList()

                for (j in addonItems.indices) {

                    val menuAddon = addonItems[j]
                    if (menuAddon.isSelected) {
                        menuAddon.price
                    }

                    // Each item row carries its group's min, max and selection type so the adapter
                    // can judge it on its own, plus the selected flag that seeds the initial
                    // selection below.
                    itemViews.add(
                        AddOnWrapper(
                            1,
                            menuAddon.name,
                            addOnsGroup.minChoice,
                            addOnsGroup.maxChoice,
                            addOnsGroup.addonSelectionType,
                            menuAddon.isSelected,
                            menuAddon.id,
                            menuAddon.price,
                            menuAddon.groupName
                        )
                    )
                }

                groupsWrapper.addChildren(itemViews)
                groupsAddOns.add(groupsWrapper)
            }
        } catch (e: Exception) {
            Log.i("Error", "error")
        }
        // Validates the selection as it stands at tap time, then writes the note and quantity to
        // MainActivity's item and passes it with the add-ons to addItemToTempCart.
        requireView().findViewById<TextView>(R.id.txtAddToCart).setOnClickListener {
            for (i in 0 until selectedAdonList.size) {
                MyLog.log(selectedAdonList[i].name)
            }
            var isValid = true

            // Counts are recomputed from zero on every tap, so earlier taps do not add up. For
            // example, a group with minCount 1 and no selected add-on of its groupName gets
            // realCount 0 and fails.
            for (i in 0 until groupChecks.size) {
                groupChecks[i].realCount = 0
                for (j in 0 until selectedAdonList.size) {

                    if (selectedAdonList[j].groupName == groupChecks[i].groupName) {

                        groupChecks[i].realCount = groupChecks[i].realCount + 1
                    }
                }
            }

            // Every group below its minimum shows its own toast before the return, so several
            // messages may queue.
            for (i in groupChecks.indices) {

                if (groupChecks[i].realCount < groupChecks[i].minCount) {
                    Toast.makeText(activity, groupChecks[i].message, Toast.LENGTH_LONG)
                        .show()
                    isValid = false
                }
            }

            if (!isValid) {
                return@setOnClickListener
            }

            MyLog.log("categoryid:-->" + ((activity as MainActivity).addOnDataClass?.categoryId))
            // A blank note is stored as an empty string rather than left over from an earlier
            // item.
            if (requireView().findViewById<TextInputEditText>(R.id.et_note).text.isNullOrEmpty()) {
                (activity as MainActivity).addOnDataClass?.note = ""
            } else {
                (activity as MainActivity).addOnDataClass?.note =
                    requireView().findViewById<TextInputEditText>(R.id.et_note).text.toString()
            }
            (activity as MainActivity).addOnDataClass?.quantity = quantity

            (activity as MainActivity).addItemToTempCart(
                CartSaveTemp(
                    selectedAdonList,
                    (activity as MainActivity).addOnDataClass
                )
            )


        }



        // With no groups, the price is just the unit price and no list adapter is set; validation
        // then has no group to check.
        if (groupsAddOns.size == 0) {

            updateTotalPrice()
            return
        }

        requireView().findViewById<MultiLevelRecyclerView>(R.id.recycler_view_addons).layoutManager =
            LinearLayoutManager(context)

        requireView().findViewById<MultiLevelRecyclerView>(R.id.recycler_view_addons).itemAnimator =
            DefaultItemAnimator()


        // Items flagged selected in the data start out chosen, so they enter selectedAdonList and
        // the price before any tap. This runs after the clear above, so a rebuilt view does not
        // count them twice.
        for (i in groupsAddOns.indices) {
            for (j in 0 until groupsAddOns[i].children.size) {

                val addOnItem = groupsAddOns[i].children[j] as AddOnWrapper
                if (addOnItem.isSelected) {
                    selectedAdonList.add(addOnItem.menuAddOn)
                    totalPrice += addOnItem.menuAddOn.price
                }
            }
        }

        requireView().findViewById<MultiLevelRecyclerView>(R.id.recycler_view_addons).adapter =
            AddOnAdapter(activity, groupsAddOns,
                requireView().findViewById<MultiLevelRecyclerView>(R.id.recycler_view_addons),
                object : OnAddonSelected {

                    // Selecting appends the add-on and adds its price. Deselecting removes the
                    // first entry with the same id and subtracts the price, and does nothing if no
                    // entry matches. The break ends the loop right after removeAt, before the
                    // indices shift.
                    override fun onClick(addon: MenuAddonItem, isSelected: Boolean) {
                        if (isSelected) {

                            selectedAdonList.add(addon)
                            totalPrice += addon.price
                            updateTotalPrice()
                            MyLog.log(addon.toString())
                            return
                        }

                        for (i in selectedAdonList.indices) {

                            if (selectedAdonList[i].id == addon.id) {
                                selectedAdonList.removeAt(i)
                                totalPrice -= addon.price
                                updateTotalPrice()
                                MyLog.log(addon.toString())
                                break
                            }
                        }
                    }
                })

        // Shows the seeded total once, before any tap.
        updateTotalPrice()
    }

    /**
     * Both price labels get the same text: the currency plus the formatted product of totalPrice
     * and quantity. For example, 6.5 times 2 gives 13.0 before formatting.
     */
    @SuppressLint("SetTextI18n")
    private fun updateTotalPrice() {
        requireView().findViewById<TextView>(R.id.txtItemPrice).text =
            (activity as MainActivity).currency + CommonUtils.decimalFormatFromSting(
                ((totalPrice * quantity).toString())
            )

        requireView().findViewById<TextView>(R.id.txtTotalPrice).text =
            (activity as MainActivity).currency + CommonUtils.decimalFormatFromSting(
                ((totalPrice * quantity).toString())
            )
    }

    /**
     * Requests the features for MainActivity's outlet id, observed with the view's lifecycle so
     * updates stop when the view goes. Loading shows the activity's waiting bar and dimmed
     * background, and both success and error hide them.
     */
    private fun getFeatures() {
        val apiHelper = ApiHelper(RetrofitBuilder.getApiService(requireContext()))
        viewModelFeatures = ViewModelProviders.of(
            this,
            ViewModelFactory(apiHelper)
        ).get(OutletFeaturesViewModel::class.java)
        viewModelFeatures.getFeatures((activity as MainActivity).outletListDataItem?.id!!)
            .observe(
                viewLifecycleOwner, {
                    when (it.status) {
                        Status.SUCCESS -> {
                            (activity as MainActivity).findViewById<GeometricProgressView>(R.id.waiting_bar).visibility =
                                View.GONE
                            (activity as MainActivity).findViewById<View>(R.id.view_bg).visibility =
                                View.GONE
                            (activity as MainActivity).featuresResponse = it.data
                            // Success has just cached the response on the activity, so later views
                            // of this fragment skip the request; the note field is then set as
                            // onViewCreated does for a cached one.
                            if ((activity as MainActivity).featuresResponse?.menuNote!!) {
                                requireView().findViewById<LinearLayout>(R.id.layNote).visibility =
                                    View.VISIBLE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.layNote).visibility =
                                    View.GONE
                            }
                        }

                        // On error the note field keeps its layout visibility and nothing is
                        // cached, so the next view asks again.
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
            )
    }
}
