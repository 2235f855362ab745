package com.rendalio.mili.event

import com.rendalio.mili.entity.UserInfoEntity

/** A user logged in (WeChat login). */
class EventLoginSuccess(val userInfo: UserInfoEntity)
