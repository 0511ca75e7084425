/*
 * Walks a folder through the shared instance, and its subfolders when recursive. It keeps files
 * that are not hidden unless withHidden, are at least minSize bytes long and have a whole name the
 * regex matches. It returns null only when the starting folder can't be listed.
 */
package com.mx.welvilor.u

import com.mx.welvilor.module.LocalStatusItem
import com.mx.welvilor.module.TitleStatusType
import java.io.File

/** Lists the files of a folder whose names match a pattern, as LocalStatusItems. */
class LocalFileScanner private constructor() {
    fun scan(path: String, recursive: Boolean, withHidden: Boolean, minSize: Int, regex: String): ArrayList<LocalStatusItem>? {
        val files = File(path).listFiles() ?: return null
        val pattern = Regex(regex)
        val items = ArrayList<LocalStatusItem>()
        for (file in files) {
            if (file.isDirectory) {
                // Subfolders are entered even when their names start with a dot, and an unreadable
                // subfolder adds nothing instead of failing the scan.
                if (recursive) scan(file.absolutePath, true, withHidden, minSize, regex)?.let { items.addAll(it) }
                continue
            }
            // matches needs the whole name: .*\.mp4 takes a.mp4 but not a.mp4.tmp.
            if ((!withHidden && file.name.startsWith(".")) || file.length() < minSize || !pattern.matches(file.name)) continue
            items.add(LocalStatusItem(TitleStatusType.STATUS).apply {
                id = file.absolutePath
                fileName = file.name
                filePath = file.absolutePath
                lastModified = file.lastModified()
            })
        }
        return items
    }

    companion object {
        private val scanner = LocalFileScanner()

        @JvmStatic
        fun instance() = scanner
    }
}
