package com.norvalia.BeansLib;

/**
 * Describes one input field. isMandatory starts false, and maxlength, primaryField and amountField
 * start at 0 until set.
 */
public class UBSerFieldGeSe {
    private String fieldId;
    private String fieldName;
    private String fieldType;
    private boolean isMandatory;
    private int maxlength;
    /**
     * primaryField and amountField are ints, not booleans, and are stored with no range check.
     */
    private int primaryField;
    private int amountField;

    /**
     * set field id of field details
     * @param field_id  field id
     */
    public void setFieldId(String field_id) {
        this.fieldId = field_id;
    }

    /**
     * get field id of field details
     * @return String   field id
     */
    public String getFieldId() {
        return fieldId;
    }

    /**
     * set field name of field details
     * @param fieldName  field name
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * get field name of field details
     * @return String   field name
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * set field type of field details
     * @param fieldType  field type
     */
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * get field type of field details
     * @return String   field type
     */
    public String getFieldType() {
        return fieldType;
    }

    /**
     * set mandatory status
     * @param mandatory  mandatory status
     */
    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    /**
     * get mandatory status
     * @return boolean   mandatory status
     */
    public boolean isMandatory() {
        return isMandatory;
    }

    /**
     * set maximum field length
     * @param maxlength  maximum field length
     */
    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    /**
     * get maximum field length
     * @return int   maximum field length
     */
    public int getMaxlength() {
        return maxlength;
    }

    /**
     * set primary field status
     * @param primary  primary field status
     */
    public void setPrimaryField(int primary) {
        primaryField = primary;
    }

    /**
     * get primary field status
     * @return integer   primary field status
     */
    public int getPrimaryField() {
        return primaryField;
    }

    /**
     * set amount field status
     * @param amountField amount field status
     */
    public void setAmountField(int amountField) {
        this.amountField = amountField;
    }

    /**
     * get amount field status
     * @return integer   amount field status
     */
    public int getAmountField() {
        return amountField;
    }
}
