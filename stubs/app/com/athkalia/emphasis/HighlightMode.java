// Stand-in for Emphasis's HighlightMode (com.athkalia.emphasis, not served): colour the matched text or its background.
package com.athkalia.emphasis;

public enum HighlightMode {
    TEXT,
    BACKGROUND
}
