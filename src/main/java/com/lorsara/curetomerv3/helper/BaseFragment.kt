/*
 * Base fragment that turns on the options menu and sets the activity's support action bar from a
 * toolbar in this fragment's view. It keeps the title and an optional NavController so the home
 * button can pop the navigation back stack. On destroy it hides two activity-level views, and it
 * can show a simple OK dialog. The toolbar setup methods need the host to be an AppCompatActivity
 * and the view to exist already, so they belong in onViewCreated or later.
 */
package com.lorsara.curetomerv3.helper

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import com.lorsara.curetomerv3.R
import com.lorsara.curetomerv3.common.progress.geometricprogressview.GeometricProgressView

open class BaseFragment : Fragment() {
    /**
     * Set only by the two-argument setuptoolbar, so onOptionsItemSelected checks isInitialized
     * before using it.
     */
    protected lateinit var navController_: NavController
    var titleText: String = ""

    override fun onDestroy() {
        super.onDestroy()
        // Both lookups go through the activity, so a waiting overlay left visible by this fragment
        // is hidden once it is destroyed.
        activity?.findViewById<GeometricProgressView>(R.id.waiting_bar)?.let {
            it.visibility = View.GONE
        }
        activity?.findViewById<View>(R.id.view_bg)?.let {
            it.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    protected fun setuptoolbar(title: String, navController: NavController) {
        titleText = title
        val appCompatActivity = activity as AppCompatActivity
        // view!! throws if this runs before onCreateView has returned a view.
        appCompatActivity.setSupportActionBar(view!!.findViewById(R.id.toolbar))
        appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        appCompatActivity.supportActionBar?.title = title
        navController_ = navController
    }

    /**
     * Home variant: no up arrow, an empty action bar title, and the app name written into a
     * separate toolbar_title TextView.
     */
    protected fun setuptoolbarForHome(toolbar: Toolbar) {
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar?.title = ""
        toolbar.setNavigationIcon(R.drawable.app_icon_long)
        view!!.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.app_name_full)
    }



    protected fun setuptoolbar(title: String) {
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.setSupportActionBar(view!!.findViewById(R.id.toolbar))
        // This variant never sets navController_, so the home button pops nothing unless an
        // earlier call set it.
        appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        appCompatActivity.supportActionBar?.title = title
        titleText = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // With the title "Choose Menu Items" the home button does not pop; either way the
                // super result is returned.
                if (titleText != "Choose Menu Items")
                    if (::navController_.isInitialized) {
                        navController_.popBackStack()
                    }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun showDialog(title: String, msg: String) {
        var builder = AlertDialog.Builder(requireContext()).setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, { _, _ -> })
        var dialog = builder.create()
        dialog.show()
    }
}
