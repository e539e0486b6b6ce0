/*
 * Wraps a lambda as a LiveData Observer whose equality follows the wrapped function, so matching
 * adapters count as the same observer.
 */
package com.zentalix.breederworks.media.ui.list

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapter to convert Kotlin lambda to Java Observer
 */
internal class ObserverAdapter<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }
    
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            // Compares the function delegates, so two adapters around one lambda are equal.
            return function == other.getFunctionDelegate()
        }
        return false
    }
    
    override fun hashCode(): Int = function.hashCode()
    
    override fun getFunctionDelegate() = function
}
