/*
 * Event payload reporting a failed download for a book, with an error text and optionally the
 * chapter that failed.
 */
package com.belsanor.demchog.event;

import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;

public class DownloadFailedEvent {

    private Book book;

    /**
     * Stays null when the two-argument constructor is used, which means the failure concerns the
     * book as a whole.
     */
    private Chapter chapter;

    private String error;

    /**
     * The error text comes last here but second in the book-only constructor, so check the
     * argument order when switching between them.
     */
    public DownloadFailedEvent(Book book, Chapter chapter, String error) {
        this.book = book;
        this.chapter = chapter;
        this.error = error;
    }

    public DownloadFailedEvent(Book book, String error) {
        this.book = book;
        this.error = error;
    }

    public Book getBook() {
        return book;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public String getError() {
        return error;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public void setError(String error) {
        this.error = error;
    }
}
