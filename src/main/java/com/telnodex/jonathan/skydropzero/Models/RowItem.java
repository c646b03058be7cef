/*
 * Holds the display data for one list row: id, type, status, address, title and body text, plus
 * flags for scanning, moving, grouping and editing. Each of these fields has its own getter and
 * setter, and the class does nothing beyond storing the values.
 */
package com.telnodex.jonathan.skydropzero.Models;

public class RowItem {
    /**
     * Both constructors assign text, so this default is always replaced, even when null is passed.
     */
    private String text = "";
    private String titleText;
    private String addressText;
    private String status;
    private String type;
    private int id;
    private boolean isScanning;
    private boolean scanningDoneAccpted;
    private boolean scanAvailable;
    /**
     * These three defaults stay in place when the shorter constructor is used: the row is movable,
     * counts as a group of one and is not editable.
     */
    private boolean isMovable = true;
    private int groupingCount = 1;
    private boolean editable = false;

    /**
     * The parameter order (id, type, addressText, status, ...) differs from the field order, so
     * positional calls must follow this signature.
     */
    public RowItem(int id, String type, String addressText, String status, boolean isScanning,
                   boolean scanningDoneAccpted, String text, String titleText, boolean scanAvailable){
        this.id = id;
        this.addressText = addressText;
        this.type = type;
        this.status = status;
        this.isScanning = isScanning;
        this.scanningDoneAccpted = scanningDoneAccpted;
        this.text = text;
        this.titleText = titleText;
        this.scanAvailable = scanAvailable;
    }

    /**
     * Sets every field, including the three that the shorter constructor leaves at their defaults.
     */
    public RowItem(int id, String type, String addressText, String status, boolean isScanning,
                   boolean scanningDoneAccpted, String text, String titleText, boolean scanAvailable,
                   boolean isMovable, int groupingCount, boolean editable){
        this.id = id;
        this.addressText = addressText;
        this.type = type;
        this.status = status;
        this.isScanning = isScanning;
        this.scanningDoneAccpted = scanningDoneAccpted;
        this.text = text;
        this.titleText = titleText;
        this.scanAvailable = scanAvailable;
        this.isMovable = isMovable;
        this.groupingCount = groupingCount;
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getGroupingCount() {
        return groupingCount;
    }

    /**
     * No range check is made, so zero or a negative count is stored as given.
     */
    public void setGroupingCount(int groupingCount) {
        this.groupingCount = groupingCount;
    }

    public boolean isMovable() {
        return isMovable;
    }

    public void setMovable(boolean movable) {
        isMovable = movable;
    }

    public boolean isScanAvailable() {
        return scanAvailable;
    }

    public void setScanAvailable(boolean scanAvailable) {
        this.scanAvailable = scanAvailable;
    }

    public boolean isScanningDoneAccpted() {
        return scanningDoneAccpted;
    }

    public void setScanningDoneAccpted(boolean scanningDoneAccpted) {
        this.scanningDoneAccpted = scanningDoneAccpted;
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void setScanning(boolean scanning) {
        isScanning = scanning;
    }

    public String getAddressText() {
        return addressText;
    }

    public void setAddressText(String addressText) {
        this.addressText = addressText;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

}
