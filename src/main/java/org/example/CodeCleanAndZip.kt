/*
 * Copies a source directory into a work directory, deletes build and tool folders from that copy,
 * and packs the remaining files into a zip next to it. run checks the command name and parameters,
 * then resolves the source and output locations with getSourceDir and getOutDir. It passes the
 * copy to filterCleanFile, and cleanFile with deleteFile removes what that returns before the zip
 * is written. With source /work/app and no second parameter, the copy is /work/CCZ/app and the
 * archive is /work/CCZ/app.zip.
 */
package org.example

import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object CodeCleanAndZip {

    const val COMMAND = "CCZ"
    /**
     * These are matched against exact directory names, not paths, so a folder named build is
     * removed at any depth.
     */
    internal val dirClearPattern = listOf(".git", ".github", ".gradle", ".idea", "build")
    /**
     * This list is empty, so no plain file is matched by name.
     */
    internal val fileClearPattern = listOf<String>()

    fun run(command: String, params: List<String>) {
        if (command.uppercase() != COMMAND) {
            println("$COMMAND Not Match!")
            return
        }

        if (checkParams(params).not()) {
            println("$COMMAND Params Not Available!")
            return
        }

        val sourceDir = getSourceDir(params)
        sourceDir.apply {
            if (isDirectory.not()) {
                println("$COMMAND $sourceDir Not Is Directory!")
                return
            }
            if (exists().not()) {
                println("$COMMAND $sourceDir Not Exists!")
                return
            }
        }

        println("$COMMAND sourceDir ： ${sourceDir.absolutePath}")

        val workDir = getOutDir(params) ?: File(sourceDir.parentFile, COMMAND)

        val targetDir = File(workDir, sourceDir.name).apply {
            // This rejects a copy target that sits inside the source or contains it.
            // File.startsWith compares whole path components, and without this check copying would
            // recurse into itself or the following delete would wipe the source.
            if (canonicalFile.startsWith(sourceDir.canonicalFile) || sourceDir.canonicalFile.startsWith(canonicalFile)) {
                println("$COMMAND $absolutePath Overlaps $sourceDir!")
                return
            }
            // A copy left by an earlier run is removed, so files deleted from the source don't stay.
            deleteRecursively()
            mkdirs()
        }
        // All cleaning happens on this copy, so the source tree is never modified.
        val copy = sourceDir.copyRecursively(targetDir, true)

        if (copy.not()) {
            println("$COMMAND Create Temp Failed! : ${targetDir.absolutePath}")
            return
        }

        println("$COMMAND targetDir : ${targetDir.absolutePath}")

        cleanFile(filterCleanFile(targetDir))
        println("$COMMAND cleanFile success!")

        val outZipFile = File(targetDir.parentFile, "${targetDir.name}.zip")
        if (outZipFile.exists()) {
            outZipFile.delete()
        }

        ZipOutputStream(FileOutputStream(outZipFile)).use { out ->
            targetDir.walkTopDown().forEach { file ->
                if (file.name == "auto.jar") return@forEach
                val path = file.toRelativeString(targetDir)
                // The root directory itself yields an empty relative path and gets no entry.
                if (path.isEmpty()) return@forEach

                if (file.isFile) {
                    // Zip entry names use forward slashes on every platform. Only files get
                    // entries, so empty directories are not kept in the archive.
                    val entry = ZipEntry(path.replace(File.separatorChar, '/'))
                    out.putNextEntry(entry)

                    file.inputStream().use { fis ->
                        fis.copyTo(out)
                    }

                    out.closeEntry()
                }
            }
        }
        println("$COMMAND zip success!")
    }

    private fun cleanFile(cleanFile: List<File>) {
        cleanFile.forEach {
            // A child of an already deleted matched directory is also in the list, because
            // walkTopDown yields parents first, so it no longer exists by the time it is reached.
            if (it.exists()) {
                deleteFile(it)
            }
        }
    }

    private fun deleteFile(file: File) {
        // Children are deleted first because File.delete cannot remove a directory that is not
        // empty.
        if (file.isDirectory) {
            file.listFiles()?.forEach {
                deleteFile(it)
            }
        }

        if (file.exists()) {
            println("$COMMAND Delete File:${file.absolutePath}")
            file.delete()
        }

    }

    private fun filterCleanFile(targetDir: File): List<File> {
        val cleanFiles = mutableListOf<File>()
        targetDir.walkTopDown().filter {
            if (it.isDirectory) {
                dirClearPattern.contains(it.name)
            } else {
                fileClearPattern.contains(it.name)
            }
        }.onEach {
            println("$COMMAND Filter File:${it.absolutePath}")
        }.forEach {
            cleanFiles.add(it)
        }
        return cleanFiles
    }


    private fun getSourceDir(params: List<String>): File {
        // params[0] is present because checkParams ran first. normalize drops . and .. segments,
        // so the name reused for the copy is the real folder name.
        return File(params[0]).absoluteFile.normalize()
    }

    private fun getOutDir(params: List<String>): File? {

        return params.getOrNull(1)?.let { File(it) }
    }

    private fun checkParams(params: List<String>): Boolean {
        return params.isNotEmpty()
    }
}
