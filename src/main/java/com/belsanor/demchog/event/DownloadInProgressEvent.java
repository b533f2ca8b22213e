package com.belsanor.demchog.event;

import com.belsanor.demchog.model.bd.Book;

/**
 * Event bus event carrying a downloading book and its progress in percent.
 */
public class DownloadInProgressEvent {

    private Book book;

    private int progress;

    public DownloadInProgressEvent(Book book, int progress) {
        this.book = book;
        this.progress = progress;
    }

    public Book getBook() {
        return book;
    }

    public int getProgress() {
        return progress;
    }
}
