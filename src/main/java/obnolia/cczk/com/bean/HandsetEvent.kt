package obnolia.cczk.com.bean

/**
 * Has no fields, so receivers can react only to its type.
 */
class HandsetEvent
