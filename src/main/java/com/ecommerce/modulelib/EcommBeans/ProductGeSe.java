/*
 * Holds one product or order record as plain fields, with prices, discount, shipping charge,
 * quantity and total amount all kept as strings, plus one static slot that shares a single
 * "selected" instance process-wide. Every setter only assigns and every getter only returns, so no
 * parsing, range check or null check happens here. Unset int ids read as 0 and unset object fields
 * read as null. Callers that need numbers must convert the strings themselves and handle bad text.
 */
package com.ecommerce.modulelib.EcommBeans;

import java.io.File;

public class ProductGeSe {

	/**
	 * Process-wide slot shared by every caller of the two static methods; it is null until
	 * setSelectedProduct is first called.
	 */
	private static ProductGeSe product;	
	private String category_name;
	private int product_id;
	private int category_id;
	/**
	 * Money values are strings, so a value like "199.50" is stored exactly as given and any
	 * arithmetic needs parsing by the caller.
	 */
	private String product_dealer_price;
	private String product_discount;
	private String product_mrp;
	private String product_name;
	private String product_shipping_charge;
    /**
     * The thumbnail is held both as a File here and as a name in thumbImgName; the two are set
     * independently and nothing keeps them in step.
     */
    private File thumb_img_file;
    private String thumbImgName,ImgName;
    private String orderid;
    private String orderDate;
    private String status;
    private String quantity,desc,total_amount;

	

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }


    public void setProduct_dealer_price(String product_dealer_price) {
        this.product_dealer_price = product_dealer_price;
    }

    public void setProduct_discount(String product_discount) {
        this.product_discount = product_discount;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setProduct_mrp(String product_mrp) {
        this.product_mrp = product_mrp;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setProduct_shipping_charge(String product_shipping_charge) {
        this.product_shipping_charge = product_shipping_charge;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getProduct_id() {

        return product_id;
    }

    public String getProduct_dealer_price() {
        return product_dealer_price;
    }

    public String getProduct_discount() {
        return product_discount;
    }

    public String getProduct_mrp() {
        return product_mrp;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_shipping_charge() {
        return product_shipping_charge;
    }


    public void setThumbImageName(String tfn) {
		this.thumbImgName = tfn;
	}

    public void setImageName(String tfn) {
        this.ImgName = tfn;
    }
	
	public String getThumbImageName()
	{
		return thumbImgName;
	}

    public String getImageName()
    {
        return ImgName;
    }
	
	public void setThumbImageFile(File img) {
		this.thumb_img_file = img;
	}

	public File getThumbImageFile() {
		return this.thumb_img_file;
	}

    public void setOrderDate(String tfn) {
        this.orderDate = tfn;
    }

    public String getOrderDate()
    {
        return orderDate;
    }

    public void setOrderId(String tfn) {
        this.orderid = tfn;
    }

	public String getOrderId()
	{
		return orderid;
	}

    public void setStatus(String tfn) {
        this.status = tfn;
    }

    public String getStatus()
    {
        return status;
    }

    public void setQuantity(String tfn) {
        this.quantity = tfn;
    }

    public String getQuantity()
    {
        return quantity;
    }

    public void setItemDescription(String tfn) {
        this.desc = tfn;
    }

    public String getItemDescription()
    {
        return desc;
    }

    public void setTotalAmount(String tfn) {
        this.total_amount = tfn;
    }

    public String getTotalAmount()
    {
        return total_amount;
    }

	/**
	 * Stores the reference itself, so later changes to pgs through any other reference are visible
	 * to every reader, and each call replaces the previous selection.
	 */
	public static void setSelectedProduct(ProductGeSe pgs) { product = pgs;  }
	
	/**
	 * Returns null if nothing has been selected yet.
	 */
	public static ProductGeSe getSelectedProduct() { return product;}
}
