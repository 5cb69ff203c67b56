/*
 * Wraps one BaseListAdapter in a final field; BaseListAdapter hands a new one to each trip and
 * photo view holder it creates.
 */
package com.draravex.dvr.r1000.ui;

public final class AdapterHolder {

    public final BaseListAdapter adapter;

    public AdapterHolder(BaseListAdapter adapter) {
        this.adapter = adapter;
    }
}
