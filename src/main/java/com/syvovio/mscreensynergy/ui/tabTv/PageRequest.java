/*
 * Describes one page of a paged query: the query text, the page number and two flags. nextPage
 * derives the request for the following page. Two equality checks let callers compare requests
 * with or without the finished flag.
 */
package com.syvovio.mscreensynergy.ui.tabTv;

class PageRequest {
    String query;
    int page;
    boolean firstPage;
    boolean finished;

    public PageRequest(String query, int page, boolean firstPage, boolean finished) {
        this.query = query;
        this.page = page;
        this.firstPage = firstPage;
        this.finished = finished;
    }

    /**
     * Keeps the query, adds one to the page, and always sets firstPage true and finished false;
     * for example, page 2 gives page 3.
     */
    public PageRequest nextPage() {
        return new PageRequest(query, page + 1, true, false);
    }

    /**
     * Same as equals except for finished, so a finished and an unfinished request for the same
     * query and page match.
     */
    public boolean equalsIgnoringFinished(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageRequest that = (PageRequest) o;

        if (page != that.page) return false;
        if (firstPage != that.firstPage) return false;
        return query != null ? query.equals(that.query) : that.query == null;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageRequest that = (PageRequest) o;

        if (page != that.page) return false;
        if (firstPage != that.firstPage) return false;
        if (finished != that.finished) return false;
        return query != null ? query.equals(that.query) : that.query == null;

    }

    @Override
    public int hashCode() {
        // Includes finished, matching equals. equalsIgnoringFinished has no matching hash, so it
        // does not agree with hash-based collections.
        int result = query != null ? query.hashCode() : 0;
        result = 31 * result + page;
        result = 31 * result + (firstPage ? 1 : 0);
        result = 31 * result + (finished ? 1 : 0);
        return result;
    }
}
