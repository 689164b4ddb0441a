// Stand-in for the host platform: a transaction scope; the in-memory store writes at once and keeps no undo.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    public void markRollback() {
    }

    @Override
    public void close() {
    }
}
