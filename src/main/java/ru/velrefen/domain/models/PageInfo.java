package ru.velrefen.domain.models;

import java.util.List;

/**
 * One page of a list the server pages by limit and offset.
 */
public class PageInfo<T> {
    private List<T> results;
    private boolean hasMore;

    public List<T> getResults() {
        return results;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
