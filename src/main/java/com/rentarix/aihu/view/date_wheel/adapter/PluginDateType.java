package com.rentarix.aihu.view.date_wheel.adapter;

/**
 * Which part of a date a NumberWheelView shows.
 */
public enum PluginDateType {
	YEAR, MONTH, DAY
}
