// Stand-in for the host platform: the result of a save operation.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

public class OperationResult {
    private final List<Object> successPkIds = new ArrayList<>();

    public boolean isSuccess() {
        return true;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }
}
