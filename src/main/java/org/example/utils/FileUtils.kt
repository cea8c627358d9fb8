package org.example.utils

import java.io.File

/**
 * Recursively copies the contents of this directory into [target], overwriting existing files.
 * Returns false if this file does not exist.
 */
fun File.copyDir(target: File): Boolean {
    println("CCZ copyDir ${this.exists()}")
    // Returns before target.mkdirs, so a missing source creates nothing.
    if (!this.exists()) return false
    target.mkdirs()
    // Bottom-up walk reaches files before their directories; copyTo creates missing parent
    // directories, so order doesn't matter.
    this.walkBottomUp().forEach {
        println("CCZ $it")
        val relativePath = it.toRelativeString(this)
        println("CCZ toRelativeString : $relativePath")
        if (it.isDirectory) File(target, relativePath).mkdirs()
        else it.copyTo(File(target, relativePath), true)
    }
    return true
}
