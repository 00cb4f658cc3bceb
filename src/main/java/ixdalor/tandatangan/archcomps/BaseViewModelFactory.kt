/*
 * Supplies ViewModels by calling the given creator and casting its result, whatever class is
 * requested.
 */
package ixdalor.tandatangan.archcomps

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BaseViewModelFactory<T>(val creator: () -> T) : ViewModelProvider.Factory {
    override fun <V : ViewModel> create(modelClass: Class<V>): V {
        return creator() as V
    }
}
