package com.renrafen.lib.net;

public enum Method {
    GET, POST
}
