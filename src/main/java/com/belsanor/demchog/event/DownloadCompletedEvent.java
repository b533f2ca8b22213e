/*
 * Event payload announcing that a download has finished for a book, and optionally for one chapter
 * of it.
 */
package com.belsanor.demchog.event;

import com.belsanor.demchog.model.bd.Book;
import com.belsanor.demchog.model.bd.Chapter;

public class DownloadCompletedEvent {

    private Book book;

    /**
     * Stays null when the book-only constructor is used, so receivers must check getChapter before
     * using it.
     */
    private Chapter chapter;

    public DownloadCompletedEvent(Book book) {
        this.book = book;
    }

    public DownloadCompletedEvent(Book book, Chapter chapter) {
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
