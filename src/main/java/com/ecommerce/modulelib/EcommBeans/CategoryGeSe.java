/*
 * Holds one category's numeric id and name through plain getters and setters; until they are set,
 * the id reads 0 and the name null.
 */
package com.ecommerce.modulelib.EcommBeans;

/**
 * Plain holder for one product category (CATID, CATNM).
 */
public class CategoryGeSe {

    private int category_id;
    private String category_name;

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
