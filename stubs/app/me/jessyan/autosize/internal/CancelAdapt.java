// Stand-in for AndroidAutoSize's CancelAdapt (me.jessyan.autosize, not served): marks a screen that is not rescaled.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
