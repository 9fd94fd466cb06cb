/*
 * Empty event class with no fields, so only its type carries meaning.
 */
package cn.valnovia.mamhao.smartdevice.bean

class HandsetEvent
