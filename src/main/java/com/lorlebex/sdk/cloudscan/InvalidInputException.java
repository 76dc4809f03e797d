package com.lorlebex.sdk.cloudscan;

public class InvalidInputException extends Exception {
}
