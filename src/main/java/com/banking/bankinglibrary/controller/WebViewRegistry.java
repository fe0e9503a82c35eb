package com.banking.bankinglibrary.controller;

import com.banking.bankinglibrary.aspects.AspectWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Web views that outlive a screen; the next resumed controller puts them back into its content.
 */
public final class WebViewRegistry {
    public static final List<AspectWebView> webViews = new ArrayList<>();

    private WebViewRegistry() {
    }
}
