/*
 * Callback for one outcome: a result that may be null, or an exception.
 */
package com.teltarix

interface KGResultCallback<T> {
    fun onSuccess(result: T?)

    fun onFailure(exception: Exception)
}
