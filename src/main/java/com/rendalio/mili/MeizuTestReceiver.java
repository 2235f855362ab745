/*
 * Subclasses MeizuPushReceiver without overrides, so all behavior is inherited.
 */
package com.rendalio.mili;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
