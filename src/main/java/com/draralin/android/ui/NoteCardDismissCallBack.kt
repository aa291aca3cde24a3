/*
 * Asks the user to confirm a swipe-dismiss of a note card before anything is deleted. Every card
 * reports itself as dismissable. On Yes, the card view is hidden and the note is removed through
 * the data source, keyed by the string form of `note.time`. On No, the card is animated back to
 * rest.
 */
package com.draralin.android.ui

import android.util.Log
import android.view.View
import com.zalrolix.draralin.DraraLinApp
import com.zalrolix.draralin.R
import com.draralin.android.db.DraraLin
import com.draralin.android.util.Utils
import com.nineoldandroids.view.ViewPropertyAnimator

class NoteCardDismissCallBack(val note: DraraLin) : SwipeInterceptingLinearLayout.OnDismissCallback {

    override fun isDismissable(): Boolean {
        return true
    }

    override fun onDismiss(view: View?) {
        // With no view there is no context for the dialog, so the dismiss is ignored and nothing
        // is deleted.
        if (view == null) return

        Utils.showYesNoButtonAlertDialog(
            view.context,
            view.context.getString(R.string.warning),
            view.context.getString(R.string.delete_record),
            {
                // The card is hidden before the delete runs and stays hidden even when the delete
                // reports a count of 0.
                view.visibility = View.GONE
                val count = DraraLinApp.getDataSource().deleteNotes(note.time.toString())
                if (count > 0) {
                    Log.d("NoteCard", "remove note ${note.time}")
                }
            },
            {
                // Undoes the swipe by returning offset, opacity and rotation to 0, 1 and 0 over
                // the platform's short animation time. Clearing the listener drops any listener
                // left on this view's animator.
                ViewPropertyAnimator.animate(view).translationX(0f).alpha(1f).rotation(0f).setDuration(
                    view.context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
                ).setListener(null).start()
            }
        )
    }
}
