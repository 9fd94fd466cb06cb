/*
 * Empty class with no fields or methods; only its type is carried.
 */
package cn.valnovia.mamhao.smartdevice.bean;

public class ICanLoadWeather {
}
