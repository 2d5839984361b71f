/*
 * Shared logging switch and sink; with private setters and no assignment, logging stays off.
 */
package app.log

object LogHolder {
	var logger: Logger? = AndroidLogger()
		private set
	var isEnabled = false
		private set
}
