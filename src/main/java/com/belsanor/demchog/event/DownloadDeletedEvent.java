package com.belsanor.demchog.event;

import com.belsanor.demchog.model.bd.Book;

/**
 * Event bus event posted when a book's downloaded files have been deleted.
 */
public class DownloadDeletedEvent {

    private Book book;

    public DownloadDeletedEvent(Book book) {
        this.book = book;
    }

    public Book getBook() {
        return book;
    }
}
