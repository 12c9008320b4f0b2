// Stand-in for Realm's sync service (io.realm.mongodb.sync): transfer progress of a sync session.
package io.realm.mongodb.sync;

public class Progress {
    private final long transferredBytes;
    private final long transferableBytes;

    Progress(long transferredBytes, long transferableBytes) {
        this.transferredBytes = transferredBytes;
        this.transferableBytes = transferableBytes;
    }

    public long getTransferredBytes() {
        return transferredBytes;
    }

    public long getTransferableBytes() {
        return transferableBytes;
    }
}
