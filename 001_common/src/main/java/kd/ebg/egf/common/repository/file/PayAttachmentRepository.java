/*
 * Reads and writes payment attachment rows of aqap_pay_attachment through the platform ORM,
 * converting between DynamicObject rows and PayAttachment models. Both finders build one QFilter
 * and hand it to find, which loads the four columns of SELECT_PROPERTIES and copies them into new
 * models. Both writers use pack, which copies the batch sequence id, file name and status id onto
 * a row. saveAll packs onto fresh rows and inserts them, while updateAll packs onto the stored row
 * for each attachment's id and updates it.
 */
package kd.ebg.egf.common.repository.file;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.file.PayAttachment;

/**
 * 跨境付款附件记录（aqap_pay_attachment）。
 */
public class PayAttachmentRepository {

    private static final String ENTITY_NAME = "aqap_pay_attachment";
    /**
     * find reads only these columns, so no other property of the loaded rows reaches the models.
     */
    private static final String SELECT_PROPERTIES = "id,bank_batch_seq_id,file_name,status_id";

    private static PayAttachmentRepository instance = new PayAttachmentRepository();

    public static PayAttachmentRepository getInstance() {
        return instance;
    }

    public List<PayAttachment> findAttachmentsByStatusId(List<Integer> statusIds) {
        // Matches rows whose status_id is any of statusIds, so [1, 2] returns the rows in status 1
        // or in status 2.
        return find(new QFilter("status_id", QCP.in, statusIds));
    }

    public List<PayAttachment> findByBankBatchSeqId(String bankBatchSeqId) {
        return find(new QFilter("bank_batch_seq_id", QCP.equals, bankBatchSeqId));
    }

    public void saveAll(List<PayAttachment> attachments) {
        List<DynamicObject> dynamicObjects = new ArrayList<>(attachments.size());
        for (PayAttachment attachment : attachments) {
            dynamicObjects.add(pack(BusinessDataServiceHelper.newDynamicObject(ENTITY_NAME), attachment));
        }
        // All rows go in one save call, and the ids the platform assigns are not copied back, so
        // each attachment's getId stays as it was before the call.
        SaveServiceHelper.save(dynamicObjects.toArray(new DynamicObject[0]));
    }

    /**
     * 按 id 更新已存的记录。
     */
    public void updateAll(List<PayAttachment> attachments) {
        List<DynamicObject> dynamicObjects = new ArrayList<>(attachments.size());
        for (PayAttachment attachment : attachments) {
            // Loading the stored row by id keeps its id and every property pack leaves alone; pack
            // then overwrites only the three mapped fields.
            dynamicObjects.add(pack(BusinessDataServiceHelper.loadSingle(attachment.getId(), ENTITY_NAME), attachment));
        }
        SaveServiceHelper.update(dynamicObjects.toArray(new DynamicObject[0]));
    }

    private List<PayAttachment> find(QFilter filter) {
        List<PayAttachment> attachments = new ArrayList<>(4);
        for (DynamicObject dynamicObject : BusinessDataServiceHelper.load(ENTITY_NAME, SELECT_PROPERTIES, filter.toArray())) {
            PayAttachment attachment = new PayAttachment();
            attachment.setId(dynamicObject.getLong("id"));
            attachment.setBankBatchSeqId(dynamicObject.getString("bank_batch_seq_id"));
            attachment.setFileName(dynamicObject.getString("file_name"));
            attachment.setStatusId(dynamicObject.getInt("status_id"));
            attachments.add(attachment);
        }
        return attachments;
    }

    private DynamicObject pack(DynamicObject dynamicObject, PayAttachment attachment) {
        dynamicObject.set("bank_batch_seq_id", attachment.getBankBatchSeqId());
        dynamicObject.set("file_name", attachment.getFileName());
        dynamicObject.set("status_id", attachment.getStatusId());
        return dynamicObject;
    }
}
