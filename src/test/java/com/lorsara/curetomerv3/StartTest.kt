/*
 * Asserts the login destination first, so a wrong start fails before anything is printed or saved;
 * native graphics mode makes the decor view draw real pixels into the bitmap.
 */
package com.lorsara.curetomerv3

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start: the first screen's visible text is printed and a screenshot saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest : AppTest() {

    @Test
    fun startsOnTheLoginScreenWithTheRestaurantLoaded() {
        assertEquals(R.id.loginFragment, destination())
        println("=== first screen ===\n" + screenText())
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target folder must already exist under the working directory, or the output stream
        // cannot open.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
