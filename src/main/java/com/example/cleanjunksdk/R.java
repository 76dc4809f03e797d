package com.example.cleanjunksdk;

public final class R {
    private R() {
    }
}
