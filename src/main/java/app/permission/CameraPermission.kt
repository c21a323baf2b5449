/*
 * Keeps the scanner behind the camera permission. openScannerIfPermitted either navigates at once
 * or starts the system request. The fragment's permission callback must then pass its result to
 * handlePermissionResult, which navigates or shows one of two denial messages.
 */
package app.permission

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.valrolin.yourpharmacy.ui.account.AccountFragment

/**
 * Opens the scanner only with the camera permission, asking for it first.
 */
object CameraPermission {
    private const val REQUEST_CAMERA = 12

    @JvmStatic
    fun openScannerIfPermitted(fragment: AccountFragment) {
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            fragment.navigateToScanner()
        } else {
            fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        }
    }

    @JvmStatic
    fun handlePermissionResult(fragment: AccountFragment, requestCode: Int, grantResults: IntArray) {
        // Results for any other request code belong to other requests and are ignored.
        if (requestCode != REQUEST_CAMERA) return
        when {
            // An empty result array, as when the request is interrupted, counts as not granted.
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED -> fragment.navigateToScanner()
            // The rationale flag is false once the user chose not to be asked again, so that case
            // falls to the never-ask-again message.
            fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) -> fragment.showCameraDenied()
            else -> fragment.showCameraNeverAskAgain()
        }
    }
}
