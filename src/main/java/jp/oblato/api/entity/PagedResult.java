/*
 * Carries one page of results with its start index, total count and page size, in public mutable
 * fields.
 */
package jp.oblato.api.entity;

import java.util.List;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class PagedResult<T> {

    /**
     * The 0 defaults are always overwritten, because the only constructor assigns every field.
     */
    public int startIndex = 0;
    public int totalResults = 0;
    public int itemsPerPage = 0;
    public List<T> source;

    public PagedResult(
            final int startIndex, final int totalResults, final int itemsPerPage,
            final List<T> source) {
        this.startIndex = startIndex;
        this.totalResults = totalResults;
        this.itemsPerPage = itemsPerPage;
        this.source = source;
    }
}
