/*
 * Lists the deserialization formats a response converter is looked up by.
 */
package cn.garrero.android.net.core;

/**
 * @description Deserialize的类型
 */
public enum Serialize {
    Json,
    Xml,
    PB,
    FB,
    Origin,
    CUSTOM
}
