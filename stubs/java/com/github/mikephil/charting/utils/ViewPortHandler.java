package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 3.0 (no registry serves it): the chart's drawing area, handed to
 * value formatters. The app's formatters never look into it, so it holds nothing.
 */
public class ViewPortHandler {
}
