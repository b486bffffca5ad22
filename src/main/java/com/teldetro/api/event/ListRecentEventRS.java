package com.teldetro.api.event;

/** A page of upcoming events. */
public class ListRecentEventRS extends ListEventRS {
}
