/*
 * Holds a tag label, its selection state and an Int colour, each with a default.
 */
package cn.valnovia.mamhao.smartdevice.bean

class TagItemBean(
        var tag: String = "",
        var select: Boolean = false,
        var tagColor: Int = 0
)
