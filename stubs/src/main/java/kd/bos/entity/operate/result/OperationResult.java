// Stand-in for the host platform: the result of a save operation (no member of it is read).
package kd.bos.entity.operate.result;

public class OperationResult {
}
