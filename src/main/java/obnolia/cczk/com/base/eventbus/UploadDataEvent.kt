/*
 * Event carrying a single read-only Boolean result, fixed when the object is constructed.
 */
package obnolia.cczk.com.base.eventbus

class UploadDataEvent(val result: Boolean)
