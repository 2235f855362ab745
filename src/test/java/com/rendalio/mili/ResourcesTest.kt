package com.rendalio.mili

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser
import java.io.File

/** Every layout of src/main/res inflates against the app's theme: each view class and attribute it names exists. */
@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun everyLayoutInflates() {
        // The theme wrapper lets ?attr references and themed widgets in layouts resolve as they do
        // in the app, so a missing theme attribute shows up as an inflate failure.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // Relative to the module directory, where the unit tests run. ".xml" is dropped to get the
        // resource name, and sorting keeps the failure list in a stable order.
        val names = File("src/main/res/layout").list()!!.map { it.substringBefore('.') }.sorted()
        val failures = mutableListOf<String>()
        for (name in names) {
            // A file with no layout resource yields id 0. Both getLayout and inflate then throw
            // inside the try, so the file is listed as a failure.
            val id = context.resources.getIdentifier(name, "layout", context.packageName)
            try {
                // A <merge> root must be attached to a parent, so attachToRoot is true only for
                // those. Other layouts are not attached but still get layout params from the
                // FrameLayout.
                inflater.inflate(id, FrameLayout(context), isMerge(context, id))
            } catch (e: Exception) {
                // InflateException wraps the real error, such as an unknown view class, so the
                // cause is reported when there is one.
                failures.add("$name: ${e.cause ?: e}")
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
        // Guards against a wrong or empty directory, which would leave nothing to fail.
        assertTrue(names.size > 90)
    }

    /** A layout whose root is <merge> can only be inflated into its parent. */
    private fun isMerge(context: android.content.Context, id: Int): Boolean {
        val parser = context.resources.getLayout(id)
        // Skips the document start and whitespace up to the root element.
        while (parser.next() != XmlPullParser.START_TAG) continue
        return parser.name == "merge"
    }
}
