/*
 * Forwards each Logger call to the matching android.util.Log level, passing tag, message and
 * throwable unchanged.
 */
package app.log

import android.util.Log

class AndroidLogger : Logger {
	override fun debug(tag: String, msg: String) {
		Log.d(tag, msg)
	}

	override fun error(tag: String, msg: String?, throwable: Throwable?) {
		Log.e(tag, msg, throwable)
	}

	override fun info(tag: String, msg: String) {
		Log.i(tag, msg)
	}

	override fun warn(tag: String, msg: String) {
		Log.w(tag, msg)
	}

}
