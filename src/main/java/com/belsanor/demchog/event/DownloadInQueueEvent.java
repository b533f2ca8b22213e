/*
 * Carries the book that was queued and, when only one chapter was queued, that chapter.
 */
package com.belsanor.demchog.event;

import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;

/**
 * Event bus event for notify when item will download in queue
 */
public class DownloadInQueueEvent {

    private Book book;

    /**
     * Stays null when the book-only constructor is used, so a null chapter means the whole book
     * was queued.
     */
    private Chapter chapter;


    public DownloadInQueueEvent(Book book) {
        this.book = book;
    }

    public DownloadInQueueEvent(Book book, Chapter chapter) {
        this.book = book;
        this.chapter = chapter;
    }

    public Book getBook() {
        return book;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }
}
