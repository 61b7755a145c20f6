package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' API token (Play services is not on any registry): names an API a
 * client is built with.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
