/*
 * Lists the two storage places a value can name: phone or card.
 */
package com.belsanor.demchog.model.bd;

public enum StorageType {
    PHONE,
    CARD,
}
