package com.aldavik.sbregquery.view.timelinestepview.bean

import com.aldavik.sbregquery.view.timelinestepview.TimeLineState

/**
 * 一个步骤: 标记上方(left)的标题和时间, 下方(right)的标题和时间, 是否已到达
 */
class BaseBean(var leftTitle: String, var leftTime: String, var rightTitle: String, var rightTime: String,
               var state: TimeLineState)
