/*
 * Declares one callback that turns an implementer's refreshing on or off.
 */
package com.ixronia.view;

public interface Refreshable {
    void setRefreshable(boolean bool);
}
