/*
 * Empty class: it declares no fields and no methods.
 */
package obnolia.cczk.com.bean;

public class ICanLoadWeather {
}
