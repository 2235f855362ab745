package com.rendalio.mili.adapter

/**
 * Error-report reasons as chips, chosen the same way as the report reasons.
 */
class BaoCuoResonAdapter : JuBaoResonAdapter()
