package com.teldetro.common.service;

/**
 * One request in flight; finished once its answer (or its failure) has been handed on.
 */
public class ServiceTask {
	private volatile boolean finished;

	public boolean isFinished() {
		return finished;
	}

	void finish() {
		finished = true;
	}
}
