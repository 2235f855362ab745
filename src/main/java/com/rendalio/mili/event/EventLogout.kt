package com.rendalio.mili.event

/** The user logged out. */
class EventLogout
