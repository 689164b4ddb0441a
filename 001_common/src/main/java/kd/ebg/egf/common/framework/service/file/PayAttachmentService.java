/*
 * Wraps the attachment repository as one shared instance. Reads go straight through to the
 * repository. The two writes each run in a fresh transaction from TX.requiresNew, are marked for
 * rollback if the repository throws, and turn every failure into a service exception carrying the
 * same localized message.
 */
package kd.ebg.egf.common.framework.service.file;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.file.PayAttachment;
import kd.ebg.egf.common.repository.file.PayAttachmentRepository;

public class PayAttachmentService {

    /**
     * Created eagerly when the class loads, and getInstance returns this one object, so all
     * callers share it and its repository reference.
     */
    private static PayAttachmentService instance = new PayAttachmentService();

    private PayAttachmentRepository payAttachmentRepository = PayAttachmentRepository.getInstance();


    public static PayAttachmentService getInstance() {
        return PayAttachmentService.instance;
    }


    public List<PayAttachment> findAttachmentsByStatusId(List<Integer> attachmentStates){
        return payAttachmentRepository.findAttachmentsByStatusId(attachmentStates);
    }

    public void saveAttachments(List<PayAttachment> lists){
        // requiresNew starts a separate transaction, so these writes commit or roll back on their
        // own, apart from any transaction the caller already has open.
        TXHandle h = TX.requiresNew();
        try {
            payAttachmentRepository.saveAll(lists);
        } catch (Exception ex) {
            // Rollback is marked before rethrowing so that the close in the finally block discards
            // the writes rather than committing them.
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("跨境付款附件记录写入数据库出现异常","AttachmentService_0", "ebg-egf-common",new Object[0]),ex);
        } finally {
            try {
                // Close ends the transaction. If close throws, its wrapped exception replaces any
                // exception already leaving the catch block, as Java finally rules dictate.
                h.close();
            } catch (Throwable e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("跨境付款附件记录写入数据库出现异常","AttachmentService_0", "ebg-egf-common",new Object[0]),e);
            }
        }

    }

    public List<PayAttachment> findByBankBatchSeqId(String bankBatchSeqId) {
        return payAttachmentRepository.findByBankBatchSeqId(bankBatchSeqId);
    }

    public void updateAll(List<PayAttachment> lists){
        TXHandle h = TX.requiresNew();
        try {
            payAttachmentRepository.updateAll(lists);
        } catch (Exception ex) {
            h.markRollback();
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("跨境付款附件记录写入数据库出现异常","AttachmentService_0", "ebg-egf-common",new Object[0]),ex);
        } finally {
            try {
                h.close();
            } catch (Throwable e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("跨境付款附件记录写入数据库出现异常","AttachmentService_0", "ebg-egf-common",new Object[0]),e);
            }
        }

    }
}
