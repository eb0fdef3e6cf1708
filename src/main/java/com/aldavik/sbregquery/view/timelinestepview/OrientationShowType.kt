/*
 * Layout option accepted by TimeLineStepView.initData; it has one value.
 */
package com.aldavik.sbregquery.view.timelinestepview

enum class OrientationShowType {
    CENTER_HORIZONTAL
}
