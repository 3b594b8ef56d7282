/*
 * Holds the fields of one contact. The constructor sets every field except selectedPhone, and the
 * getters return the stored list objects themselves, so a caller that changes a returned list
 * changes this contact. Equality and hashing both rest on the id.
 */
package com.lanridex.consumer.models;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A phone contact with all its numbers and their labels. Saved with Gson, so the photo is
 * transient. Two contacts are equal when their ids match.
 */
public class Contact
{
    private String id;
    private String name;
    private String phone;
    private transient Bitmap photo;
    private ArrayList<String> numbers;
    private ArrayList<String> labels;
    /**
     * The constructor does not set this, so it stays null until setSelectedPhone is called.
     */
    private String selectedPhone;

    public Contact(String id, String name, String phone, Bitmap photo, ArrayList<String> numbers, ArrayList<String> labels)
    {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.photo = photo;
        this.numbers = numbers;
        this.labels = labels;
    }

    public String getIdContact() {
        return id;
    }

    public String getDisplayName() {
        return name;
    }

    public String getPhoneNumber() {
        return phone;
    }

    public ArrayList<String> getPhoneNumbers() {
        return numbers;
    }

    public ArrayList<String> getPhoneLabels() {
        return labels;
    }

    public String getSelectedPhone() {
        return selectedPhone;
    }

    public void setSelectedPhone(String selectedPhone) {
        this.selectedPhone = selectedPhone;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false instead of throwing.
        if (!(o instanceof Contact))
            return false;
        // The other contact's id must be non-null, or this call throws NullPointerException.
        return ((Contact)o).getIdContact().equals(this.getIdContact());
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, so equal contacts land in the same HashSet or
        // HashMap bucket. A null id throws here.
        return id.hashCode();
    }
}
