/*
 * Declares the four logging levels an implementation must provide, each keyed by a tag.
 */
package app.log

interface Logger {
	fun debug(tag: String, msg: String)

	/**
	 * Only error() allows a null message and a throwable.
	 */
	fun error(tag: String, msg: String?, throwable: Throwable?)

	fun info(tag: String, msg: String)

	fun warn(tag: String, msg: String)
}
