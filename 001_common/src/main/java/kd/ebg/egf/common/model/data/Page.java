/*
 * Read-only view of one page of results plus the match count across all pages.
 */
package kd.ebg.egf.common.model.data;

import java.util.List;

/**
 * 一页数据：本页内容与全部匹配条数。
 */
public interface Page<T> {

    List<T> getContent();

    long getTotalElements();
}
