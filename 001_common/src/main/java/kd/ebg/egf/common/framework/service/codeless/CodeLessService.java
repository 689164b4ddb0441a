package kd.ebg.egf.common.framework.service.codeless;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.codeless.CodeLess;
import kd.ebg.egf.common.model.codeless.CodeLessRespResultParam;
import kd.ebg.egf.common.repository.codeless.CodeLessRepository;

/**
 * Reads the codeless definitions and the response-code mapping for the packer and the parser.
 */
public class CodeLessService {

    private static CodeLessService instance = new CodeLessService();

    public static CodeLessService getInstance() {
        return instance;
    }

    public CodeLess getCodeLessByBankVersionIDAndInterfaceCode(String bankVersionID, String bizType, String structId) {
        return getCodeLessByBankVersionIDAndInterfaceCodeAndApp(bankVersionID, bizType, structId, null);
    }

    /**
     * Throws when no definition is stored.
     */
    public CodeLess getCodeLessByBankVersionIDAndInterfaceCodeAndApp(String bankVersionID, String bizType, String structId, String app) {
        CodeLess codeLess = CodeLessRepository.getInstance().findByBankVersionIDAndInterfaceCode(bankVersionID, bizType, structId, app);
        if (codeLess == null) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "未找到低代码接口结构：银行版本 %1$s，业务 %2$s，接口 %3$s",
                    "CodeLessService_0", "ebg-egf-common", new Object[0]), bankVersionID, bizType, structId));
        }
        return codeLess;
    }

    /**
     * The platform result mapped to the bank's codes, or null when none is mapped.
     */
    public String getResponseResult(CodeLessRespResultParam param, String app) {
        return CodeLessRepository.getInstance().findResponseResult(param, app);
    }
}
