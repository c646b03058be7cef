package com.telnodex.jonathan.skydropzero;

/**
 * One row of the records list: a description and the amount earned.
 */
public class rowRecordItem {
    private String text;
    private String amount;

    public rowRecordItem(String text, String amount) {
        this.text = text;
        this.amount = amount;
    }

    public String getText() {
        return text;
    }

    public String getAmount() {
        return amount;
    }
}
