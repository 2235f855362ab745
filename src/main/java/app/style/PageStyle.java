package app.style;

/**
 * Reader page backgrounds, in the order the page-style list shows them.
 */
public enum PageStyle {
    /**
     * Adding or moving a constant changes the order of the list.
     */
    WHITE,
    YELLOW,
    GREEN,
    BLUE,
    NIGHT
}
