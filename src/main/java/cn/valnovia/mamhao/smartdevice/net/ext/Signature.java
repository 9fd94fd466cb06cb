package cn.valnovia.mamhao.smartdevice.net.ext;

/**
 * Marker annotation with no members; SignatureHandler names it as the annotation type it
 * processes.
 */
public @interface Signature {

}
