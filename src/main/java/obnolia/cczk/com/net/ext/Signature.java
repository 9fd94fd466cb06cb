/*
 * Declares an empty annotation type with no members; default retention applies.
 */
package obnolia.cczk.com.net.ext;

public @interface Signature {
}
