package com.rendalio.mili.event

/** The reading preferences were saved. */
class EventSetReadingPrefer
