package com.zalrolix.draralin

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.adsdk.sdk.Ad
import com.adsdk.sdk.AdListener
import com.adsdk.sdk.banner.AdView
import com.draralin.android.db.CategoryFactory
import com.draralin.android.util.Utils

/**
 * An activity representing a list of Days. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, lead to a [NoteListActivity]
 * representing item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 *
 *
 * The activity makes heavy use of fragments. The list of items is a
 * [DayListFragment] and the item details (if present) is a
 * [NoteListFragment2].
 */
class DayListActivity : BaseActivity(), UserClickCallBack, RefreshCallBack, AdListener {
    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private var mTwoPane = false
    var daylistFragment: DayListFragment? = null
    var noteFragment: NoteListFragment2? = null
    var noteDate: String? = null
    var adView: AdView? = null

    /**
     * Two-pane mode is chosen by the layout. Only a layout with day_detail_container turns it on,
     * and that mode is then locked to landscape.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_day_list)

        daylistFragment = supportFragmentManager.findFragmentById(R.id.day_list) as DayListFragment?

        if (findViewById<View?>(R.id.day_detail_container) != null) {
            // If this view is present, then the activity should be in two-pane mode.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            mTwoPane = true
            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            val fragment = supportFragmentManager.findFragmentById(R.id.day_list) as DayListFragment?
            fragment!!.setActivateOnItemClick(true)
        }
        if (mTwoPane) {
            // In two-pane mode the first day's notes are shown at start. The day list must hold at
            // least one entry by now, since index 0 of an empty list throws.
            val date = daylistFragment!!.dailyAggregationList[0].date
            showNoteListFragment(date)
        }

        // ad_container must exist in every variant of this layout, or the !! throws before the
        // banner is added.
        val adContainer = findViewById<LinearLayout?>(R.id.ad_container)!!

        val banner = AdView(
            this,
            "http://my.mobfox.com/request.php",
            "YOUR_MOBFOX_PUBLISHER_ID",
            true, true
        )

        // Asks for an ad space 50 high without strict sizing. Ad events come back to this
        // activity's AdListener methods.
        banner.setAdspaceHeight(50)
        banner.setAdspaceStrict(false)
        banner.setAdListener(this)

        val bannerParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,  // adWidth
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ) // adHeight


        // Add the banner to the ad container
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        adContainer.addView(banner, bannerParams)
    }

    /** {@inheritDoc}  */
    override fun onItemSelected(id: String) {
        // In two-pane mode the notes open in the side pane. Otherwise a separate NoteListActivity
        // is started.
        if (mTwoPane) {
            //for empty
            if (getString(R.string.no_note_found)
                    .equals(daylistFragment!!.dailyAggregationList[0].note, ignoreCase = true)
            ) {
                clickCamera()
            } else {
                showNoteListFragment(id)
            }
        } else {
            // In single-pane mode, simply start the detail activity
            // for the selected item ID.
            val detailIntent = Intent(this, NoteListActivity::class.java)
            // The keys "date" and "category" must match what NoteListActivity reads from its
            // intent.
            detailIntent.putExtra("date", id)
            detailIntent.putExtra("category", currentCategory!!.id)
            startActivity(detailIntent)
        }
    }

    /**
     * Replaces whatever detail fragment is in the pane. noteDate is kept so onRefresh can reload
     * the same day.
     */
    private fun showNoteListFragment(date: String?) {
        try {
            noteDate = date
            val arguments = Bundle()
            arguments.putString("date", date)
            arguments.putInt("category", currentCategory!!.id)
            noteFragment = NoteListFragment2()
            noteFragment!!.setArguments(arguments)
            supportFragmentManager.beginTransaction()
                .replace(R.id.day_detail_container, noteFragment!!)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        Log.d(TAG, "on Resume")
        super.onResume()
        // Title, options menu and day list are rebuilt every time the activity comes back to the
        // foreground.
        updateUI()
    }

    override fun onPause() {
        Log.d(TAG, "on Pause")
        super.onPause()
    }

    override fun onDestroy() {
        Log.d(TAG, "on Destroy")
        super.onDestroy()
    }

    override fun updateUI() {
        Log.d(TAG, "Ui changed")
        setTitleFont(currentCategory!!.name)
        invalidateOptionsMenu()
        daylistFragment!!.updateDailyList(currentCategory)
    }

    override fun onRefresh(s: String) {
        Log.d(TAG, "Ui changed- update not fragment")
        // noteFragment is only set by showNoteListFragment, which runs only in two-pane mode, so
        // in single-pane mode this does nothing.
        if (noteFragment != null) noteFragment!!.updateUI(noteDate)
    }

    override fun addSubMenuItems(menu: Menu) {
        // Dividers between groups 0 and 1 set the categories apart from the "new category" entry.
        // The call exists only from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menu.setGroupDividerEnabled(true)
        }
        // Assumes the third menu item carries a submenu.
        val subMenu = menu.getItem(2).subMenu!!
        for (cc in CategoryFactory.getInstance().categoryList) {
            subMenu.add(0, cc!!.id, 0, cc.name).setIcon(cc.drawableId)
        }
        // The "new category" entry takes the id equal to the list size, one past the last index.
        // With 4 categories, indices are 0–3 and id 4 adds a category.
        subMenu.add(
            1,
            CategoryFactory.getInstance().categoryList.size,
            0,
            resources.getString(R.string.new_category)
        )
            .setIcon(resources.getDrawable(R.drawable.ic_coll_chilling))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Item ids below the list size are used directly as list indices, so each category's id
        // must equal its position.
        if (id < CategoryFactory.getInstance().categoryList.size) {
            Log.d(
                TAG,
                "refresh category = " + CategoryFactory.getInstance().categoryList[id]
            )
            setCurrentCategory(CategoryFactory.getInstance().categoryList[id])
            updateUI()
        } else if (id == CategoryFactory.getInstance().categoryList.size) {
            Utils.addNewCategory(this)
        }
        return super.onOptionsItemSelected(item)
    }

    //ads
    override fun adClicked() {
    }

    override fun adClosed(ad: Ad, willLeaveApplication: Boolean) {
    }

    override fun adLoadSucceeded(ad: Ad) {
    }

    override fun adShown(ad: Ad, arg1: Boolean) {
        Log.i(TAG, "Ad showed " + ad)
    }

    override fun noAdFound() {
        Log.e(TAG, "No Ad found")
    }

    companion object {
        private const val TAG = "DayListActivity"
    }
}
