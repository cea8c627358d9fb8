/*
 * Tests drive the command-line `main` with captured standard output and check what it writes under
 * a JUnit temporary directory. Each test builds a fresh project tree, snapshots it with `listing`,
 * runs `main` through `runMain`, and then compares directory listings and zip entry names with
 * expected sets.
 */
package org.example

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.zip.ZipFile
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MainTest {

    @TempDir
    lateinit var root: File

    /**
     * Holds VCS, IDE, top-level and nested build folders, a jar and an empty directory, so the
     * assertions can show which entries survive the copy and which reach the zip.
     */
    private fun sourceTree(): File = File(root, "proj").apply {
        File(this, ".git/HEAD").apply { parentFile.mkdirs() }.writeText("ref")
        File(this, ".idea/workspace.xml").apply { parentFile.mkdirs() }.writeText("ide")
        File(this, "build/out.class").apply { parentFile.mkdirs() }.writeText("class")
        File(this, "sub/build/x.class").apply { parentFile.mkdirs() }.writeText("class")
        File(this, "sub/b.kt").writeText("b")
        File(this, "auto.jar").writeText("jar")
        File(this, "a.txt").writeText("a")
        File(this, "empty").mkdirs()
    }

    /**
     * Relative paths make the walked root itself appear as "", so expected sets include the empty
     * string.
     */
    private fun listing(dir: File) = dir.walkTopDown().map { it.toRelativeString(dir) }.toSet()

    private fun zipEntries(zip: File) = ZipFile(zip).use { file -> file.entries().toList().map { it.name }.toSet() }

    private fun runMain(vararg args: String): String {
        val out = ByteArrayOutputStream()
        val original = System.out
        // Autoflush is on, and the `finally` restores the stream so that a throwing `main` leaves
        // no later test printing into the buffer.
        System.setOut(PrintStream(out, true))
        try {
            main(arrayOf(*args))
        } finally {
            System.setOut(original)
        }
        return out.toString()
    }

    @Test
    fun `runs each command and reports an unknown one`() {
        val source = sourceTree()
        // The unknown "-nope" is reported without its dash, and "stray" has no dash.
        val printed = runMain("stray", "-ccz", source.path, "-nope")
        assertTrue(File(root, "CCZ/proj.zip").isFile)
        assertTrue(printed.contains("NOT FOUND COMMAND:nope"))
    }

    @Test
    fun `ccz cleans a copy beside the source and zips it`() {
        val source = sourceTree()
        val before = listing(source)
        runMain("-ccz", source.path)
        // The copy keeps the jar and the empty directory but loses .git, .idea and both build
        // folders.
        assertEquals(setOf("", "a.txt", "auto.jar", "empty", "sub", "sub/b.kt"), listing(File(root, "CCZ/proj")))
        // The zip holds only file entries and also leaves out the jar.
        assertEquals(setOf("a.txt", "sub/b.kt"), zipEntries(File(root, "CCZ/proj.zip")))
        assertEquals(before, listing(source))
        File(source, "a.txt").delete()
        // Rerunning after deleting a.txt shows the zip is rebuilt rather than appended to.
        runMain("-ccz", source.path)
        assertEquals(setOf("sub/b.kt"), zipEntries(File(root, "CCZ/proj.zip")))
    }

    @Test
    fun `ccz writes into the given out dir`() {
        val source = sourceTree()
        val out = File(root, "out")
        runMain("-ccz", source.path, out.path)
        assertEquals(setOf("a.txt", "sub/b.kt"), zipEntries(File(out, "proj.zip")))
        assertFalse(File(root, "CCZ").exists())
    }

    @Test
    fun `ccz on a path ending in dot writes beside the source`() {
        val source = sourceTree()
        val before = listing(source)
        runMain("-ccz", "${source.path}/.")
        assertEquals(setOf("a.txt", "sub/b.kt"), zipEntries(File(root, "CCZ/proj.zip")))
        assertEquals(before, listing(source))
    }

    @Test
    fun `ccz without parameters, on a plain file or into its own tree writes nothing`() {
        assertTrue(runMain("-ccz").contains("CCZ Params Not Available!"))
        val file = File(root, "file.txt").apply { writeText("f") }
        assertTrue(runMain("-ccz", file.path).contains("Not Is Directory!"))
        // Neither failure creates anything under root.
        assertEquals(setOf("", "file.txt"), listing(root))
        val source = sourceTree()
        val before = listing(source)
        // root contains the source, so this output directory counts as overlapping.
        assertTrue(runMain("-ccz", source.path, root.path).contains("Overlaps"))
        // An output directory inside the source must leave the source listing unchanged.
        runMain("-ccz", source.path, File(source, "out").path)
        assertEquals(before, listing(source))
    }
}
