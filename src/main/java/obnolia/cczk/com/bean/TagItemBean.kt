/*
 * Mutable tag entry where every constructor parameter has a default, so it can be built with no
 * arguments.
 */
package obnolia.cczk.com.bean

class TagItemBean(
    var tag: String = "",
    var select: Boolean = false,    //默认为false
    var tagColor: Int = 0
)
