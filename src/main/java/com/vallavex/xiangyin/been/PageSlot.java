/*
 * Describes a slot by index, with a selection flag, a rows-by-columns grid, a spacing value and an
 * optional text label. Index, rows and columns are fixed at construction, while selection, spacing
 * and label can change.
 */
package com.vallavex.xiangyin.been;

public class PageSlot {

    private int index;
    private boolean selected;

    private int rows;
    private int columns;

    private int spacing;
    private String label;

    /**
     * The label is not a constructor argument, so it stays null until setLabel is called.
     */
    public PageSlot(int index, boolean selected, int rows, int columns, int spacing) {

        this.index = index;
        this.selected = selected;

        this.rows = rows;
        this.columns = columns;

        this.spacing = spacing;

    }

    public int getIndex() {
        return index;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public void setLabel(String labelTxt) {
        this.label = labelTxt;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected(){
        return selected;
    }

    public int getRows(){
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    public int getSpacing(){ return spacing; }

    public String getLabel(){
        return label;
    }


}
