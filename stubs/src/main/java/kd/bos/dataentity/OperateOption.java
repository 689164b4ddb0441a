// Stand-in for the host platform: options of a save operation (none are used).
package kd.bos.dataentity;

public class OperateOption {

    public static OperateOption create() {
        return new OperateOption();
    }
}
