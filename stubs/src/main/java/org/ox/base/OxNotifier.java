package org.ox.base;

/**
 * Stand-in for the one-key login SDK's notifier, told every result.
 */
public interface OxNotifier {
    void onActionResult(OxRequestResult result);
}
