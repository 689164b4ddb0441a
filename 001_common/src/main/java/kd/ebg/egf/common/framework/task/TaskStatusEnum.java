/*
 * Three task states, each carrying the string code that getId returns for storage.
 */
package kd.ebg.egf.common.framework.task;

/**
 * 业务任务状态，id 存于 aqap_biz_task.status_no。
 */
public enum TaskStatusEnum {
    TASK_WAIT("0"),
    TASK_PROCESSING("1"),
    TASK_FINISH("2");

    private String id;

    TaskStatusEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
