/*
 * Mutable record with no logic that ties an attachment file name to a bank batch sequence id and a
 * numeric status.
 */
package kd.ebg.egf.common.model.file;

/**
 * 跨境付款附件记录：所属银行批次流水号、附件文件名与状态。
 */
public class PayAttachment {

    private Long id;
    private String bankBatchSeqId;
    private String fileName;
    /**
     * Boxed Integer: null when no status is set, and unboxing it then throws NullPointerException.
     */
    private Integer statusId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBankBatchSeqId() {
        return bankBatchSeqId;
    }

    public void setBankBatchSeqId(String bankBatchSeqId) {
        this.bankBatchSeqId = bankBatchSeqId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }
}
