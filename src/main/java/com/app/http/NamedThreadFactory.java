/*
 * Names each new thread with the prefix, " #" and a counter starting at 1, so a pool labeled L
 * gets threads "L #1", "L #2", and so on.
 */
package com.app.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {
	final ExecutorManager.ExecutorHolder owner;
    private final AtomicInteger count;
    private final String prefixName;
 
    NamedThreadFactory(ExecutorManager.ExecutorHolder owner, String prefixName) {
    	this.owner = owner;
        this.prefixName = prefixName;
        this.count = new AtomicInteger(1);
    }
 
    public Thread newThread(Runnable r) {
        return new Thread(r, prefixName + " #"+count.getAndIncrement());
    }
}
