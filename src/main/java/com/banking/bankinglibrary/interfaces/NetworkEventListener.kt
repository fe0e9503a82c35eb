package com.banking.bankinglibrary.interfaces

/**
 * Marks a component that takes part in the app's network events.
 */
interface NetworkEventListener
