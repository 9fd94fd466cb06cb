package cn.valnovia.mamhao.smartdevice.base.eventbus

/**
 * 上传本地数据结果
 */
class UploadDataEvent(val result: Boolean) {

}
