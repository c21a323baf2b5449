/*
 * Shows a camera barcode view that decodes a single result. The callback writes the text into the
 * MainViewModel shared with the activity, then navigates to the account screen, which reads it
 * there. The scanner follows the fragment's resume and pause.
 */
package com.valrolin.yourpharmacy.ui.scanner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.viewmodel.MainViewModel
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.valrolin.capsulepharma.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Scans one code with the camera, hands its text to the account screen through
 * MainViewModel.getMessages() and returns there.
 */
class ScannerFragment : Fragment() {
    /**
     * Activity-scoped, so this is the same instance the account screen observes.
     */
    private val model: MainViewModel by sharedViewModel()
    private lateinit var scanner: DecoratedBarcodeView

    val callback = BarcodeCallback { result ->
        model.getMessages().value = result.text
        // Navigates only after the value is set, so the account screen's new observer receives it
        // as the latest value when it attaches.
        findNavController().navigate(R.id.action_scannerFragment_to_accountFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_scanner, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        scanner = view.findViewById(R.id.barcode_scanner)
        // decodeSingle reports only one result, so the screen navigates once.
        scanner.decodeSingle(callback)
    }

    override fun onResume() {
        super.onResume()
        scanner.resume()
    }

    override fun onPause() {
        super.onPause()
        scanner.pause()
    }
}
