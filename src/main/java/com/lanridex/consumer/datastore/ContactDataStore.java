/*
 * Holds the contact-picking state as a process-wide singleton: the full contact list, the selected
 * contacts, loaded and refresh flags, and the current restaurant and queue status. getInstance
 * returns null until initInstance has run, and NWApplication.onCreate calls initInstance. A later
 * initInstance call replaces the instance and discards everything it held. The getters hand out
 * the live lists, so the store and its callers share and mutate the same objects.
 */
package com.lanridex.consumer.datastore;

import com.lanridex.consumer.models.Contact;
import com.lanridex.consumer.models.queue_status;
import com.lanridex.consumer.models.restaurant;

import java.util.ArrayList;
import java.util.List;

public class ContactDataStore {

    /**
     * Null until setQueue_status is called.
     */
    private queue_status queue_status;

    private List<Contact> selectedContacts = new ArrayList<Contact>();
    private List<Contact> allContacts = new ArrayList<Contact>();

    protected static ContactDataStore instance;
    private boolean ContactsLoaded;

    /**
     * Starts as an empty restaurant object rather than null, so getRestaurant never returns null
     * unless null is passed to the setter.
     */
    private restaurant restaurant= new restaurant();

    public queue_status getQueue_status() {
        return queue_status;
    }

    public void setQueue_status(queue_status queue_status) {
        this.queue_status = queue_status;
    }

    public restaurant getRestaurant() {
        return restaurant;
    }

    public void setRestaurant(restaurant restaurent) {
        this.restaurant = restaurent;
    }

    public boolean isContactsLoaded() {
        return ContactsLoaded;
    }

    public void setContactsLoaded(boolean contactsLoaded) {
        ContactsLoaded = contactsLoaded;
    }

    private boolean refreshContacts;

    /* invoke init before using contacts*/

    public static void initInstance() {
        instance = new ContactDataStore();
    }

    public static ContactDataStore getInstance() {
        return instance;
    }


    private ContactDataStore()
    {

    }


    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in the
     * store.
     */
    public List<Contact> getSelectedContacts() {
        return selectedContacts;
    }

    /**
     * Keeps the caller's list by reference; later addSelectedContacts and clear calls mutate that
     * same list, and passing null makes them throw.
     */
    public void setSelectedContacts(List<Contact> selectedContacts) {
        this.selectedContacts = selectedContacts;
    }

    /**
     * Appends every element without checking for duplicates, so adding the same contact twice
     * leaves two entries.
     */
    public void addSelectedContacts(List<Contact> selectedContacts) {
        this.selectedContacts.addAll(selectedContacts);
    }

    public void clearSelectedContacts()
    {
        selectedContacts.clear();
    }

    public List<Contact> getAllContacts() {
        return allContacts;
    }

    public void setAllContacts(List<Contact> allContacts) {
        this.allContacts = allContacts;
    }

    public void addContact(Contact contact){
        this.allContacts.add(contact);
    }

    public boolean isRefreshContacts() {
        return refreshContacts;
    }

    public void setRefreshContacts(boolean refreshContacts) {
        this.refreshContacts = refreshContacts;
    }

    /**
     * Empties both lists in place, so any list previously handed out or passed in is emptied too;
     * the flags, restaurant and queue status are left as they are.
     */
    public void clearData()
    {
        this.selectedContacts.clear();
        this.allContacts.clear();
    }
}
