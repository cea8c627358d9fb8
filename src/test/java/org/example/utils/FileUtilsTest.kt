/*
 * Tests the `copyDir` extension on File: it returns true and replaces an existing nested file in
 * the target, and it returns false without creating the target when the source does not exist.
 */
package org.example.utils

import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FileUtilsTest {

    @TempDir
    lateinit var root: File

    @Test
    fun `copyDir copies nested files and overwrites`() {
        val source = File(root, "src").apply { File(this, "a/b").mkdirs() }
        File(source, "a/b/c.txt").writeText("new")
        val target = File(root, "dst")
        // The stale "old" file proves that the copy overwrites.
        File(target, "a/b").mkdirs()
        File(target, "a/b/c.txt").writeText("old")
        assertEquals(true, source.copyDir(target))
        assertEquals("new", File(target, "a/b/c.txt").readText())
    }

    @Test
    fun `copyDir of a missing source creates nothing`() {
        val target = File(root, "dst")
        assertFalse(File(root, "missing").copyDir(target))
        assertFalse(target.exists())
    }
}
