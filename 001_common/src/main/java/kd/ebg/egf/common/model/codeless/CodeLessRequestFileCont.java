package kd.ebg.egf.common.model.codeless;

/**
 * One column of an uploaded file's content; it has the fields of a file-name part.
 */
public class CodeLessRequestFileCont extends CodeLessRequestFileName {

    private static final long serialVersionUID = 1L;
}
