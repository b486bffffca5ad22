package com.teldetro.api.event;

/** A page of filtered events. */
public class ListFilterEventRS extends ListEventRS {
}
