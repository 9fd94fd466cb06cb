package cn.valnovia.mamhao.smartdevice.bean

/**
 * One advertising sensor (urine-wet or formaldehyde) seen by a scan, listed for the user to pick.
 */
class PoliceListBean {

    var mac: String = ""

    var name: String = ""
}
