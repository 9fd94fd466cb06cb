package com.tordazo.bean

/**
 * tag项
 */
class TagItemBean(var tag: String="", var select: Boolean=false, var tagColor: Int=0)
