/*
 * Stateless helpers called through the companion object: a TV-mode check, a private HTTP download,
 * three alert dialogs, dp-to-pixel conversion, string preferences, and adding a category.
 * `addNewCategory` chains the text dialog to `CategoryFactory` and then has the activity rebuild
 * its options menu. Each dialog helper calls `show()` before looking up its positive button,
 * because the button exists only once the dialog is shown.
 */
package com.draralin.android.util

import android.app.Activity
import android.app.AlertDialog
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.widget.EditText
import com.zalrolix.draralin.R
import com.draralin.android.db.CategoryFactory
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

class Utils {
    companion object {
        fun isTV(context: Context): Boolean {
            // The nullable cast lets a missing service yield null, and null never equals the
            // television mode, so the result is false.
            val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
            return uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        /**
         * Returns true only after an HTTP 200 response has been copied completely; any other
         * status or any exception gives false. The output stream is opened on `directory` before
         * connecting, so that file is created or truncated even when the download then fails.
         */
        private fun downloadFile(fileURL: String, directory: File): Boolean {
            try {
                val f = FileOutputStream(directory)
                val u = URL(fileURL)
                val c = u.openConnection() as HttpURLConnection
                c.requestMethod = "GET"
                c.connect()
                if (c.responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = c.inputStream

                    val buffer = ByteArray(1024)
                    var len1 = 0
                    // Copies in 1024-byte chunks until `read` returns -1 or 0. For example, a
                    // 2500-byte body is written as 1024, 1024 and 452 bytes.
                    read@ while (true) {
                        len1 = `in`.read(buffer)
                        when {
                            len1 <= 0 -> break@read
                            else -> f.write(buffer, 0, len1)
                        }
                    }
                    f.close()
                } else {
                    Log.e(
                        "Utils",
                        "Download file error ${c.responseCode} ${c.responseMessage}"
                    )
                    return false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }

            return true
        }

        fun showSingleButtonAlertDialog(
            context: Context,
            title: String,
            message: String,
            callback: () -> Unit
        ) {
            // The dialog cannot be cancelled, so only the Yes button closes it, and `callback`
            // runs on that click.
            val alertDialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                    "Yes"
                ) { _, _ -> callback() }.create()

            alertDialog.show()
            // The window can be null, hence the safe call. The yellow background is applied after
            // `show()`.
            alertDialog.window
                ?.setBackgroundDrawable(ColorDrawable(context.resources.getColor(R.color.icon_yellow)))

            val yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            yesButton.requestFocus()
        }

        fun showYesNoButtonAlertDialog(
            context: Context,
            title: String,
            message: String,
            callbackYes: () -> Unit,
            callBackNo: () -> Unit
        ) {
            // Cancelling is off, so Back or an outside touch cannot close the dialog. Each close
            // therefore goes through exactly one of the two callbacks. Yes dismisses the dialog
            // explicitly before `callbackYes` runs.
            val alertDialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                    "Yes"
                ) { d, _ ->
                    d.dismiss()
                    callbackYes()
                }
                .setNegativeButton(
                    "No"
                ) { _, _ -> callBackNo() }.create()

            alertDialog.show()

            val yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            yesButton.requestFocus()
        }

        fun showYesNoButtonEditDialog(
            context: Context,
            title: String,
            callbackYes: (String) -> Unit,
            callBackNo: () -> Unit
        ) {
            val editText = EditText(context)
            editText.hint = context.getString(R.string.unique_category_name)
            // Unlike the other dialogs this one can be cancelled, and cancelling runs neither
            // callback.
            val alertDialog = AlertDialog.Builder(context)
                .setTitle(title)
                .setCancelable(true)
                .setView(editText)
                .setPositiveButton(
                    "OK"
                ) { d, _ ->
                    d.dismiss()
                    // The text is read at click time and passed untrimmed, so it may be empty.
                    callbackYes(editText.text.toString())
                }
                .setNegativeButton(
                    "Cancel"
                ) { _, _ -> callBackNo() }.create()

            alertDialog.show()

            val yesButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            yesButton.requestFocus()
        }

        fun convertDpToPixel(ctx: Context, dp: Int): Int {
            val density = ctx.resources.displayMetrics.density
            // Rounds to the nearest pixel: 16 dp at density 1.5 gives 24, and 10 dp at density
            // 1.33 gives 13.3, which becomes 13.
            return Math.round(dp.toFloat() * density)
        }

        fun savePrefValue(context: Context, key: String, value: String) {
            // Preferences live in a private file named after the package, shared by both helpers.
            val sharedPreferences =
                context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(key, value)
            // `commit()` writes synchronously on the calling thread, and its success result is
            // ignored.
            editor.commit()
        }

        fun getPrefValue(context: Context, key: String): String? {
            val sharedPreferences =
                context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
            // Returns null when the key was never saved.
            return sharedPreferences.getString(key, null)
        }

        /**
         * The typed name goes to `CategoryFactory` unchecked. Invalidating the options menu makes
         * the activity recreate it after the add. Cancel does nothing.
         */
        fun addNewCategory(activity: Activity){
            Utils.showYesNoButtonEditDialog(
                activity,
                activity.getString(R.string.add_new_category),
                callbackYes = {input->
                    CategoryFactory.getInstance().addCategory(input)
                    activity.invalidateOptionsMenu()
                },
                callBackNo = {}
            )
        }

    }
}
