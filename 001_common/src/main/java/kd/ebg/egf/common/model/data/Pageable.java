/*
 * Immutable page request whose values are stored as given, so callers decide whether page numbers
 * start at 0 or 1.
 */
package kd.ebg.egf.common.model.data;

/**
 * 分页请求：页号与每页条数，按原样交给分页查询。
 */
public class Pageable {

    private int pageNumber;
    private int pageSize;

    public Pageable(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }
}
