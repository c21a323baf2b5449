/*
 * Returns the uppercase hex SHA-256 digest of a package's first signing certificate, or an empty
 * string when the package has none.
 */
package app.support

import android.content.pm.PackageManager
import com.valrolin.yourpharmacy.MyApp
import java.security.MessageDigest

/**
 * Reads a package's signing certificate and gives its SHA-256 digest as hex text.
 */
object PackageSigners {
    @Suppress("DEPRECATION")
    fun getSignature(packageName: String): String {
        val info = MyApp.appContext.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
        val certificate = info.signatures?.firstOrNull() ?: return ""
        // Each byte becomes two hex digits, a byte of -1 as "FF", so the 32 digest bytes give 64
        // characters.
        return MessageDigest.getInstance("SHA-256").digest(certificate.toByteArray()).joinToString("") { "%02X".format(it) }
    }
}
