package kd.ebg.egf.common.framework.service.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.model.file.PayAttachment;

class PayAttachmentServiceTest {

    private static PayAttachment attachment(String fileName) {
        PayAttachment attachment = new PayAttachment();
        attachment.setBankBatchSeqId("BATCH_1");
        attachment.setFileName(fileName);
        attachment.setStatusId(0);
        return attachment;
    }

    @Test
    void keepsPaymentAttachmentRecords() {
        PayAttachmentService service = PayAttachmentService.getInstance();
        service.saveAttachments(List.of(attachment("invoice.pdf"), attachment("contract.pdf")));
        List<PayAttachment> saved = service.findByBankBatchSeqId("BATCH_1");
        assertEquals(2, saved.size());
        assertEquals(0, service.findByBankBatchSeqId("BATCH_2").size());

        PayAttachment sent = saved.get(1);
        sent.setStatusId(1);
        service.updateAll(List.of(sent));
        List<PayAttachment> uploaded = service.findAttachmentsByStatusId(List.of(1, 2));
        assertEquals(1, uploaded.size());
        assertEquals(sent.getFileName(), uploaded.get(0).getFileName());
        assertEquals(1, service.findAttachmentsByStatusId(List.of(0)).size());
    }
}
