// Replacement for Fast Android Networking's Priority (not served by any registry here).
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
