package com.example.user.cpapilot2;

/** A berth of the berth list. AditionalActivity only holds fields of this type. */
public class BerthDataModel {
}
