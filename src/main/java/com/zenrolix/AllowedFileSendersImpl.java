package com.zenrolix;

import com.zenrolix.androidsdk.site.SiteInfo;

public class AllowedFileSendersImpl implements SiteInfo.AllowedFileSenders {
    @com.google.gson.annotations.SerializedName("operator")
    private boolean operatorAllowed;
    @com.google.gson.annotations.SerializedName("visitor")
    private boolean visitorAllowed;

    @Override
    public boolean isOperatorAllowed() {
        return operatorAllowed;
    }

    @Override
    public boolean isVisitorAllowed() {
        return visitorAllowed;
    }

    @Override
    public String toString() {
        // Debug text only, and it uses the field names rather than the JSON keys.
        return "AllowedFileSenders{" +
                "operatorAllowed=" + operatorAllowed +
                ", visitorAllowed=" + visitorAllowed +
                '}';
    }
}
