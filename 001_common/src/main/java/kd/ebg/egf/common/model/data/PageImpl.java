package kd.ebg.egf.common.model.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Returns the list and total it was built with. The no-argument form gives an empty list and a
 * total of 0.
 */
public class PageImpl<T> implements Page<T> {

    private List<T> content = new ArrayList<>(1);
    private long total;

    public PageImpl() {
    }

    public PageImpl(List<T> content, Pageable pageable, long total) {
        this.content = content;
        this.total = total;
    }

    @Override
    public List<T> getContent() {
        return content;
    }

    @Override
    public long getTotalElements() {
        return total;
    }
}
