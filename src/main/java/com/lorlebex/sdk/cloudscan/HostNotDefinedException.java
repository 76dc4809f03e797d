package com.lorlebex.sdk.cloudscan;

public class HostNotDefinedException extends Exception {
}
