// Stand-in for the Luban image compression library, which no registry here serves: only with(context).load(paths).ignoreBy(kb).get().
// Files up to kb KB come back as they are; larger ones are written as JPEG (quality 60) into the cache dir.
package top.zibin.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class Luban private constructor(private val context: Context) {
    private var paths: List<String> = emptyList()
    private var ignoreKb = 100

    companion object {
        @JvmStatic
        fun with(context: Context): Luban {
            return Luban(context)
        }
    }

    fun load(paths: List<String>): Luban {
        this.paths = paths
        return this
    }

    fun ignoreBy(kb: Int): Luban {
        ignoreKb = kb
        return this
    }

    fun get(): List<File> {
        return paths.map { path ->
            val file = File(path)
            if (file.length() <= ignoreKb * 1024L) {
                file
            } else {
                val out = File(context.cacheDir, "luban_" + System.nanoTime() + ".jpg")
                out.outputStream().use { BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.JPEG, 60, it) }
                out
            }
        }
    }
}
