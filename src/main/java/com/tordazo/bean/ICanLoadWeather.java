/*
 * Empty class with no fields or methods, usable only as a type.
 */
package com.tordazo.bean;

public class ICanLoadWeather {
}
