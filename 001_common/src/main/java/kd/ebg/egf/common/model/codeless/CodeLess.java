/*
 * Holds one codeless interface definition as a mutable Serializable bean. Its request and response
 * lists are flat field records that form trees through their entry IDs. Its file settings fall
 * into two groups: name parts with their own separator and suffix, and content columns with their
 * own separator, plus a head value. fileUpload is a plain flag beside them.
 */
package kd.ebg.egf.common.model.codeless;

import java.io.Serializable;
import java.util.List;

/**
 * One stored codeless definition of a bank interface: its request and response field trees,
 * the file-upload settings and the fields of an uploaded file's name and content.
 */
public class CodeLess implements Serializable {

    /**
     * Fixing the version at 1 keeps serialized forms readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String number;
    private String bankVersionID;
    private String interfaceCode;
    private String contentType;
    /**
     * Each list field keeps the reference passed to its setter, without a copy or check, and is
     * null until set.
     */
    private List<CodeLessRequestBody> requestBodys;
    private List<CodeLessResponseBody> responseBodys;
    /**
     * A primitive boolean, so it reads false until setFileUpload is called.
     */
    private boolean fileUpload;
    private String fileBizType;
    private String fileHead;
    /**
     * filecontSplit and filenameSplit are separate fields, so the content and the name can use
     * different separators.
     */
    private String filecontSplit;
    private List<CodeLessRequestFileCont> fileContBodys;
    private String filenameSplit;
    private String filenameSuffix;
    /**
     * fileContBodys holds CodeLessRequestFileCont, a subclass of this list's element type, so both
     * lists expose the same five fields.
     */
    private List<CodeLessRequestFileName> fileNameBodys;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getInterfaceCode() {
        return interfaceCode;
    }

    public void setInterfaceCode(String interfaceCode) {
        this.interfaceCode = interfaceCode;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public List<CodeLessRequestBody> getRequestBodys() {
        return requestBodys;
    }

    public void setRequestBodys(List<CodeLessRequestBody> requestBodys) {
        this.requestBodys = requestBodys;
    }

    public List<CodeLessResponseBody> getResponseBodys() {
        return responseBodys;
    }

    public void setResponseBodys(List<CodeLessResponseBody> responseBodys) {
        this.responseBodys = responseBodys;
    }

    public boolean getFileUpload() {
        return fileUpload;
    }

    public void setFileUpload(boolean fileUpload) {
        this.fileUpload = fileUpload;
    }

    public String getFileBizType() {
        return fileBizType;
    }

    public void setFileBizType(String fileBizType) {
        this.fileBizType = fileBizType;
    }

    public String getFileHead() {
        return fileHead;
    }

    public void setFileHead(String fileHead) {
        this.fileHead = fileHead;
    }

    public String getFilecontSplit() {
        return filecontSplit;
    }

    public void setFilecontSplit(String filecontSplit) {
        this.filecontSplit = filecontSplit;
    }

    public List<CodeLessRequestFileCont> getFileContBodys() {
        return fileContBodys;
    }

    public void setFileContBodys(List<CodeLessRequestFileCont> fileContBodys) {
        this.fileContBodys = fileContBodys;
    }

    public String getFilenameSplit() {
        return filenameSplit;
    }

    public void setFilenameSplit(String filenameSplit) {
        this.filenameSplit = filenameSplit;
    }

    public String getFilenameSuffix() {
        return filenameSuffix;
    }

    public void setFilenameSuffix(String filenameSuffix) {
        this.filenameSuffix = filenameSuffix;
    }

    public List<CodeLessRequestFileName> getFileNameBodys() {
        return fileNameBodys;
    }

    public void setFileNameBodys(List<CodeLessRequestFileName> fileNameBodys) {
        this.fileNameBodys = fileNameBodys;
    }
}
