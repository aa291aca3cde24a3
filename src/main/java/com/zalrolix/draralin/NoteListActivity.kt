/*
 * Shows the notes for one date and one category by hosting a NoteListFragment2 declared in the
 * layout. onCreate reads the date and category index from the launching intent, sets the current
 * category and adds a banner ad. Every refresh path (the category menu, the new-category dialog
 * and onRefresh) ends in updateUI, which passes noteDate and currentCategory to the fragment. When
 * request 10001 comes back canceled, a rate-us dialog may open, and its OK button sends the user
 * to the app store.
 */
package com.zalrolix.draralin

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NavUtils

import com.adsdk.sdk.Ad
import com.adsdk.sdk.AdListener
import com.adsdk.sdk.banner.AdView
import com.draralin.android.db.CategoryFactory
import com.draralin.android.util.Utils

import java.util.Random

/**
 * An activity representing a single Day detail screen. On handset devices
 * [DayListActivity] opens it for a selected day; on tablet-size devices, item
 * details are presented side-by-side with a list of items in a [DayListActivity].
 *
 *
 * This activity hosts a [NoteListFragment2].
 */
class NoteListActivity : BaseActivity(), RefreshCallBack, AdListener {
    /**
     * Found in onCreate from R.id.note_list rather than created here, and updateUI dereferences it
     * with !!, so the layout must declare this fragment.
     */
    var childFragment: NoteListFragment2? = null
    /**
     * Taken once from the "date" extra and passed again on every updateUI, so switching category
     * keeps the same day.
     */
    var noteDate: String? = null
    var adView: AdView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_list)

        // Show the Up button in the action bar.
        val ab = getActionBar()
        ab!!.setDisplayHomeAsUpEnabled(true)

        // DayListActivity puts both extras. If "category" is missing it defaults to 0, the first
        // category, and the value is used as a list index, so category ids must match their
        // positions in the list.
        noteDate = getIntent().getStringExtra("date")
        val category = getIntent().getIntExtra("category", 0)
        setCurrentCategory(
            CategoryFactory.getInstance().getCategoryList()
                .get(category)
        )
        childFragment =
            getSupportFragmentManager().findFragmentById(R.id.note_list) as NoteListFragment2?

        if (findViewById<View?>(R.id.day_detail_container) != null) {
            // If this view is present, then the activity should be in two-pane mode.
            mTwoPane = true
            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            val fragment =
                getSupportFragmentManager().findFragmentById(R.id.note_list) as NoteListFragment2?
            fragment!!.setActivateOnItemClick(true)
        }

        // Throws if the layout has no ad_container.
        val adContainer = findViewById<LinearLayout?>(R.id.ad_container)!!

        // This activity registers as the listener, so the empty AdListener callbacks below receive
        // the banner's events.
        val banner = AdView(
            this,
            "http://my.mobfox.com/request.php",
            "YOUR_MOBFOX_PUBLISHER_ID",
            true, true
        )

        banner.setAdspaceHeight(50)
        banner.setAdspaceStrict(false)
        banner.setAdListener(this)

        // Wraps the banner in both dimensions and centers it in the container.
        val bannerParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,  // adWidth
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ) // adHeight

        // Add the banner to the ad container
        bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        adContainer.addView(banner, bannerParams)
    }

    /**
     * Set to true in onCreate when the layout contains day_detail_container.
     */
    private var mTwoPane = false

    /**
     * Ignores the string and redraws with the stored date and category.
     */
    override fun onRefresh(s: String) {
        updateUI()
    }

    override fun addSubMenuItems(menu: Menu) {
        // Assumes the menu item at index 2 has a submenu. Each category is added in group 0 with
        // its id as the item id, so onOptionsItemSelected can map the id back to a list index.
        val subMenu = menu.getItem(2).getSubMenu()
        for (cc in CategoryFactory.getInstance().getCategoryList()) {
            subMenu!!.add(0, cc!!.id, 0, cc.name).setIcon(cc.drawableId)
        }
        // The "new category" entry uses the list size as its id, one past the last index. For
        // example, with 3 categories the category ids are 0 to 2 and this entry is 3.
        subMenu!!.add(
            1,
            CategoryFactory.getInstance().getCategoryList().size,
            0,
            getResources().getString(R.string.new_category)
        )
            .setIcon(getResources().getDrawable(R.drawable.ic_coll_chilling))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        // The Up button is checked first and returns true, so it never reaches the category
        // branches or super.
        if (id == android.R.id.home) {
            NavUtils.navigateUpTo(this, Intent(this, DayListActivity::class.java))
            return true
        } else if (id < CategoryFactory.getInstance().getCategoryList().size) {
            Log.d(
                TAG,
                "refresh category = " + CategoryFactory.getInstance().getCategoryList()
                    .get(id)
            )

            setCurrentCategory(CategoryFactory.getInstance().getCategoryList().get(id))
            updateUI()
        } else if (id == CategoryFactory.getInstance().getCategoryList().size) {
            // When the user confirms, the category is added and invalidateOptionsMenu forces
            // addSubMenuItems to rebuild the submenu with the new entry. The second lambda means
            // cancel does nothing.
            Utils.showYesNoButtonEditDialog(
                this,
                getString(R.string.add_new_category),
                { text: String ->
                    CategoryFactory.getInstance().addCategory(text)
                    invalidateOptionsMenu()
                    updateUI()
                }, {})
        }
        // Category selections also fall through to super.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Sets the title font from the current category and hands both the date and the category to
     * the fragment.
     */
    public override fun updateUI() {
        Log.d(TAG, "Ui changed")
        setTitleFont(currentCategory!!.name)
        childFragment!!.updateUI(noteDate, currentCategory)
    }

    override fun onResume() {
        Log.d(TAG, "on Resume")
        super.onResume()
    }

    override fun onPause() {
        Log.d(TAG, "on Pause")
        super.onPause()
    }

    override fun onDestroy() {
        Log.d(TAG, "on Destroy")
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // nextInt(5) returns 0 to 4, so the dialog appears only when it is 4, roughly once in five
        // qualifying returns.
        if (requestCode == 10001 && resultCode == RESULT_CANCELED) {
            Log.i(TAG, "send email ok")
            val randSeed = Random().nextInt(5)
            Log.d(TAG, "randSeed : " + randSeed)
            if (randSeed == 4) {
                Log.d(TAG, "randSeed : " + randSeed)
                showRateMenu()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Not cancelable, so only the two buttons close the dialog.
     */
    private fun showRateMenu() {
        val dialog = AlertDialog.Builder(this@NoteListActivity).create()
        dialog.setCancelable(false)
        dialog.show()
        val window = dialog.window

        // The layout is set on the window after show(), and the findViewById calls below look up
        // views from dialog_rate_us.
        window!!.setContentView(R.layout.dialog_rate_us)

        val versionLabel = window
            .findViewById<View>(R.id.version_label) as TextView

        var ss1: SpannableStringBuilder

        // Five separate spans are needed because setting the same span object a second time on a
        // Spannable moves it instead of copying it.
        val d1 = ImageSpan(this@NoteListActivity, R.drawable.ic_star)
        val d2 = ImageSpan(this@NoteListActivity, R.drawable.ic_star)
        val d3 = ImageSpan(this@NoteListActivity, R.drawable.ic_star)
        val d4 = ImageSpan(this@NoteListActivity, R.drawable.ic_star)
        val d5 = ImageSpan(this@NoteListActivity, R.drawable.ic_star)

        ss1 = SpannableStringBuilder()
        // The builder holds the same string that the offsets below are taken from, so each index
        // lines up with its placeholder.
        ss1.append(getString(R.string.rate_us_prompt_text))

        // Replace each "[Nstar]" placeholder with a star image
        val s1 = getString(R.string.rate_us_prompt_text).indexOf("[1star]")
        // The span covers the placeholder's whole text. If "[1star]" starts at 10, the span covers
        // 10 to 17 and a star image is drawn in place of those seven characters.
        ss1.setSpan(
            d1,
            s1,
            getString(R.string.rate_us_prompt_text).indexOf("[1star]") + "[1star]"
                .length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val s2 = getString(R.string.rate_us_prompt_text).indexOf("[2star]")
        ss1.setSpan(
            d2,
            s2,
            getString(R.string.rate_us_prompt_text).indexOf("[2star]") + "[2star]"
                .length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val s3 = getString(R.string.rate_us_prompt_text).indexOf("[3star]")
        ss1.setSpan(
            d3,
            s3,
            getString(R.string.rate_us_prompt_text).indexOf("[3star]") + "[3star]"
                .length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val s4 = getString(R.string.rate_us_prompt_text).indexOf("[4star]")
        ss1.setSpan(
            d4,
            s4,
            getString(R.string.rate_us_prompt_text).indexOf("[4star]") + "[4star]"
                .length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val s5 = getString(R.string.rate_us_prompt_text).indexOf("[5star]")
        ss1.setSpan(
            d5, s5,
            getString(R.string.rate_us_prompt_text).indexOf("[5star]") + "[5star]"
                .length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The prompt with its star images is shown in the version_label view.
        versionLabel.text = ss1


        val laterButton = window
            .findViewById<View>(R.id.later_button) as Button
        val okButton = window
            .findViewById<View>(R.id.ok_button) as Button
        // "Later" only dismisses the dialog.
        laterButton.setOnClickListener { dialog.cancel() }
        // Closes the dialog, then opens this app's store page through a market URI built from the
        // package name. If no app can handle the URI, the error is logged and the user stays in
        // the app.
        okButton.setOnClickListener {
            dialog.cancel()
            val uri = Uri.parse(
                "market://details?id=" + getApplicationContext()
                    .getPackageName()
            )
            try {
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "No app store to rate in: " + e.message)
            }
        }
    }

    /**
     * Ad events are accepted but nothing is done with them.
     */
    override fun adClicked() {
    }

    override fun adClosed(ad: Ad, willLeaveApplication: Boolean) {
    }

    override fun adLoadSucceeded(ad: Ad) {
    }

    override fun adShown(ad: Ad, arg1: Boolean) {
    }

    override fun noAdFound() {
    }

    companion object {
        private const val TAG = "NoteListActivity"
    }
}
