package com.norvalia.model;

/**
 * Who sent a chat message; stored by name in the OldChat table.
 */
public enum UserType {
    SELF
}
