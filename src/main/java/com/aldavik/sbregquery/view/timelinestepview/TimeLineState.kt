/*
 * Whether a step has been reached; the adapter uses it to pick marks and line colors.
 */
package com.aldavik.sbregquery.view.timelinestepview

enum class TimeLineState {
    ACTIVE, INACTIVE
}
