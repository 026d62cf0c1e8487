// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs SendEventTasks one after another.
 */
final class EventDispatcher {

    final Executor executor = Executors.newSingleThreadExecutor();
}
