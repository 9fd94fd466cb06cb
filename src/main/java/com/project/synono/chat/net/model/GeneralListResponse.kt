package com.project.synono.chat.net.model

/**
 * Base of the replies that carry a list: besides msg/info/Description, the records come in a
 * "rows" array that each subclass binds to its own data property.
 */
open class GeneralListResponse : GeneralResponse()
