/*
 * Builds the home screen's state manager for ViewModelProvider, returning a new
 * HomePageStateManager for any requested class.
 */
package com.banking.home.controllers

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the home screen's HomePageStateManager. */
class HomePageViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HomePageStateManager() as T
}
