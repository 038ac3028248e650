package com.example.user.cpapilot2;

/** The berth suggestions adapter. AditionalActivity only holds a field of this type. */
public class AutocompleteAdapter {
}
