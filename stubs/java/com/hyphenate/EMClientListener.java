// Stand-in for the chat SDK (a cloud service that cannot be had): client state listener.
package com.hyphenate;

public interface EMClientListener {
    /** Called once a local data migration has finished. */
    void onMigrate2x(boolean success);
}
