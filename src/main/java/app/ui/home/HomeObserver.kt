package app.ui.home

import androidx.lifecycle.Observer
import com.valrolin.yourpharmacy.ui.home.HomeFragment

class HomeObserver(private val fragment: HomeFragment)
{
    suspend operator fun invoke()
    {
        // Waits for the pharmacy LiveData, then keeps the fragment updated with it
        fragment.model.phar.await().observe(fragment, Observer {
            // Set first so the fragment's field already matches what showPharmacy is given.
            fragment.pharmacy = it
            fragment.showPharmacy(it)
        })
    }
}
